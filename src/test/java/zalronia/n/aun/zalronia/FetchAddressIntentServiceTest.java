/*
 * Runs FetchAddressIntentService's onHandleIntent directly, with an intent carrying a
 * ResultReceiver and a Location. The geocoder answer comes from GeocoderShadow.addresses. Code 1
 * with a message is expected for a missing location, an empty answer and an address without a
 * locality. Code 0 with the locality is expected otherwise.
 */
package zalronia.n.aun.zalronia;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class FetchAddressIntentServiceTest {
    /**
     * Every extra key the service reads or writes starts with this prefix.
     */
    private static final String PREFIX = "com.google.android.gms.location.sample.locationaddress.";
    /**
     * Result code and message from the last lookUp. The code starts at −1 so a missing reply would
     * show.
     */
    private int code = -1;
    private String message;

    private void lookUp(Location location) {
        Intent intent = new Intent();
        // With a null handler, onReceiveResult runs inside send. The fields are therefore set by
        // the time onHandleIntent returns.
        intent.putExtra(PREFIX + "RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                message = resultData.getString(PREFIX + "RESULT_DATA_KEY");
            }
        });
        intent.putExtra(PREFIX + "LOCATION_DATA_EXTRA", location);
        // The service is created through Robolectric, then its handler is called on the test
        // thread.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().get()
                .onHandleIntent(intent);
    }

    @Test
    public void reportsMissingLocationMissingAddressAndLocality() {
        // Keeps a Log.wtf call from the service from failing the test.
        ShadowLog.setWtfIsFatal(false);
        lookUp(null);
        assertEquals(1, code);
        assertEquals("No Location Data", message);

        Location makkah = new Location("gps");
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        // The geocoder returns no addresses.
        GeocoderShadow.addresses = Collections.emptyList();
        lookUp(makkah);
        assertEquals(1, code);
        assertEquals("no address found", message);

        // An address with no locality counts as not found.
        GeocoderShadow.addresses = Collections.singletonList(new Address(Locale.ENGLISH));
        lookUp(makkah);
        assertEquals(1, code);
        assertEquals("no address found", message);

        // Only an address with a locality gives success, with the locality as the message.
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Makkah");
        GeocoderShadow.addresses = Collections.singletonList(address);
        lookUp(makkah);
        assertEquals(0, code);
        assertEquals("Makkah", message);
    }
}
