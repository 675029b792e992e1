/*
 * Launches MainActivity with fine-location permission granted and a last-known GPS fix for London.
 * It checks that the activity saves the fix, shows today's times on the salah card and starts the
 * address service. The test runs that service by hand with a geocoder answer of London, then
 * expects the locality to be stored and shown, and a tap on the card to open SalahActivity.
 * Without permission the card keeps its initial text and no service starts.
 */
package zalronia.n.aun.zalronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.backend.azan.AzanUtilityTest;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View card(MainActivity activity) {
        // The salah card is the view of the fragment with id fragmentSalaah.
        return activity.getFragmentManager().findFragmentById(R.id.fragmentSalaah).getView();
    }

    @Test
    public void savesLocationShowsItsTimesThenLocalityAndOpensPrayerScreen() {
        // Granted before the activity starts, so it reads the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, london);
        Address address = new Address(Locale.UK);
        address.setLocality("London");
        // The geocoder answers with this one address.
        GeocoderShadow.addresses = Collections.singletonList(address);

        // setup runs the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(51.5074f, SPreference.getLatitude(app), 1e-4f);
        assertEquals(-0.1278f, SPreference.getLongitude(app), 1e-4f);
        assertTrue(SPreference.isGPSIdentified(app));
        View card = card(activity);
        assertEquals(View.VISIBLE, card.findViewById(R.id.timesLayout).getVisibility());
        // times() uses the saved location and default zone, and index 2 goes with txtSalahTImes3.
        assertEquals(AzanUtilityTest.times().get(2), ((TextView) card.findViewById(R.id.txtSalahTImes3)).getText().toString());

        // Robolectric records started services without running them, so the intent is taken and
        // handled here.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().get()
                .onHandleIntent(service);
        // Idling delivers the service's result to the activity, which stores the locality and
        // shows it on the card.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("London", SPreference.getAddress(app));
        assertEquals("London", ((TextView) card.findViewById(R.id.txtAddress)).getText().toString());

        card.performClick();
        assertEquals(SalahActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionCardsKeepNoLocationText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without permission the card keeps its initial text and no address lookup is started.
        assertEquals(View.VISIBLE, card(activity).findViewById(R.id.initText).getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
