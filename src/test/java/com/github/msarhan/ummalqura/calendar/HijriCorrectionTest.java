/*
 * Runs under Robolectric against the app's default preferences to check how HijriCorrection reads
 * the correction setting and what its add and remove calls store.
 */
package com.github.msarhan.ummalqura.calendar;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HijriCorrectionTest {
    private Context c = RuntimeEnvironment.getApplication();

    @Test
    public void unreadableCorrectionGivesZero() {
        // A numeric string is read back as its number; the non-numeric one below must fall back to
        // 0 instead of throwing.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("hijri_correction", "2").commit();
        assertEquals(2, HijriCorrection.getHijriCorrectionDates(c));
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("hijri_correction", "x").commit();
        assertEquals(0, HijriCorrection.getHijriCorrectionDates(c));
    }

    @Test
    public void removeStoresNegatedCount() {
        // Expects -3, not 2: removal overwrites the stored count with its negated argument instead
        // of subtracting it from the earlier 5.
        HijriCorrection.addDaysForCorrection(c, 5);
        HijriCorrection.removeDaysForCorrection(c, 3);
        assertEquals(-3, c.getSharedPreferences("HIJRI_CORRECTION_DATE_PREFS", Context.MODE_PRIVATE)
                .getInt("HIJRI_CORRECTION_DATE", 0));
    }
}
