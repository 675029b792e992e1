package zalronia.n.aun.backend.azan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import zalronia.n.aun.backend.PrayTime;
import zalronia.n.aun.backend.SPreference;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Prayer settings, where the clock stands among today's prayers, and the single alarm kept at the
 * next prayer whose alarm is on.
 */
public class AzanUtility {
    public static final String EXTRA_PRAYER = "prayer";
    // The prayers that have an alarm setting, in the order of the day.
    private static final int[] ALARM_PRAYERS = {0, 2, 3, 5, 6};

    private final static AzanUtility sAzanUtility = new AzanUtility();

    public static AzanUtility getInstance() {
        return sAzanUtility;
    }

    public void applySettingsFromConfig(PrayTime prayers, Context con) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        // Settings are stored as strings; a non-numeric value makes parseInt throw.
        prayers.setTimeFormat(Integer.parseInt(prefs.getString("prayer_time_format", "1")));
        prayers.setCalcMethod(Integer.parseInt(prefs.getString("prayer_time_convention", "3")));
        prayers.setAsrJuristic(Integer.parseInt(prefs.getString("asr_calculation_juristic_method", "0")));
        prayers.setAdjustHighLats(Integer.parseInt(prefs.getString("high_latitude_adjustment", "3")));
        // Seven zeros, as compute indexes all seven offsets.
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * Index of the last of today's times that has passed; 6 (last night's Isha) before Fajr.
     */
    public int getLastPrayerIndex(Context con) {
        Calendar now = Calendar.getInstance();
        ArrayList<Double> times = times(con, now);
        int last = 6;
        for (int i = 0; i < 7; i++) {
            // Stops at the first time still ahead. NaN compares false here, so a missing time
            // neither stops the scan nor becomes the result.
            if (times.get(i) > hours(now)) {
                break;
            }
            if (!times.get(i).isNaN()) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Replaces the alarm set before by one at the next enabled prayer, later today or else
     * tomorrow's first; none while no prayer's alarm is on.
     */
    public void resetAlarm(Context con) {
        AlarmManager alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(con, AzanAlarmReceiver.class);
        // The same target and request code 0 match the earlier PendingIntent. Extras are ignored
        // in that match, so this cancels whichever prayer was set.
        alarmManager.cancel(PendingIntent.getBroadcast(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Calendar day = Calendar.getInstance();
        double after = hours(day);
        for (int d = 0; d < 2; d++) {
            ArrayList<Double> times = times(con, day);
            for (int i : ALARM_PRAYERS) {
                // A missing (NaN) time is never later than now, so it is skipped.
                if (SPreference.isAlarmEnabled(con, i) && times.get(i) > after) {
                    // Midnight of the chosen day plus the fractional hours: 13.5 h is 48,600,000
                    // ms after it.
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    intent.putExtra(EXTRA_PRAYER, i);
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                            day.getTimeInMillis() + Math.round(times.get(i) * 3600000),
                            PendingIntent.getBroadcast(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    return;
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
            // For tomorrow every real time is later than -1, so its first enabled prayer wins.
            after = -1;
        }
    }

    /** The day's times in fractional hours at the saved location, zone offset that day like the screens. */
    private ArrayList<Double> times(Context con, Calendar day) {
        PrayTime prayers = new PrayTime();
        applySettingsFromConfig(prayers, con);
        // The zone's offset at that instant, daylight saving included: 19,800,000 ms gives 5.5
        // hours.
        double zone = day.getTimeZone().getOffset(day.getTimeInMillis()) / 3600000d;
        return prayers.getPrayerTimesN(day, SPreference.getLatitude(con), SPreference.getLongitude(con), zone);
    }

    private static double hours(Calendar c) {
        // 14:30:00 gives 14.5.
        return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + c.get(Calendar.SECOND) / 3600.0;
    }
}
