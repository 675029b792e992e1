/*
 * Shows today's prayer times for the stored location, along with per-prayer alarm toggles and a
 * darker shade on the next prayer's row. onCreateView inflates the layout, binds the cells, fills
 * the address and toggles, and picks between an intro view and the times layout. onResume and
 * update() recompute the times through getTime. getTime reads the coordinates from SPreference,
 * works out the device's UTC offset, configures a PrayTime from the default shared preferences,
 * fills six rows, and asks AzanUtility for the last passed prayer to choose the shaded row. Every
 * refresh depends on onCreateView having bound the views first.
 */
package zalronia.n.aun.zalronia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import zalronia.n.aun.backend.PrayTime;
import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.backend.azan.AzanUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FragmentSalaah extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Six time cells, which getTime fills from list indices 0, 1, 2, 3, 5 and 6, in that order.
     */
    TextView txtPrayerTimes1;
    TextView txtPrayerTimes2;
    TextView txtPrayerTimes3;
    TextView txtPrayerTimes4;
    TextView txtPrayerTimes5;
    TextView txtPrayerTimes6;

    /**
     * Companion cells of the same six rows. They receive the same background as their matching
     * time cell but get no text from this class.
     */
    TextView txtPrayerTimesN1;
    TextView txtPrayerTimesN2;
    TextView txtPrayerTimesN3;
    TextView txtPrayerTimesN4;
    TextView txtPrayerTimesN5;
    TextView txtPrayerTimesN6;

    /**
     * Root of the inflated layout. updateNotificationStatus and animateSlide look up or animate
     * views through it, so it must be set before they run.
     */
    View frView;
    private TextView txtAddress;
    private View initView;
    private View prayerTimesView;

    private OnFragmentInteractionListener mListener;

    public FragmentSalaah() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument Bundle rather than in fields, because the framework
     * keeps a fragment's arguments when it recreates the fragment.
     */
    public static FragmentSalaah newInstance(String param1, String param2) {
        FragmentSalaah fragment = new FragmentSalaah();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.fragment_fragment_salaah, container, false);
        txtAddress = (TextView) frView.findViewById(R.id.txtAddress);
        // Runs only after txtAddress is bound on the line above, since updateAddress writes
        // straight into it.
        updateAddress();

        txtPrayerTimes1 = (TextView) frView.findViewById(R.id.txtSalahTImes1);
        txtPrayerTimes2 = (TextView) frView.findViewById(R.id.txtSalahTImes2);
        txtPrayerTimes3 = (TextView) frView.findViewById(R.id.txtSalahTImes3);
        txtPrayerTimes4 = (TextView) frView.findViewById(R.id.txtSalahTImes4);
        txtPrayerTimes5 = (TextView) frView.findViewById(R.id.txtSalahTImes5);
        txtPrayerTimes6 = (TextView) frView.findViewById(R.id.txtSalahTImes6);
        txtPrayerTimesN1 = (TextView) frView.findViewById(R.id.txtSalahTImesN1);
        txtPrayerTimesN2 = (TextView) frView.findViewById(R.id.txtSalahTImesN2);
        txtPrayerTimesN3 = (TextView) frView.findViewById(R.id.txtSalahTImesN3);
        txtPrayerTimesN4 = (TextView) frView.findViewById(R.id.txtSalahTImesN4);
        txtPrayerTimesN5 = (TextView) frView.findViewById(R.id.txtSalahTImesN5);
        txtPrayerTimesN6 = (TextView) frView.findViewById(R.id.txtSalahTImesN6);
        // Called here so the toggles show the saved alarm state on the first draw, before onResume
        // runs.
        updateNotificationStatus();

        initView = frView.findViewById(R.id.initText);
        prayerTimesView = frView.findViewById(R.id.timesLayout);

        // Both coordinates being exactly zero is treated as no stored location, so the intro view
        // is shown and the times layout is hidden. update() repeats the same test.
        if (SPreference.getLatitude(getActivity()) == 0.0f && SPreference.getLongitude(getActivity()) == 0.0f) {
            initView.setVisibility(View.VISIBLE);
            prayerTimesView.setVisibility(View.INVISIBLE);
        } else {
            initView.setVisibility(View.INVISIBLE);
            prayerTimesView.setVisibility(View.VISIBLE);
        }

        return frView;
    }

    /**
     * Only five toggles exist, matching alarm indices 0, 2, 3, 5 and 6, the same indices getTime
     * displays apart from 1. This sets the checked state only and writes nothing back.
     */
    private void updateNotificationStatus() {
        ToggleButton tb= (ToggleButton) frView.findViewById(R.id.tglSalahTImes0);
        tb.setChecked(SPreference.isAlarmEnabled(getActivity(), 0));

        tb= (ToggleButton) frView.findViewById(R.id.tglSalahTImes2);
        tb.setChecked(SPreference.isAlarmEnabled(getActivity(), 2));

        tb= (ToggleButton) frView.findViewById(R.id.tglSalahTImes3);
        tb.setChecked(SPreference.isAlarmEnabled(getActivity(), 3));

        tb= (ToggleButton) frView.findViewById(R.id.tglSalahTImes5);
        tb.setChecked(SPreference.isAlarmEnabled(getActivity(), 5));

        tb= (ToggleButton) frView.findViewById(R.id.tglSalahTImes6);
        tb.setChecked(SPreference.isAlarmEnabled(getActivity(), 6));
    }

    private void animateSlide() {
        // Circular reveal exists only from API 21, so on older devices the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View myView = frView;

            int cx = myView.getWidth() / 2;
            int cy = myView.getHeight() / 2;
            int finalRadius = myView.getWidth();
            // Start radius is the full width and end radius is 0, so the circle shrinks to the
            // centre. The end listener then hides the view so it does not reappear at full size.
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                }
            });
            anim.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing when no listener is set, including after onDetach has cleared it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the cells getTime writes to are already bound. Both
        // calls here catch changes to location, settings or alarms made while the fragment was
        // paused.
        getTime();
        updateNotificationStatus();
    }

    public void getTime() {
        double latitude = SPreference.getLatitude(getActivity());
        double longitude = SPreference.getLongitude(getActivity());
        GregorianCalendar gc = new GregorianCalendar();
        TimeZone tz = gc.getTimeZone();
        // The zone's offset now, daylight saving time included. For example a zone at UTC+5:30
        // gives 19,800,000 ms divided by 3,600,000, which is 5.5 hours.
        double timezone = (tz.getOffset(gc.getTimeInMillis())) / (60.0 * 60.0 * 1000.0);

        PrayTime prayers = new PrayTime();

        // Settings must be applied before getPrayerTimes is called, or the calculation runs with
        // PrayTime's own defaults for format and method.
        applySettingsFromConfig(prayers);

        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);

        // The result must hold at least seven entries, because index 6 is read below. Entry 4 is
        // never displayed.
        ArrayList prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timezone);

        txtPrayerTimes1.setText(prayerTimes.get(0).toString());
        txtPrayerTimes2.setText(prayerTimes.get(1).toString());
        txtPrayerTimes3.setText(prayerTimes.get(2).toString());
        txtPrayerTimes4.setText(prayerTimes.get(3).toString());
        txtPrayerTimes5.setText(prayerTimes.get(5).toString());
        txtPrayerTimes6.setText(prayerTimes.get(6).toString());

        // The returned index feeds updateDefaultStyles, which shades the row of the prayer after
        // it.
        int lastSalaahTimeId = AzanUtility.getInstance().getLastPrayerIndex(getActivity());
        updateDefaultStyles(lastSalaahTimeId);
    }

    /**
     * Update the background colour for all salaah times.
     *
     * @param currentSalaahId index of the last salaah time that has passed
     */
    private void updateDefaultStyles(int currentSalaahId) {
        //the next salaah time index is the current index advanced by one.
        int nextSalaahId = (currentSalaahId + 1) % 7;
        // ARGB black at alpha 0x14 (20 of 255, about 8%). All twelve cells are reset to this
        // before one pair is darkened, so a highlight from an earlier call never lingers.
        int defaultBackground = Color.parseColor("#14000000");
        txtPrayerTimes1.setBackgroundColor(defaultBackground);
        txtPrayerTimes2.setBackgroundColor(defaultBackground);
        txtPrayerTimes3.setBackgroundColor(defaultBackground);
        txtPrayerTimes4.setBackgroundColor(defaultBackground);
        txtPrayerTimes5.setBackgroundColor(defaultBackground);
        txtPrayerTimes6.setBackgroundColor(defaultBackground);

        txtPrayerTimesN1.setBackgroundColor(defaultBackground);
        txtPrayerTimesN2.setBackgroundColor(defaultBackground);
        txtPrayerTimesN3.setBackgroundColor(defaultBackground);
        txtPrayerTimesN4.setBackgroundColor(defaultBackground);
        txtPrayerTimesN5.setBackgroundColor(defaultBackground);
        txtPrayerTimesN6.setBackgroundColor(defaultBackground);

        // ARGB black at alpha 0x33 (51 of 255, about 20%).
        int highlightedBackground = Color.parseColor("#33000000");

        // With a last index of 6 the next index wraps to 0 and the first row is shaded. A last
        // index of -1 also gives 0. A result below 0 or above 6 hits default and leaves every row
        // unshaded.
        switch (nextSalaahId) {
            case 0:
                txtPrayerTimes1.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN1.setBackgroundColor(highlightedBackground);
                break;
            case 1:
                txtPrayerTimes3.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN3.setBackgroundColor(highlightedBackground);
                break;
            case 2:
                txtPrayerTimes3.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN3.setBackgroundColor(highlightedBackground);
                break;
            case 3:
                txtPrayerTimes4.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN4.setBackgroundColor(highlightedBackground);
                break;
            case 4:
                txtPrayerTimes5.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN5.setBackgroundColor(highlightedBackground);
                break;
            case 5:
                txtPrayerTimes5.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN5.setBackgroundColor(highlightedBackground);
                break;
            case 6:
                txtPrayerTimes6.setBackgroundColor(highlightedBackground);
                txtPrayerTimesN6.setBackgroundColor(highlightedBackground);
                break;
            default:

                break;
        }
    }

    private void applySettingsFromConfig(PrayTime prayers) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Each preference is stored as a string and parsed here, so a non-numeric stored value
        // throws NumberFormatException. The second argument of getString is the value used when
        // the key is absent.
        int timeFormat = Integer.parseInt(sharedPref.getString("prayer_time_format", "1"));
        int prayer_time_convention = Integer.parseInt(sharedPref.getString("prayer_time_convention", "3"));
        int asr_calculation_juristic_method = Integer.parseInt(sharedPref.getString("asr_calculation_juristic_method", "0"));
        int high_latitude_adjustment = Integer.parseInt(sharedPref.getString("high_latitude_adjustment", "3"));

        prayers.setTimeFormat(timeFormat);
        prayers.setCalcMethod(prayer_time_convention);
        prayers.setAsrJuristic(asr_calculation_juristic_method);
        prayers.setAdjustHighLats(high_latitude_adjustment);
        // Seven zero entries, one per slot, are passed to tune, so no per-prayer offset is
        // configured from preferences.
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding on to the detached activity, and
        // onButtonPressed skips the callback from then on.
        mListener = null;
    }

    /**
     * Host callback that onButtonPressed uses to pass a Uri out of the fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Public refresh that recomputes the times and re-runs the location check. It needs
     * onCreateView to have bound initView and the cells first, or it fails with a null reference.
     */
    public void update() {
        getTime();
        if (SPreference.getLatitude(getActivity()) == 0.0f && SPreference.getLongitude(getActivity()) == 0.0f) {
            initView.setVisibility(View.VISIBLE);
            prayerTimesView.setVisibility(View.INVISIBLE);
        } else {
            initView.setVisibility(View.INVISIBLE);
            prayerTimesView.setVisibility(View.VISIBLE);
        }
    }

    public void updateAddress() {
        // The text shown is whatever SPreference holds, so a change to the stored address appears
        // only when this method is called again.
        txtAddress.setText(SPreference.getAddress(getActivity()));
    }
}
