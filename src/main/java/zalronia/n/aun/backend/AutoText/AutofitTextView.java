package zalronia.n.aun.backend.AutoText;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that lowers its text size until the text fits its width. The size set
 * at inflation is the largest it uses, so a shorter text grows back up to it.
 */
public class AutofitTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8f;

    private float maxTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured in the constructor before any refit, so it is the size from inflation and the
        // upper bound for every later fit. getTextSize is in pixels.
        maxTextSize = getTextSize();
        setSingleLine();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This also runs while the constructor sets the initial text. The width is then 0, so
        // refitText returns before using maxTextSize.
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A single line fits by width alone, so a height-only change needs no refit.
        if (w != oldw) {
            refitText(w);
        }
    }

    // Steps down from the largest size until the text's width fits inside the padding.
    private void refitText(int viewWidth) {
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        CharSequence text = getText();
        // Measures on a copy so the trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down 1px at a time and stops at MIN_TEXT_SIZE even if the text is still too wide.
        // With max 60, it lands on the first size from 60 down that fits.
        while (size > MIN_TEXT_SIZE && paint.measureText(text, 0, text.length()) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // getTextSize gave pixels, so the result is set back in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
