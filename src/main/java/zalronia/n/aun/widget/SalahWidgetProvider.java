/*
 * Fills a home-screen widget with six prayer times and their names, plus the current Hijri date,
 * and makes a tap on the times open MainActivity. Each onUpdate builds one RemoteViews: the prayer
 * settings are read from the default SharedPreferences into a PrayTime, times are computed for the
 * stored latitude and longitude and the local offset, and the date comes from an
 * UmmalquraCalendar. The same views are then pushed to all of the given widget ids. Any exception
 * while building is logged, and the widgets are left as they were.
 */
package zalronia.n.aun.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import zalronia.n.aun.backend.Log;
import zalronia.n.aun.backend.PrayTime;
import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.backend.azan.AzanUtility;
import zalronia.n.aun.zalronia.MainActivity;
import zalronia.n.aun.zalronia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SalahWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context con, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(con, appWidgetManager, appWidgetIds);

        Log.d(Log.LTAG, "SalahWidgetProvider onUpdate");
        if (con == null) {
            Log.d(Log.LTAG, "context null onUpdate");
        }
        updateWidget(con, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(Log.LTAG, "SalahWidgetProvider onEnabled");
    }


    private void updateHijriDate(Context con, RemoteViews views) {

        UmmalquraCalendar hijri = new UmmalquraCalendar();

        String date = "";
        date += hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        int d = hijri.get(Calendar.DATE);
        // Days below 10 get a leading zero, so day 7 shows as "07"; the month name is English and
        // the year follows on a new line with " AH".
        date += " " + (d < 10 ? "0" : "") + d;
        date += ", \n" + hijri.get(Calendar.YEAR) + " AH";

        views.setTextViewText(R.id.txtDate, date);

    }

    public void updatePrayerTime(Context context, RemoteViews views) {
        double lat = SPreference.getLatitude(context);
        double lon = SPreference.getLongitude(context);

        // The zone's offset now, daylight saving time included; a zone at UTC+5:30 gives 5.5.
        double timezone = new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis()) / 3600000d;

        PrayTime prayers = new PrayTime();
        // Settings are applied before getPrayerTimes runs, so the chosen method, Asr rule,
        // high-latitude rule and format shape the computed times and the strings shown.
        applySettingsFromConfig(prayers, context);

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        // The lists are raw ArrayLists; their elements are shown only through toString.
        ArrayList prayerTimes = prayers.getPrayerTimes(cal, lat, lon, timezone);
        ArrayList prayerNames = prayers.getTimeNames();

        updateDefaultStyles(prayerTimes, prayerNames, views,
                AzanUtility.getInstance().getLastPrayerIndex(context));
    }

    /**
     * The lists are read at positions 0 to 3, 5 and 6 only, so position 4 is not shown and each
     * list must hold at least seven entries, or get throws IndexOutOfBoundsException, which the
     * catch in updateWidget logs.
     */
    private void updateDefaultStyles(ArrayList prayerTimes,
                                     ArrayList prayerTimeNames, RemoteViews views, int lastPrayerIndex) {
        views.setTextViewText(R.id.txtSalahTImes1, prayerTimes.get(0).toString());
        views.setTextViewText(R.id.txtSalahTImes2, prayerTimes.get(1).toString());
        views.setTextViewText(R.id.txtSalahTImes3, prayerTimes.get(2).toString());
        views.setTextViewText(R.id.txtSalahTImes4, prayerTimes.get(3).toString());
        views.setTextViewText(R.id.txtSalahTImes5, prayerTimes.get(5).toString());
        views.setTextViewText(R.id.txtSalahTImes6, prayerTimes.get(6).toString());

        views.setTextViewText(R.id.txtSalahTImesN1, prayerTimeNames.get(0).toString());
        views.setTextViewText(R.id.txtSalahTImesN2, prayerTimeNames.get(1).toString());
        views.setTextViewText(R.id.txtSalahTImesN3, prayerTimeNames.get(2).toString());
        views.setTextViewText(R.id.txtSalahTImesN4, prayerTimeNames.get(3).toString());
        views.setTextViewText(R.id.txtSalahTImesN5, prayerTimeNames.get(5).toString());
        views.setTextViewText(R.id.txtSalahTImesN6, prayerTimeNames.get(6).toString());

        // Every time and name gets the same colour, so no entry is set apart from the others.
        int highcolor = Color.parseColor("#eeeeee");

        views.setTextColor(R.id.txtSalahTImes1, highcolor);
        views.setTextColor(R.id.txtSalahTImes2, highcolor);
        views.setTextColor(R.id.txtSalahTImes3, highcolor);
        views.setTextColor(R.id.txtSalahTImes4, highcolor);
        views.setTextColor(R.id.txtSalahTImes5, highcolor);
        views.setTextColor(R.id.txtSalahTImes6, highcolor);

        views.setTextColor(R.id.txtSalahTImesN1, highcolor);
        views.setTextColor(R.id.txtSalahTImesN2, highcolor);
        views.setTextColor(R.id.txtSalahTImesN3, highcolor);
        views.setTextColor(R.id.txtSalahTImesN4, highcolor);
        views.setTextColor(R.id.txtSalahTImesN5, highcolor);
        views.setTextColor(R.id.txtSalahTImesN6, highcolor);
    }

    /**
     * Each preference is stored as a string and parsed to an int, with "1", "3", "0" and "3" as
     * defaults when a key is absent. A stored value that is not integer text throws
     * NumberFormatException, which ends the update and is logged in updateWidget.
     */
    private void applySettingsFromConfig(PrayTime prayers, Context con) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);

        int format = Integer.parseInt(prefs
                .getString("prayer_time_format", "1"));

        int convention = Integer.parseInt(prefs
                .getString("prayer_time_convention", "3"));

        int asr = Integer.parseInt(prefs
                .getString("asr_calculation_juristic_method",
                        "0"));

        int highlats = Integer
                .parseInt(prefs
                        .getString(
                                "high_latitude_adjustment",
                                "3"));

        prayers.setTimeFormat(format);
        prayers.setCalcMethod(convention);
        prayers.setAsrJuristic(asr);
        prayers.setAdjustHighLats(highlats);

        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);
    }

    private void updateWidget(Context con, AppWidgetManager appWidgetManager,
                              int[] appWidgetIds) {
        try {

            // The views are sent to the widgets as a whole, so every field must be set on this
            // object before updateAppWidget is called.
            RemoteViews views = new RemoteViews("zalronia.n.aun.zalronia",
                    R.layout.salah_widget);

            // The two helpers write to different view ids, so their order does not matter, but
            // both must run before the views are pushed.
            updatePrayerTime(con, views);
            updateHijriDate(con, views);

            Intent intent = new Intent(con, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The intent matches a launcher start of MainActivity, so a tap brings the app up as
            // if from the launcher icon.
            PendingIntent pr = PendingIntent.getActivity(con, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.timesLayout, pr);

            // One update call sends these same views to every id in appWidgetIds, so all instances
            // show the same content.
            appWidgetManager.updateAppWidget(appWidgetIds, views);

            Log.d(Log.LTAG,
                    "SalahWidgetProvider onUpdated - "
                            + Arrays.toString(appWidgetIds));

        } catch (Exception e) {
            // An exception from any step above skips the push entirely, and the widgets keep their
            // previous content.
            Log.d(Log.LTAG, e.getMessage());
        }
    }
}
