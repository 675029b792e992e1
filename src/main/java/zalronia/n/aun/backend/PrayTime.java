package zalronia.n.aun.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * One day's prayer times from the sun's position: each time is the moment the sun stands at a
 * given altitude before or after solar noon. Order: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib,
 * Isha. A time that does not occur that day is NaN, shown as "-----".
 */
public class PrayTime {
    // Per convention: Fajr angle, Maghrib angle or minutes after sunset, 1 if that is minutes,
    // Isha angle or minutes after Maghrib, 1 if that is minutes.
    private static final double[][] METHODS = {
            {16, 4, 0, 14, 0},        // 0 Jafari
            {18, 0, 1, 18, 0},        // 1 Karachi
            {15, 0, 1, 15, 0},        // 2 ISNA
            {18, 0, 1, 17, 0},        // 3 Muslim World League
            {18.5, 0, 1, 90, 1},      // 4 Makkah
            {19.5, 0, 1, 17.5, 0},    // 5 Egypt
            {18, 0, 1, 17, 0},        // 6 Custom
            {17.7, 4.5, 0, 14, 0}};   // 7 Tehran
    // The sun's centre is this far below the horizon at sunrise and sunset (refraction, radius).
    private static final double RISE = 0.833;

    /**
     * 0 is "HH:mm", 1 is 12-hour with " am"/" pm", 2 is 12-hour with no suffix, and 3 is decimal
     * hours such as "13.25".
     */
    private int timeFormat = 1;
    /**
     * An index into METHODS, so it must be 0 to 7.
     */
    private int calcMethod = 3;
    private int asrFactor = 1;
    private int adjustHighLats = 3;
    private int[] offsets = new int[7];

    public void setTimeFormat(int format) {
        timeFormat = format;
    }

    public void setCalcMethod(int method) {
        calcMethod = method;
    }

    /** 0 Shafii: shadow equals the object; 1 Hanafi: shadow twice the object. */
    public void setAsrJuristic(int juristic) {
        // The shadow length in object lengths at Asr: 1 for Shafii, 2 for Hanafi.
        asrFactor = juristic + 1;
    }

    /** 0 none, 1 middle of night, 2 one-seventh of night, 3 angle/60 of night. */
    public void setAdjustHighLats(int rule) {
        adjustHighLats = rule;
    }

    /** Minutes added to each of the seven times. */
    public void tune(int[] minutes) {
        // compute reads offsets[0] to offsets[6], so the array needs seven entries in the order of
        // getTimeNames.
        offsets = minutes;
    }

    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"));
    }

    public ArrayList<String> getPrayerTimes(Calendar date, double lat, double lon, double tZone) {
        ArrayList<String> list = new ArrayList<>();
        for (double t : compute(date, lat, lon, tZone)) {
            list.add(format(t));
        }
        return list;
    }

    /** The same times as fractional hours of the day in the given zone. */
    public ArrayList<Double> getPrayerTimesN(Calendar date, double lat, double lon, double tZone) {
        ArrayList<Double> list = new ArrayList<>();
        for (double t : compute(date, lat, lon, tZone)) {
            list.add(t);
        }
        return list;
    }

    private double[] compute(Calendar date, double lat, double lon, double tZone) {
        // Julian date at local solar midnight: times below are local solar hours after it.
        double jd = julian(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - lon / 360;
        double[] m = METHODS[calcMethod];
        // Starting guesses in local solar hours, in the same order as the results.
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        // Two passes: the first guesses give the sun's position, the results refine it.
        for (int pass = 0; pass < 2; pass++) {
            double asrDecl = sun(jd + t[3] / 24)[0];
            // Asr altitude has cot(alt) = factor + tan(|lat - decl|). With factor 1 and lat equal
            // to decl, alt is atan(1) = 45 degrees.
            double asrAlt = deg(Math.atan(1 / (asrFactor + Math.tan(rad(Math.abs(lat - asrDecl))))));
            // Maghrib and Isha are computed as angles here even when METHODS gives minutes; those
            // cases are replaced after this loop.
            t = new double[]{
                    timeAt(jd, t[0], lat, -m[0], false),
                    timeAt(jd, t[1], lat, -RISE, false),
                    12 - sun(jd + t[2] / 24)[1],
                    timeAt(jd, t[3], lat, asrAlt, true),
                    timeAt(jd, t[4], lat, -RISE, true),
                    timeAt(jd, t[5], lat, -m[1], true),
                    timeAt(jd, t[6], lat, -m[3], true)};
        }
        for (int i = 0; i < 7; i++) {
            // Shifts from local solar time to zone time. At lon 45 and tZone 3 the shift is 0; at
            // lon 30 it is +1 hour.
            t[i] += tZone - lon / 15;
        }
        if (m[2] == 1) {
            // Minutes after sunset, for example 0 for Karachi, which puts Maghrib at sunset.
            t[5] = t[4] + m[1] / 60;
        }
        // This runs after Maghrib is final because Isha counts from it. Makkah gives Maghrib +
        // 90/60 = 1.5 hours.
        if (m[4] == 1) {
            t[6] = t[5] + m[3] / 60;
        }
        if (adjustHighLats != 0) {
            // Twilight may last all night far from the equator: cap it at a share of the night.
            double night = 24 - (t[4] - t[1]);
            // The negative portion places a capped Fajr before sunrise.
            t[0] = limit(t[0], t[1], -night * nightPart(m[0]));
            if (m[2] == 0) {
                t[5] = limit(t[5], t[4], night * nightPart(m[1]));
            }
            if (m[4] == 0) {
                t[6] = limit(t[6], t[4], night * nightPart(m[3]));
            }
        }
        for (int i = 0; i < 7; i++) {
            t[i] += offsets[i] / 60.0;
            // Wraps into [0, 24): -0.5 becomes 23.5 and 25 becomes 1. NaN stays NaN.
            t[i] -= 24 * Math.floor(t[i] / 24);
        }
        return t;
    }

    private double nightPart(double angle) {
        // With rule 3 and an 18 degree angle, the share is 18/60 = 0.3 of the night.
        return adjustHighLats == 1 ? 0.5 : adjustHighLats == 2 ? 1 / 7.0 : angle / 60;
    }

    /** The time base + portion when time is missing or lies further than portion from base. */
    private static double limit(double time, double base, double portion) {
        return Double.isNaN(time) || Math.abs(time - base) > Math.abs(portion) ? base + portion : time;
    }

    /** Local solar hour at which the sun stands at altitude alt (degrees); NaN if it never does. */
    private static double timeAt(double jd, double guess, double lat, double alt, boolean afterNoon) {
        double[] s = sun(jd + guess / 24);
        double decl = rad(s[0]);
        double phi = rad(lat);
        // The hour angle in hours (15 degrees per hour). acos gets a value outside [-1, 1] when
        // the sun never reaches alt, and then returns NaN.
        double h = deg(Math.acos((Math.sin(rad(alt)) - Math.sin(decl) * Math.sin(phi))
                / (Math.cos(decl) * Math.cos(phi)))) / 15;
        // Solar noon is 12 minus the equation of time.
        double noon = 12 - s[1];
        return afterNoon ? noon + h : noon - h;
    }

    /** The sun's declination (degrees) and the equation of time (hours) at Julian date jd. */
    private static double[] sun(double jd) {
        // Days since the J2000.0 epoch.
        double d = jd - 2451545.0;
        double g = rad(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = rad(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = rad(23.439 - 0.00000036 * d);
        double ra = deg(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - ra;
        // q keeps growing with d, so this pulls eqt back into [-12, 12] hours.
        eqt -= 24 * Math.round(eqt / 24);
        return new double[]{deg(Math.asin(Math.sin(e) * Math.sin(l))), eqt};
    }

    /** Julian date at 0h UT of a Gregorian date. */
    private static double julian(int year, int month, int day) {
        // January and February count as months 13 and 14 of the year before.
        if (month <= 2) {
            year--;
            month += 12;
        }
        // Gregorian correction using integer division: for 2000, a = 20, which adds 2 - 20 + 5 =
        // -13 days.
        int a = year / 100;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1))
                + day + 2 - a + a / 4 - 1524.5;
    }

    private String format(double t) {
        if (Double.isNaN(t)) {
            return "-----";
        }
        if (timeFormat == 3) {
            return String.format(Locale.US, "%.2f", t);
        }
        // Rounds to the minute and wraps, so 23.9999 gives 1440 min and shows 00:00.
        int min = (int) Math.round(t * 60) % 1440;
        int h = min / 60;
        if (timeFormat == 0) {
            return String.format(Locale.US, "%02d:%02d", h, min % 60);
        }
        // Maps hour 0 to 12, 12 to 12 and 13 to 1.
        String time = String.format(Locale.US, "%d:%02d", (h + 11) % 12 + 1, min % 60);
        return timeFormat == 2 ? time : time + (h < 12 ? " am" : " pm");
    }

    private static double rad(double d) {
        return Math.toRadians(d);
    }

    private static double deg(double r) {
        return Math.toDegrees(r);
    }
}
