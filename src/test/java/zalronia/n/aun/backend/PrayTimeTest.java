/*
 * Checks PrayTime against solar positions computed independently in the test, and checks that its
 * settings change later results. getPrayerTimesN gives seven decimal hours from midnight, and
 * getPrayerTimes gives the same times as strings. Each setting is made on one PrayTime instance,
 * and every later call on that instance reflects it.
 */
package zalronia.n.aun.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PrayTimeTest {
    /**
     * Calendar months count from zero, so this is the first of June, the 152nd day of a non-leap
     * year.
     */
    private static final Calendar DAY = new GregorianCalendar(2023, Calendar.JUNE, 1);

    @Test
    public void defaultTimesMatchTheSunByIndependentFormulas() {
        // Solar noon and hour angles at 40N 75W (zone -5, on its meridian) on day 152, with the
        // Fourier series for declination and equation of time.
        double g = 2 * Math.PI / 365 * 151, lat = Math.toRadians(40);
        // The series gives radians, and the factor 229.18 turns them into minutes.
        double eqt = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        // Asr altitude for a shadow one object length longer than the noon shadow, with noon
        // zenith distance lat − decl.
        double asr = Math.toDegrees(Math.atan(1 / (1 + Math.tan(lat - decl))));
        // Sun altitudes for the seven indices: the first index uses 18° below the horizon, the
        // last uses 17° below, and indices 1, 4 and 5 use the refraction-corrected horizon.
        double[] alt = {-18, -0.833, 0, asr, -0.833, -0.833, -17};
        // Before noon the hour angle is subtracted and after noon it is added. Index 2 is noon
        // itself, so its angle is ignored.
        int[] side = {-1, -1, 0, 1, 1, 1, 1};
        PrayTime p = new PrayTime();
        // The zone meridian −5 × 15 = −75 equals the longitude, so solar noon is 12 − eqt/60 with
        // no longitude correction.
        ArrayList<Double> t = p.getPrayerTimesN(DAY, 40, -75, -5);
        for (int i = 0; i < 7; i++) {
            // Hour angle in degrees, divided by 15 to give hours.
            double h = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(alt[i])) - Math.sin(lat) * Math.sin(decl))
                    / (Math.cos(lat) * Math.cos(decl)))) / 15;
            assertEquals(12 - eqt / 60 + side[i] * h, t.get(i), 2 / 60.0);
        }
        // The default format is 12-hour with a lowercase suffix, so the last time reads as
        // nine-something pm.
        assertTrue(p.getPrayerTimes(DAY, 40, -75, -5).get(6).matches("9:\\d\\d pm"));

        p.setTimeFormat(0);
        // Tuning is in minutes per index, so 30 on index 2 moves Dhuhr by exactly 0.5 hours.
        p.tune(new int[]{0, 0, 30, 0, 0, 0, 0});
        assertEquals(t.get(2) + 0.5, p.getPrayerTimesN(DAY, 40, -75, -5).get(2), 1e-9);
        assertTrue(p.getPrayerTimes(DAY, 40, -75, -5).get(6).matches("21:\\d\\d"));
    }

    @Test
    public void hanafiAsrIsLaterAndMakkahIshaFollowsMaghribByNinetyMinutes() {
        PrayTime p = new PrayTime();
        double shafii = p.getPrayerTimesN(DAY, 40, -75, -5).get(3);
        // Juristic 1 lengthens the Asr shadow, and method 4 puts Isha a fixed 90 minutes after
        // Maghrib.
        p.setAsrJuristic(1);
        p.setCalcMethod(4);
        ArrayList<Double> t = p.getPrayerTimesN(DAY, 40, -75, -5);
        assertTrue(t.get(3) > shafii + 0.5);
        assertEquals(t.get(5) + 1.5, t.get(6), 1e-9);
    }

    @Test
    public void highLatitudeSummerHasTwilightTimesOnlyWithARule() {
        // At 60N near the solstice the sun never sinks 18° or 17° below the horizon, so the
        // twilight times have no solution.
        Calendar june = new GregorianCalendar(2023, Calendar.JUNE, 21);
        PrayTime p = new PrayTime();
        // With rule 0 no adjustment is made: unsolved times print as "-----" and come back as NaN.
        p.setAdjustHighLats(0);
        ArrayList<String> none = p.getPrayerTimes(june, 60, 10, 1);
        assertEquals("-----", none.get(0));
        assertEquals("-----", none.get(6));
        assertTrue(p.getPrayerTimesN(june, 60, 10, 1).get(6).isNaN());

        // With rule 3 finite twilight times exist, and they stay on the right side of sunrise and
        // sunset.
        p.setAdjustHighLats(3);
        ArrayList<Double> t = p.getPrayerTimesN(june, 60, 10, 1);
        assertTrue(t.get(0) < t.get(1) && t.get(6) > t.get(5));
    }
}
