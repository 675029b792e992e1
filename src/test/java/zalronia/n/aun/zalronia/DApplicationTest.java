/*
 * Robolectric creates DApplication as the test application. The test checks that startup hands its
 * context to CounterDataManager, turns file logging off, re-arms enabled prayer alarms and fills
 * in bound salah widgets.
 */
package zalronia.n.aun.zalronia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalronia.n.aun.backend.Log;
import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.counter.model.CounterDataManager;
import zalronia.n.aun.widget.SalahWidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class DApplicationTest {

    @Test
    public void startKeepsContextSwitchesFileLogOffRearmsAlarmsAndRefreshesWidgets() {
        DApplication app = (DApplication) RuntimeEnvironment.getApplication();
        // Startup gives the counter manager this application as its context.
        assertSame(app, CounterDataManager.getInstance().getContext());
        assertFalse(Log.DEBUG_FILE_ENABLED);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Binds widget id 7 to the provider so the refresh has a widget to update.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, SalahWidgetProvider.class));
        SPreference.setAlarmEnabled(app, 2, true);
        // Runs onCreate again after Dhuhr is enabled and the widget is bound. Idling then drains
        // the work it posted.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        TextView date = (TextView) shadowOf(widgets).getViewFor(7).findViewById(R.id.txtDate);
        // A filled-in widget date ends with the Hijri suffix.
        assertTrue(date.getText().toString().endsWith(" AH"));
    }
}
