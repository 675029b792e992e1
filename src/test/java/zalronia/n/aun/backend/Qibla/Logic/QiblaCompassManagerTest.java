/*
 * Drives QiblaCompassManager directly with Robolectric-built sensor events and locations, then
 * reads its angles with fetchDeltaAngles. Each fetch gives a map keyed "qibla" and "north" that
 * holds only the angles that changed since the previous fetch. A registered IQibla listener counts
 * the angle-change and screen-turn callbacks, so the test can check how often each one is sent.
 */
package zalronia.n.aun.backend.Qibla.Logic;

import android.hardware.Sensor;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import zalronia.n.aun.zalronia.IQibla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QiblaCompassManagerTest {
    private final QiblaCompassManager manager = new QiblaCompassManager();
    /**
     * ShadowSensor gives sensor objects without a device. Events built for them are passed
     * straight to the manager.
     */
    private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    private static Location at(double latitude, double longitude) {
        Location l = new Location("");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    private void send(Sensor sensor, float... values) {
        // Bypasses SensorManager, so the manager sees exactly one event per call.
        manager.onSensorChanged(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void bearingToKaabaFromNewYorkAndLondon() {
        manager.onLocationChanged(at(40.7128, -74.0060));
        // Initial great-circle bearing from true north toward the Kaaba, within a tenth of a
        // degree.
        assertEquals(58.5, manager.fetchDeltaAngles().get("qibla"), 0.1);
        manager.onLocationChanged(at(51.5074, -0.1278));
        assertEquals(119.0, manager.fetchDeltaAngles().get("qibla"), 0.1);
    }

    @Test
    public void fetchGivesOnlyChangedAnglesAndScreenTurnsAreSignalledOnce() {
        // counts of signalForAngleChange, onScreenDown, onScreenUp
        final int[] calls = new int[3];
        manager.registerQListener(new IQibla() {
            public void signalForAngleChange() { calls[0]++; }
            public void onScreenDown() { calls[1]++; }
            public void onScreenUp() { calls[2]++; }
        });
        manager.onLocationChanged(at(51.5074, -0.1278));
        // Gravity along +z means the phone lies flat, face up. A field along +y means the top of
        // the phone points north, so the heading is 0.
        send(accel, 0, 0, 9.81f);
        send(magnet, 0, 20, -40);
        Map<String, Double> delta = manager.fetchDeltaAngles();
        // Location and sensors are both new, so both angles are reported.
        assertEquals(2, delta.size());
        assertEquals(0, delta.get("north"), 0.01);
        // Nothing changed since the last fetch, so the map is empty.
        assertTrue(manager.fetchDeltaAngles().isEmpty());

        // A field along −x means the top of the phone points east, giving heading 90 and north at
        // −90. The repeated location leaves the qibla angle unchanged.
        send(magnet, -20, 0, -40);
        manager.onLocationChanged(at(51.5074, -0.1278));
        delta = manager.fetchDeltaAngles();
        assertEquals(Collections.singleton("north"), delta.keySet());
        assertEquals(-90, delta.get("north"), 0.01);
        // The five location and sensor events above produce three angle-change signals.
        assertEquals(3, calls[0]);

        // Face down twice, then face up: each turn is signalled once, and the repeated face-down
        // event adds nothing.
        send(accel, 0, 0, -9.81f);
        send(accel, 0, 0, -9.81f);
        send(accel, 0, 0, 9.81f);
        assertArrayEquals(new int[] {1, 1}, Arrays.copyOfRange(calls, 1, 3));
    }
}
