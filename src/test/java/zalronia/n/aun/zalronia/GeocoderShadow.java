package zalronia.n.aun.zalronia;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's geocoder for every Geocoder the app creates: answers with the addresses a test or the
 * start gives.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * Shared by every Geocoder; each test assigns it before the lookup it checks.
     */
    static List<Address> addresses = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns the list as set, whatever the coordinates and maxResults.
        return addresses;
    }
}
