/*
 * Drives the prayer-times screen, its settings round trip and the prayer card fragment under
 * Robolectric, reading views by id through the text and background helpers. Each test first sets
 * up state through AzanUtilityTest or SPreference, then builds the activity or fragment. It then
 * checks the shown times, the row highlight colours, view visibility and the alarm toggles. The
 * default time zone is put back after every test.
 */
package zalronia.n.aun.zalronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.backend.azan.AzanUtility;
import zalronia.n.aun.backend.azan.AzanUtilityTest;

@RunWith(RobolectricTestRunner.class)
public class PrayerScreensTest {
    /**
     * Captured once when the class loads, so restoreZone can put it back after each test and a
     * zone changed during one test does not leak into the next.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * Ids of the six time rows in display order: index i is row i+1, so TIMES[0] is
     * txtSalahTImes1.
     */
    private static final int[] TIMES = {R.id.txtSalahTImes1, R.id.txtSalahTImes2, R.id.txtSalahTImes3,
            R.id.txtSalahTImes4, R.id.txtSalahTImes5, R.id.txtSalahTImes6};

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the view's background is a ColorDrawable; any other drawable makes the cast throw
     * and the test fail.
     */
    private static int background(View root, int id) {
        return ((ColorDrawable) root.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void prayerScreenShowsTimesFollowsSettingsAndArmsToggledAlarm() {
        AzanUtilityTest.at(2);
        ActivityController<SalahActivity> controller = Robolectric.buildActivity(SalahActivity.class).setup();
        SalahActivity a = controller.get();
        // Runs the tasks posted to the main looper during setup, so the time texts and the
        // countdown are filled in before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        String[] before = new String[6];
        for (int i = 0; i < 6; i++) {
            before[i] = text(root, TIMES[i]);
            // Each row must read like 5:07 am: an hour of any width, two-digit minutes and a
            // lowercase am or pm.
            assertTrue(before[i].matches("\\d+:\\d\\d [ap]m"));
        }
        assertEquals(AzanUtilityTest.times().get(0), before[0]);
        // The countdown must be hh:mm:ss with hours from 01 to 05, e.g. 03:12:45.
        assertTrue(text(root, R.id.timerTxt).matches("0[1-5]:\\d\\d:\\d\\d"));
        // The highlighted row uses black at alpha 0x33, and the other rows use black at alpha
        // 0x14.
        assertEquals(0x33000000, background(root, R.id.txtSalahTImesN1));
        assertEquals(0x14000000, background(root, R.id.txtSalahTImes3));

        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_settings));
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(UserPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        UserPreferenceActivity prefs = Robolectric.buildActivity(UserPreferenceActivity.class, settings).setup().get();
        ((ListPreference) prefs.findPreference("prayer_time_convention")).setValue("4");
        // Pausing and resuming makes the activity pick up the changed convention. Rows 1 and 6
        // must then differ from before, while row 3 stays the same.
        controller.pause().resume();
        assertNotEquals(before[0], text(root, R.id.txtSalahTImes1));
        assertEquals(before[2], text(root, R.id.txtSalahTImes3));
        assertNotEquals(before[5], text(root, R.id.txtSalahTImes6));

        root.findViewById(R.id.tglSalahTImes0).performClick();
        assertTrue(SPreference.isAlarmEnabled(a, 0));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(a.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The default of -1 makes this check fail if the scheduled PendingIntent carries no prayer
        // index.
        assertEquals(0, shadowOf(alarm.operation).getSavedIntent().getIntExtra(AzanUtility.EXTRA_PRAYER, -1));
    }

    @Test
    public void prayerScreenWithoutLocationShowsInitText() {
        View root = Robolectric.buildActivity(SalahActivity.class).setup().get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.initText).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.timesLayout).getVisibility());
    }

    @Test
    public void cardHighlightsNextPrayerAndMirrorsAlarms() {
        AzanUtilityTest.at(13.5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Alarm 3 is enabled before the fragment exists, so a checked toggle shows the card reads
        // the stored alarm state when it builds its view.
        SPreference.setAlarmEnabled(host, 3, true);
        FragmentSalaah card = new FragmentSalaah();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        View root = card.getView();
        // Index 3 of the fixture times must appear in the fourth row. That row, not row 3, must
        // carry the highlight colour.
        assertEquals(AzanUtilityTest.times().get(3), text(root, R.id.txtSalahTImes4));
        assertEquals(0x33000000, background(root, R.id.txtSalahTImes4));
        assertEquals(0x14000000, background(root, R.id.txtSalahTImes3));
        assertTrue(((ToggleButton) root.findViewById(R.id.tglSalahTImes3)).isChecked());
    }
}
