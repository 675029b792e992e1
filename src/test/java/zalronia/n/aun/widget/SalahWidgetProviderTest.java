/*
 * Builds a salah widget through Robolectric's ShadowAppWidgetManager at local noon, using
 * AzanUtilityTest's controlled zone and location. The rendered time texts must equal
 * AzanUtilityTest.times() for the same location, with prayer names and a Hijri date. A tap on the
 * times layout must start MainActivity. The default zone is restored after the test.
 */
package zalronia.n.aun.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.TimeZone;

import zalronia.n.aun.backend.azan.AzanUtilityTest;
import zalronia.n.aun.zalronia.MainActivity;
import zalronia.n.aun.zalronia.R;

@RunWith(RobolectricTestRunner.class)
public class SalahWidgetProviderTest {
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTodaysTimesNamesHijriDateAndTapOpensMain() {
        // Local clock at noon, with a location saved on the zone's meridian.
        AzanUtilityTest.at(12);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // The host view is built from the RemoteViews that the provider sets for the new widget
        // id.
        View widget = host.getViewFor(host.createWidget(SalahWidgetProvider.class, R.layout.salah_widget));

        ArrayList<String> times = AzanUtilityTest.times();
        // The view ids count from 1, so index 0 goes with txtSalahTImes1 and index 5 with
        // txtSalahTImes5.
        assertEquals(times.get(0), text(widget, R.id.txtSalahTImes1));
        assertEquals(times.get(5), text(widget, R.id.txtSalahTImes5));
        assertEquals("Maghrib", text(widget, R.id.txtSalahTImesN5));
        // Month name and two-digit day with a comma, then a line break, then a year 14xx followed
        // by AH.
        assertTrue(text(widget, R.id.txtDate).matches("[^\\n]+ \\d\\d, \\n14\\d\\d AH"));

        // The click runs the pending intent set on timesLayout.
        widget.findViewById(R.id.timesLayout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
