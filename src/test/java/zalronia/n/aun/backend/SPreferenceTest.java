/*
 * Checks SPreference's static helpers against the stored preferences of the Robolectric
 * application: wrapping of the name index, which indices keep alarm flags, and which key counts as
 * the GPS key.
 */
package zalronia.n.aun.backend;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPreferenceTest {
    private Context c = RuntimeEnvironment.getApplication();

    @Test
    public void auhWrapsBothWays() {
        // Stepping back from the unset index wraps to 98 and stores it. Stepping forward from 98
        // wraps to 0, so the range is 0 to 98.
        assertEquals(98, SPreference.getNextAuh(c, -1));
        assertEquals(98, SPreference.getCurrentAuh(c));
        assertEquals(0, SPreference.getNextAuh(c, 1));
    }

    @Test
    public void onlyPrayerIndicesKeepAlarms() {
        // all on, then only the prayers on: no other index keeps or clears a state
        for (boolean on : new boolean[] {true, false}) {
            for (int p = 0; p < 8; p++) {
                // The first pass enables all eight indices and the second enables only 0, 2, 3, 5
                // and 6. Both passes must read back true only for those five indices.
                SPreference.setAlarmEnabled(c, p, on || "02356".indexOf('0' + p) >= 0);
            }
            for (int p = 0; p < 8; p++) {
                assertEquals("" + p, "02356".indexOf('0' + p) >= 0, SPreference.isAlarmEnabled(c, p));
            }
        }
    }

    @Test
    public void gpsKeyIsLatitudeOnly() {
        // Only the latitude key is treated as the GPS key.
        assertTrue(SPreference.checkGPSKey("PREFS_LATITUDE"));
        assertFalse(SPreference.checkGPSKey("PREFS_LONGITUDE"));
    }
}
