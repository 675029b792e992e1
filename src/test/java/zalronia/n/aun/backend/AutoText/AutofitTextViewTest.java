/*
 * Lays out an AutofitTextView 300 px wide with a 60 px starting size, then checks that a long text
 * shrinks until it fits and a short one returns to the full size.
 */
package zalronia.n.aun.backend.AutoText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives measureText real glyph widths, which the shrinking loop depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutofitTextViewTest {

    @Test
    public void shrinksLongTextToWidthAndGrowsBackForShortText() {
        AutofitTextView view = new AutofitTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "60px").build());
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout gives the view its width; without it getWidth stays 0 and refitText returns
        // before changing the size.
        view.layout(0, 0, 300, view.getMeasuredHeight());

        view.setText("The Lord of Majesty and Generosity");
        // Checked only as below 60, since the fitted size depends on the font's glyph widths.
        assertTrue(view.getTextSize() < 60f);
        assertTrue(view.getPaint().measureText(view.getText().toString())
                <= 300 - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight());

        view.setText("One");
        // Exactly 60 because each refit starts from the size taken at construction, so "One" fits
        // at once and no step is taken.
        assertEquals(60f, view.getTextSize(), 0f);
    }
}
