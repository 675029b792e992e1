/*
 * Hosts FragmentQibla with shadow accelerometer and magnetometer sensors and sends their events to
 * its registered listeners. It then reads the final rotation of the compass and arrow animations.
 * The location comes from SPreference, and changing it while the fragment is shown re-aims only
 * the arrow. Face down hides the compass and shows a message. Removing the fragment unregisters
 * its sensor listeners.
 */
package zalronia.n.aun.zalronia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import zalronia.n.aun.backend.SPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentQiblaTest {
    private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private SensorManager sensors;
    private FragmentQibla fragment;
    private View view;

    private void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added before the fragment exists so that it finds them when it registers
        // its listeners.
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnet);
        fragment = new FragmentQibla();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    private void send(Sensor sensor, float... values) {
        // Delivers the event to every listener registered for that sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    private String text() {
        return ((TextView) view.findViewById(R.id.noLocationText)).getText().toString();
    }

    /** Waits for the timer to post a new turn of the view, runs it to its end and checks its angle. */
    private void assertTurned(double expected, int id, Animation old) throws InterruptedException {
        View image = view.findViewById(id);
        // The fragment's timer posts new animations from another thread, so this waits in real
        // time: at most 250 × 20 ms = 5 seconds, until the view has an animation other than old.
        for (int i = 0; i < 250 && image.getAnimation() == old; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances the main looper one second so the posted animation can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Transformation t = new Transformation();
        // Asking for the transformation at Long.MAX_VALUE gives the animation's end state.
        image.getAnimation().getTransformation(Long.MAX_VALUE, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a rotation by θ, MSCALE_X is cos θ and MSKEW_Y is sin θ.
        double angle = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
        // Folds the difference into −180 to 180. For example, angle 270 against expected −90 gives
        // (360 % 360 + 540) % 360 − 180 = 0.
        assertEquals(0, ((angle - expected) % 360 + 540) % 360 - 180, 0.5);
    }

    @Test
    public void compassAndArrowTurnAndScreenDownHidesThem() throws Exception {
        // New York is saved before the fragment reads it.
        SPreference.setLongitude(RuntimeEnvironment.getApplication(), -74.006f);
        SPreference.setLatitude(RuntimeEnvironment.getApplication(), 40.7128f);
        show();
        // Face down with a location saved shows the screen-down text and hides the compass layout.
        send(accel, 0, 0, -9.81f);
        assertEquals(view.getContext().getString(R.string.screen_down_text), text());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.qiblaLayout).getVisibility());
        // Face up shows the layout again and hides the message.
        send(accel, 0, 0, 9.81f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.qiblaLayout).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.noLocationText).getVisibility());

        // flat, top of the phone to the east: heading 90, so north is at -90
        send(magnet, -20, 0, -40);
        // With the phone's top to the east, the compass image turns −90 so that north is drawn
        // toward true north.
        assertTurned(-90, R.id.compassImage, null);
        // The arrow turns to the qibla bearing from New York minus the 90° heading.
        assertTurned(58.48 - 90, R.id.arrowImage, null);

        Animation compass = view.findViewById(R.id.compassImage).getAnimation();
        Animation arrow = view.findViewById(R.id.arrowImage).getAnimation();
        // Changing the saved location alone, with no sensor event, must re-aim the arrow to
        // London's bearing and leave the compass animation as it was.
        SPreference.setLongitude(RuntimeEnvironment.getApplication(), -0.1278f);
        SPreference.setLatitude(RuntimeEnvironment.getApplication(), 51.5074f);
        assertTurned(118.99 - 90, R.id.arrowImage, arrow);
        assertEquals(compass, view.findViewById(R.id.compassImage).getAnimation());

        // Removing the fragment must unregister every sensor listener.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void screenDownWithoutLocationAsksForIt() {
        // No location is saved in this test, so face down asks for one instead of showing the
        // screen-down text.
        show();
        send(accel, 0, 0, -9.81f);
        assertEquals(view.getContext().getString(R.string.qibla_loc_notset_text), text());
        assertEquals(View.VISIBLE, view.findViewById(R.id.noLocationText).getVisibility());
    }
}
