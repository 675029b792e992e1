/*
 * Drives a qibla compass screen. Sensor and location updates feed a QiblaCompassManager, which
 * signals this fragment when its angles change. A Timer polling every 200 ms then fetches the new
 * north and qibla values and sends them through a Handler, which animates the compass dial and the
 * arrow. A shared counter in ConcurrencyUtil tracks animations in flight: it goes up once per
 * animation started and down in onAnimationEnd, and the poll waits while any is running, and each
 * animation end restarts the timer. The face-up flag, the GPS flag and the last location decide
 * whether the compass or a message panel is visible.
 */
package zalronia.n.aun.zalronia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalronia.n.aun.backend.Qibla.Logic.QiblaCompassManager;
import zalronia.n.aun.backend.Qibla.Util.ConcurrencyUtil;
import zalronia.n.aun.backend.Qibla.Util.ConstantUtilInterface;
import zalronia.n.aun.backend.SPreference;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link android.app.Fragment} subclass showing the qibla compass.
 * Use the {@link FragmentQibla#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentQibla extends Fragment implements Animation.AnimationListener, SharedPreferences.OnSharedPreferenceChangeListener, ConstantUtilInterface, IQibla {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds only the most recently built animation; each rotateImageView call replaces it, and
     * every animation reports to this fragment's listener methods.
     */
    private RotateAnimation animation = null;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * The arrow and the dial views, assigned in onCreateView from arrowImage and compassImage.
     */
    private ImageView qiblaImageView;
    private ImageView compassImageView;
    View returnView;
    /**
     * faceUp, gpsLocationFound and currentLocation together pick the visible panel in
     * requestForValidationOfQibla; both flags start true.
     */
    private boolean faceUp = true;
    private boolean gpsLocationFound = true;
    private String location_line2 = "";
    public Location currentLocation = null;
    /**
     * Angles in degrees, each the end angle of the last animation on its view: the arrow, the
     * dial, and the arrow's offset from north. After each sync, lastQiblaAngle matches
     * lastNorthAngle plus lastQiblaAngleFromN, modulo 360.
     */
    private double lastQiblaAngle = 0;
    private double lastNorthAngle = 0;
    private double lastQiblaAngleFromN = 0;

    /**
     * Listens for sensor updates (registerListeners) and location updates (registerForGPS), and
     * supplies the angles the timer task reads.
     */
    private final QiblaCompassManager qiblaManager = new QiblaCompassManager();

    /**
     * Set by the compass manager and cleared by the timer just before it fetches the deltas; the
     * timer polls it every 200 ms.
     */
    private volatile boolean angleSignaled = false;
    // Timer to schedule animation
    private Timer timer = null;

    /**
     * Set to true in registerListeners once both sensor listeners are registered.
     */
    public boolean isRegistered = false;
    public boolean isGPSRegistered = false;


    // update GUI Handler
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            // Message 1 is the only one handled. Its bundle flags say which values are present; a
            // missing value is passed on as 0 with its flag false.
            if (msg.what == 1) {
                Log.d("namaz qibla Manager", "ROTATE_IMAGES_MESSAGE");
                Bundle data = msg.getData();
                boolean bCompass = data.getBoolean("compass");
                boolean bQibla = data.getBoolean("qibla");
                double northDelta = 0;
                double qiblaDelta = 0;
                if (bCompass) {
                    northDelta = data.getDouble("compassDelta");
                }

                if (bQibla) {
                    qiblaDelta = data.getDouble("qiblaDelta");
                }

                syncQiblaAndNorthArrow(northDelta, qiblaDelta, bCompass, bQibla);
            }
        }
    };

    /**
     * Once true, onScreenDown and onScreenUp return at once, so faceUp keeps its last value and
     * the panel no longer follows the tilt.
     */
    private boolean disableTilt =false;
    /**
     * The values are used as end angles for rotateImageView, not added to the previous angle, and
     * the arrow is drawn at north plus its offset. Example: north 90 with no qibla change and a
     * stored offset of 45 sends the dial to 90 and the arrow to 135.
     */
    public void syncQiblaAndNorthArrow(double northDelta, double qiblaDelta, boolean bCompass, boolean bQibla) {

        if (bCompass) {
            // Take care of north
            lastNorthAngle = rotateImageView(northDelta, lastNorthAngle, compassImageView);
            // the arrow turns with north: one more rotation than the deltas counted
            if (!bQibla) ConcurrencyUtil.incrementAnimation();
            // With the qibla flag false, a nonzero qiblaDelta is stored as the new offset before
            // the arrow is turned.
            if (!bQibla && qiblaDelta != 0) {
                lastQiblaAngleFromN = qiblaDelta;
                lastQiblaAngle = rotateImageView(northDelta + qiblaDelta, lastQiblaAngle, qiblaImageView);
            } else if (!bQibla && qiblaDelta == 0) {
                // no qibla change: keep the arrow at its last offset from north
                lastQiblaAngle = rotateImageView(northDelta + lastQiblaAngleFromN, lastQiblaAngle, qiblaImageView);
            }
        }
        // Take care of Qibla
        if (bQibla) {
            Log.d("namaz", "qiblaChanged");
            lastQiblaAngleFromN = qiblaDelta;
            // Uses lastNorthAngle after the compass branch above has updated it, so when both
            // flags are set the arrow lands at the new north plus the new offset.
            lastQiblaAngle = rotateImageView(qiblaDelta + lastNorthAngle, lastQiblaAngle, qiblaImageView);
        }
    }

    /**
     * Animates imgView from currentDegree to "to" modulo 360 about the centre of the qibla frame,
     * and returns the end angle. That return value becomes the next start angle, so successive
     * turns chain without a jump. The turn starts from currentDegree moved by whole turns to within
     * 180 degrees of the end, so it takes the short way round.
     */
    private double rotateImageView(double to, double currentDegree, ImageView imgView) {
        // Java's % keeps the sign, so a negative target stays negative: a target of -30 ends at
        // -30, not 330.
        to %= 360;
        // Example: currentDegree 350 and target 10 give 340, folded to -20. The animation then
        // runs from -10 to 10, a 20 degree turn instead of 340.
        double degreeToRotate = (currentDegree - to) % 360;
        // always choose the closest direction to point
        degreeToRotate = degreeToRotate > 180 ? degreeToRotate - 360
                : degreeToRotate < -180 ? degreeToRotate + 360 : degreeToRotate;
        // create a rotation animation (reverse turn degree degrees)
        // image must rotate the short way from currentDegree degree to the "to" degree

        FrameLayout fLayout = (FrameLayout) returnView.findViewById(R.id.qiblaLayout);
        // The target is already reduced above, so toDegree equals it; this is also the value
        // returned.
        float toDegree = (float) (to % 360);
        // The pivot is half the frame's width and height in pixels, which RotateAnimation measures
        // from the animated view's own left and top.
        int rightPoint = Math.abs(fLayout.getRight() - fLayout.getLeft());
        int bottomPoint = Math.abs(fLayout.getBottom() - fLayout.getTop());
        animation = // our start degree
                new RotateAnimation((float) (to + degreeToRotate),
                        // our end degree
                        toDegree,
                        rightPoint / 2.0f,
                        bottomPoint / 2.0f);
        //Setting the animation iterations
        animation.setRepeatCount(0);
        // set animation duration
        animation.setDuration(500L);
        // set animation listener
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillEnabled(true);
        // Fill-after keeps the view at the end angle once the animation stops, and that end angle
        // is where the next call starts, so there is no visible jump.
        animation.setFillAfter(true);
        // onAnimationEnd on this fragment decrements the shared counter and restarts the poll.
        animation.setAnimationListener(this);
        Log.d("namaz", "rotating image from degree:" + currentDegree + " degree to rotate: " + degreeToRotate
                + " ImageView: " + imgView.getId());
        // set the animation after all the calculation
        imgView.startAnimation(animation);
        return toDegree;
    }

    /* The main animation thread listens to this signal */
    @Override
    public void signalForAngleChange() {
        // Called by the manager while this fragment is registered with it, from onResume to
        // onPause. It only sets the flag; the work happens on the next timer tick.
        angleSignaled = true;
    }

    // Store the location text
    public void setLocationText(String location_line2) {
        this.location_line2 = location_line2;

    }

    // Schedule Animation
    private TimerTask getTimerTask() {
        // Runs on the Timer thread every 200 ms and does nothing unless a change was signalled and
        // no animation is running. The flag is cleared before the fetch, so a signal that arrives
        // during the fetch is kept for the next tick.
        return new TimerTask() {
            @Override
            public void run() {
                if (angleSignaled && !ConcurrencyUtil.isAnyAnimationOnRun()) {
                    angleSignaled = false;
                    Map<String, Double> map = qiblaManager.fetchDeltaAngles();
                    // A null for a key means that view has no new value and gets no animation.
                    Double northDelta = map.get("north");
                    Double QiblaDelta = map.get("qibla");
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    // Pass data in bundle
                    Bundle bundle = new Bundle();
                    if (northDelta == null) {
                        bundle.putBoolean("compass", false);
                    } else {
                        // The counter goes up here on the Timer thread, before the message is
                        // sent, so the next tick already sees the animation as running even before
                        // it starts on the view.
                        ConcurrencyUtil.incrementAnimation();
                        bundle.putBoolean("compass", true);
                        bundle.putDouble("compassDelta", northDelta.doubleValue());
                    }

                    if (QiblaDelta == null) {
                        bundle.putBoolean("qibla", false);
                    } else {
                        ConcurrencyUtil.incrementAnimation();
                        bundle.putBoolean("qibla", true);
                        bundle.putDouble("qiblaDelta", QiblaDelta.doubleValue());
                    }
                    msg.setData(bundle);
                    // Send
                    mHandler.sendMessage(msg);
                } else {
                    if (ConcurrencyUtil.getNumAimationsOnRun() < 0)
                        Log.d("namaz", " Number of animations are negetive numOfAnimation: " + ConcurrencyUtil.getNumAimationsOnRun());
                    return;
                }
            }
        };
    }

    /**
     * Replaces any Timer with a new one that polls from now on every 200 ms; cancelling the old
     * one first stops its future ticks, so only one poll runs.
     */
    private void schedule() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(getTimerTask(), 0, 200);
        } else {
            timer.cancel();
            timer = new Timer();
            timer.schedule(getTimerTask(), 0, 200);
        }
    }

    private void cancelSchedule() {
        if (timer == null)
            return;
    }

    /*
     * Qibla compass
     */
    private void onInvalidateQible(String message) {
        // Hides the dial, arrow and frame and shows the message panel with the given text; used
        // for the screen-down and no-location states.
        ImageView arrowImage = (ImageView) returnView.findViewById(R.id.arrowImage);
        arrowImage.setVisibility(View.INVISIBLE);
        ImageView compassImage = (ImageView) returnView.findViewById(R.id.compassImage);
        compassImage.setVisibility(View.INVISIBLE);
        FrameLayout fl = (FrameLayout) returnView.findViewById(R.id.qiblaLayout);
        fl.setVisibility(View.INVISIBLE);
        returnView.findViewById(R.id.noLocationLayout).setVisibility(View.VISIBLE);
        TextView tv = (TextView) returnView.findViewById(R.id.noLocationText);
        tv.setText(message);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel switch as onInvalidateQible, with the location-not-set text.
     */
    private void intialMessageLocNotSet() {
        ImageView arrowImage = (ImageView) returnView.findViewById(R.id.arrowImage);
        arrowImage.setVisibility(View.INVISIBLE);
        ImageView compassImage = (ImageView) returnView.findViewById(R.id.compassImage);
        compassImage.setVisibility(View.INVISIBLE);
        FrameLayout fl = (FrameLayout) returnView.findViewById(R.id.qiblaLayout);
        fl.setVisibility(View.INVISIBLE);
        returnView.findViewById(R.id.noLocationLayout).setVisibility(View.VISIBLE);
        TextView tv = (TextView) returnView.findViewById(R.id.noLocationText);
        tv.setText(getString(R.string.qibla_loc_notset_text));
        tv.setVisibility(View.VISIBLE);
    }

    private void requestForValidationOfQibla() {
        ImageView arrowImage = (ImageView) returnView.findViewById(R.id.arrowImage);

        ImageView compassImage = (ImageView) returnView.findViewById(R.id.compassImage);
        FrameLayout fl = (FrameLayout) returnView.findViewById(R.id.qiblaLayout);
        LinearLayout ll = (LinearLayout) returnView.findViewById(R.id.noLocationLayout);
        TextView tv = (TextView) returnView.findViewById(R.id.noLocationText);

        // The location test reduces to gpsLocationFound or a stored currentLocation. Facing down
        // goes to onScreenDown, and facing up with neither goes to the no-location message.
        if (faceUp && (gpsLocationFound || (!gpsLocationFound && currentLocation != null))) {
            // a location is known and the screen faces up: show the compass
            ll.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
            fl.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
            compassImage.setVisibility(View.VISIBLE);

        } else if (!faceUp) {
            onScreenDown();
        } else if (!gpsLocationFound && currentLocation == null) {
            onGPSOn();
        }
    }

    /**
     * Marks GPS as not found and shows the no-location-yet message; reached from
     * requestForValidationOfQibla when no location is known.
     */
    private void onGPSOn() {
        // over ride gpsLocationFound while no location is known yet
        gpsLocationFound = false;
        onInvalidateQible(getString(R.string.no_location_yet));
    }

    @Override
    public void onScreenDown() {
        if(disableTilt)
            return;
        faceUp = false;
        // faceUp is recorded even without an activity, so the next requestForValidationOfQibla
        // still sees it; only the view update is skipped.
        if (getActivity() == null)
            return;
        // A stored latitude and longitude both equal to 0 are taken as no saved location, which
        // gets its own message instead of the screen-down text.
        if (SPreference.getLatitude(getActivity()).floatValue() == 0.0f &&
                SPreference.getLongitude(getActivity()).floatValue() == 0.0f) {
            intialMessageLocNotSet();
        } else
            onInvalidateQible(getString(R.string.screen_down_text));
    }

    @Override
    public void onScreenUp() {
        if(disableTilt)
            return;
        faceUp = true;
        if (getActivity() == null)
            return;
        // With no location known, turning the screen up shows the no-location message rather than
        // the compass.
        requestForValidationOfQibla();

    }

    /**
     * With a non-null loc and the screen up, requestForValidationOfQibla keeps the compass visible
     * even though gpsLocationFound is now false.
     */
    private void onGPSOff(Location loc) {
        // store last location
        currentLocation = loc;
        gpsLocationFound = false;
        requestForValidationOfQibla();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentQibla.
     */
    public static FragmentQibla newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the framework can restore them when it recreates the
        // fragment through the empty constructor.
        FragmentQibla fragment = new FragmentQibla();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentQibla() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_fragment_qibla, container, false);

        // Sensors and the polling timer start here, before the image views below are looked up;
        // the manager is then given the stored location.
        registerListeners();
        perfs = getActivity().getSharedPreferences(SPreference.ZALRONIA_PREFS_NAME, Context.MODE_PRIVATE);
        perfs.registerOnSharedPreferenceChangeListener(this);
        qiblaManager.onLocationChanged( SPreference.getLocation( getActivity()));
        qiblaImageView = (ImageView) returnView.findViewById(R.id.arrowImage);
        compassImageView = (ImageView) returnView.findViewById(R.id.compassImage);
        // The count lives behind static ConcurrencyUtil calls and is shared, so it is reset for
        // each new view. A count left above zero would keep the timer task from ever sending.
        ConcurrencyUtil.setToZero();
        return returnView;
    }

    /**
     * Requests updates from the best enabled provider plus GPS and network, each at most every 60
     * s and 2000 m, all to the same manager. It then seeds the manager with the last known GPS
     * fix, or the network one when GPS has none.
     */
    private void registerForGPS() {

        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);


        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Listen for GPS Fix
        String strLocationProvider = locationManager.getBestProvider(criteria, true);
        if (strLocationProvider != null)
            locationManager.requestLocationUpdates(strLocationProvider, 60000, 2000, qiblaManager);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 2000, qiblaManager);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 2000, qiblaManager);
        Location lastKnownLocation = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER);
        if( lastKnownLocation == null)
            lastKnownLocation = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);

        if( lastKnownLocation != null)
            qiblaManager.onLocationChanged( lastKnownLocation);
    }

    private void unregisterForGPS() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // removeUpdates drops the manager's registrations for every provider in one call.
        locationManager.removeUpdates(qiblaManager);
    }

    /**
     * Both sensors report to the manager at game rate; the timer started here then polls for the
     * angle changes they produce.
     */
    private void registerListeners() {
        SensorManager mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mMagFieldSensor = mSensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD);

        // register for accelerometer and magnetic field updates
        mSensorManager.registerListener(qiblaManager, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(qiblaManager, mMagFieldSensor, SensorManager.SENSOR_DELAY_GAME);
        // schedule
        schedule();
        isRegistered = true;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases what onCreateView started: the sensor listeners and the polling timer.
        ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(qiblaManager);
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reloads the stored location into the manager, as the preference listener does for GPS keys.
     */
    public void update() {
        qiblaManager.onLocationChanged( SPreference.getLocation( getActivity()));
    }

    public void disableTilt() {
        disableTilt = true;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // animation finished
        if (ConcurrencyUtil.getNumAimationsOnRun() <= 0) {
            Log.d("namaz", "An animation ended but no animation was on run!!!!!!!!!");
        } else {
            ConcurrencyUtil.decrementAnimation();
        }
        schedule();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        cancelSchedule();
    }

    /**
     * Assigned in onCreateView, where this fragment registers as its change listener.
     */
    private SharedPreferences perfs;

    @Override
    public void onSharedPreferenceChanged( SharedPreferences prefs, String key) {
        // Only keys that SPreference.checkGPSKey accepts reload the stored location into the
        // manager.
        if(SPreference.checkGPSKey( key)) {
            qiblaManager.onLocationChanged( SPreference.getLocation( getActivity()));
        }
    }

    @Override
    public void onResume() {

        // Registered before super.onResume and removed in onPause, so angle signals arrive only
        // while the fragment is resumed; the timer keeps ticking but finds no signal.
        qiblaManager.registerQListener( this);
        super.onResume();

        // The shared counter is reset here as well, so polling can proceed after resume whatever
        // count was left before the pause.
        ConcurrencyUtil.setToZero();
    }

    @Override
    public void onPause() {

        qiblaManager.unRegisterQListener();
        super.onPause();
    }

    /**
     * Callback for interaction events coming from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
