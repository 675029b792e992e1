package zalronia.n.aun.backend.Qibla.Logic;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import zalronia.n.aun.backend.Qibla.Util.ConstantUtilInterface;
import zalronia.n.aun.zalronia.IQibla;

/**
 * Works out the compass heading from the accelerometer and magnetic field, and the great-circle
 * bearing to the Kaaba from the last location. Tells its listener when either angle changes and
 * when the screen turns down or up. Sensor and location callbacks come on the UI thread;
 * fetchDeltaAngles is called from the fragment's timer thread.
 */
public class QiblaCompassManager implements SensorEventListener, LocationListener, ConstantUtilInterface {

    private IQibla listener;
    /**
     * Null until the first reading of that sensor; no heading is computed until both exist.
     */
    private float[] gravity;
    private float[] geomagnetic;
    private boolean faceDown = false;
    // latest "north" and "qibla" angles, and the ones last handed out by fetchDeltaAngles
    private final Map<String, Double> angles = new HashMap<String, Double>();
    /**
     * Kept apart from angles so each poll reports only what moved since the previous poll.
     */
    private final Map<String, Double> fetched = new HashMap<String, Double>();

    public void registerQListener(IQibla listener) {
        this.listener = listener;
    }

    public void unRegisterQListener() {
        listener = null;
    }

    /**
     * Returns "north" (minus the heading) and "qibla" (the bearing from north), each only when it
     * changed since the last call.
     */
    public synchronized Map<String, Double> fetchDeltaAngles() {
        Map<String, Double> delta = new HashMap<String, Double>();
        for (Map.Entry<String, Double> e : angles.entrySet()) {
            // put returns the previous value, which is null the first time, so every key is
            // reported once. Double.equals treats two NaNs as equal.
            if (!e.getValue().equals(fetched.put(e.getKey(), e.getValue()))) {
                delta.put(e.getKey(), e.getValue());
            }
        }
        return delta;
    }

    private void setAngle(String key, double angle) {
        synchronized (this) {
            // The map update shares the lock with fetchDeltaAngles. The listener is told outside
            // it, and only when the value really changed.
            if (Double.valueOf(angle).equals(angles.put(key, angle)))
                return;
        }
        if (listener != null)
            listener.signalForAngleChange();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the platform may reuse the event's values array for later events.
            gravity = event.values.clone();
            // gravity along the screen's z axis is negative when the screen faces the ground
            boolean down = gravity[2] < 0;
            // Signals only on a flip. faceDown starts false, so a first face-up reading stays
            // silent.
            if (down != faceDown) {
                faceDown = down;
                if (listener != null) {
                    if (down)
                        listener.onScreenDown();
                    else
                        listener.onScreenUp();
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity == null || geomagnetic == null)
            return;
        float[] rotation = new float[9];
        // Returns false when no orientation can be derived, for example in free fall. The last
        // angle is then kept.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
            return;
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth: the heading from magnetic north
        setAngle("north", -Math.toDegrees(orientation[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat1 = Math.toRadians(location.getLatitude());
        double lat2 = Math.toRadians(KAABA_LATITUDE);
        double dLon = Math.toRadians(KAABA_LONGITUDE - location.getLongitude());
        // Initial great-circle bearing from the location to the Kaaba.
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 gives [-180, 180]; this maps it to [0, 360), so -90 becomes 270.
        setAngle("qibla", (Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
