/*
 * Tests AzanUtility under a controlled clock and zone. at() picks a default time zone in which the
 * local clock reads a chosen hour and saves a location on that zone's meridian, so prayers fall
 * near their solar hours. times() computes the expected display strings, and the widget and
 * main-activity tests reuse it. The default zone is restored after each test.
 */
package zalronia.n.aun.backend.azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import zalronia.n.aun.backend.PrayTime;
import zalronia.n.aun.backend.SPreference;

@RunWith(RobolectricTestRunner.class)
public class AzanUtilityTest {
    /**
     * Captured once at class load so each test can put the zone back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets a zone, an hour into daylight saving time from last month to the month after next, whose
     * clock now reads about h hours, and saves a location on its meridian.
     */
    public static void at(double h) {
        // Minutes to add to UTC now to reach h o'clock, modulo a day. For example, h = 2 at 10:00
        // UTC gives 120 − 600 = −480, which becomes 960.
        long m = Math.floorMod(Math.round(h * 60) - System.currentTimeMillis() / 60000, 1440L);
        // Folds the offset into −720 to 719 minutes, so 960 becomes −480, which is UTC−8.
        m -= m >= 720 ? 1440 : 0;
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // The raw offset is one hour less than m, and daylight time runs from day 1 of last month
        // to day 1 of the month after next. Now is therefore always inside DST, and the total
        // offset is m.
        TimeZone.setDefault(new SimpleTimeZone((int) (m - 60) * 60000, "DST", (month + 11) % 12, 1, 0, 0,
                (month + 2) % 12, 1, 0, 0));
        SPreference.setLatitude(RuntimeEnvironment.getApplication(), 21.4f);
        // At 4 minutes per degree, −480 minutes puts the location at −120°, on the zone's
        // meridian.
        SPreference.setLongitude(RuntimeEnvironment.getApplication(), m / 4f);
    }

    /** Today's times at the saved location, at the default zone's offset now. */
    public static ArrayList<String> times() {
        Application app = RuntimeEnvironment.getApplication();
        return new PrayTime().getPrayerTimes(Calendar.getInstance(), SPreference.getLatitude(app),
                SPreference.getLongitude(app), TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000d);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void beforeFajrTheLastPrayerIsIsha() {
        // At 2 o'clock, before Fajr, the last prayer is still yesterday's Isha at index 6.
        at(2);
        assertEquals(6, AzanUtility.getInstance().getLastPrayerIndex(app));
    }

    @Test
    public void afterIshaArmsTomorrowsFirstEnabledPrayerThatFiresAndRearms() {
        // At 23:30 today's prayers are over, so the next enabled prayer is tomorrow's Dhuhr.
        at(23.5);
        SPreference.setAlarmEnabled(app, 2, true);
        SPreference.setAlarmEnabled(app, 5, true);
        AzanUtility.getInstance().resetAlarm(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // tomorrow's Dhuhr, about half a day ahead
        assertEquals(12.5, (alarm.triggerAtTime - System.currentTimeMillis()) / 3600000.0, 0.6);
        assertEquals(2, shadowOf(alarm.operation).getSavedIntent().getIntExtra(AzanUtility.EXTRA_PRAYER, -1));

        // Firing the alarm and draining the main looper posts the Dhuhr notification and arms
        // exactly one next alarm.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Dhuhr", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        SPreference.setAlarmEnabled(app, 2, false);
        SPreference.setAlarmEnabled(app, 5, false);
        // With every prayer disabled, no alarm is left scheduled.
        AzanUtility.getInstance().resetAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
