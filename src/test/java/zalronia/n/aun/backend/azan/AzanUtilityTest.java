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

import java.util.TimeZone;

import zalronia.n.aun.backend.SPreference;

@RunWith(RobolectricTestRunner.class)
public class AzanUtilityTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sets a zone whose clock now reads about h hours and saves a location on its meridian. */
    public static void at(double h) {
        long m = Math.floorMod(Math.round(h * 60) - System.currentTimeMillis() / 60000, 1440L);
        m -= m >= 720 ? 1440 : 0;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60)));
        SPreference.setLatitude(RuntimeEnvironment.getApplication(), 21.4f);
        SPreference.setLongitude(RuntimeEnvironment.getApplication(), m / 4f);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void beforeFajrTheLastPrayerIsIsha() {
        at(2);
        assertEquals(6, AzanUtility.getInstance().getLastPrayerIndex(app));
    }

    @Test
    public void afterIshaArmsTomorrowsFirstEnabledPrayerThatFiresAndRearms() {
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

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Dhuhr", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        SPreference.setAlarmEnabled(app, 2, false);
        SPreference.setAlarmEnabled(app, 5, false);
        AzanUtility.getInstance().resetAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
