/*
 * Reads and writes a Hijri date correction in shared preferences. The read path parses the string
 * under "hijri_correction" in the default preferences. The add and remove methods store an int
 * under HIJRI_CORRECTION_DATE in a separate private preferences file, so getHijriCorrectionDates
 * does not read those values.
 */
package com.github.msarhan.ummalqura.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HijriCorrection {

  private static String HIJRI_CORRECTION_DATE = "HIJRI_CORRECTION_DATE";
  private static String HIJRI_CORRECTION_DATE_PREFS = "HIJRI_CORRECTION_DATE_PREFS";

  /**
   * Returns 0 when the key is absent or on any failure, such as a stored value like "abc" that
   * does not parse as an integer.
   */
  public static int getHijriCorrectionDates(Context context){
    try {
      String correctionString = PreferenceManager.getDefaultSharedPreferences(context)
          .getString("hijri_correction", "0");
      return Integer.parseInt(correctionString);
    } catch (Exception e){
      return 0;
    }
  }

  public static void addDaysForCorrection(Context context, int numberOfDays){
    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
        HIJRI_CORRECTION_DATE_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt(HIJRI_CORRECTION_DATE, numberOfDays);
    edit.apply();
  }

  public static void removeDaysForCorrection(Context context, int numberOfDays){
    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
        HIJRI_CORRECTION_DATE_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = prefs.edit();
    // Stores the negated count, so removing 3 writes -3; each call replaces the previous value
    // rather than adding to it.
    edit.putInt(HIJRI_CORRECTION_DATE, -numberOfDays);
    edit.apply();
  }
}
