/*
 * Hosts FragmentAuh in a plain Activity and compares its text with the asmaulhusna and
 * asmaulhusnaMeaning arrays. The shown index is the one stored under PREFS_AUNNUM. Next and
 * previous wrap through 0 to 98 and store the new index, so a freshly created card shows it. A tap
 * on the card opens AuhActivity with all 99 entries.
 */
package zalronia.n.aun.zalronia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalronia.n.aun.backend.SPreference;

@RunWith(RobolectricTestRunner.class)
public class FragmentAuhTest {
    private final String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.asmaulhusna);
    private final String[] meanings = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.asmaulhusnaMeaning);

    private Activity card() {
        // commitNow attaches the fragment synchronously, and idling then runs any work it posted.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new FragmentAuh()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String shown(Activity activity, int id) {
        // Removes U+3000 ideographic spaces so the shown text can equal the array entry.
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\u3000", "");
    }

    @Test
    public void cardShowsStoredNameAndWrapsBothWays() {
        assertEquals(99, names.length);
        assertEquals(99, meanings.length);
        // Stores 98 before the card is created, so the card must start at the last name. commit
        // writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences(SPreference.ZALRONIA_PREFS_NAME, 0)
                .edit().putInt(SPreference.PREFS_AUNNUM, 98).commit();
        Activity activity = card();
        assertEquals(names[98], shown(activity, R.id.textViewAuh));
        assertEquals(meanings[98], shown(activity, R.id.textViewAuhMeaning));

        // Next from 98 wraps to 0.
        activity.findViewById(R.id.imgBtnNext).performClick();
        assertEquals(names[0], shown(activity, R.id.textViewAuh));
        assertEquals(meanings[0], shown(activity, R.id.textViewAuhMeaning));
        activity.findViewById(R.id.imgBtnPrev).performClick();
        assertEquals(names[98], shown(activity, R.id.textViewAuh));
        // Going back from 98 gives 97. A new card must show 97, so each click stores the index.
        activity.findViewById(R.id.imgBtnPrev).performClick();

        assertEquals(names[97], shown(card(), R.id.textViewAuh));
    }

    @Test
    public void tapOnCardOpensListOfAllNames() {
        Activity activity = card();
        // The fragment's root view is the first child of the content frame.
        View cardView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        cardView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuhActivity.class.getName(), started.getComponent().getClassName());

        AuhActivity list = Robolectric.buildActivity(AuhActivity.class, started).setup().get();
        assertEquals(99, list.getListAdapter().getCount());
        // Each list item is a name and its meaning on the next line.
        assertEquals(names[98] + "\n" + meanings[98], list.getListAdapter().getItem(98));
    }
}
