/*
 * Shows the day's prayer times for the stored latitude and longitude, highlights the row after the
 * last prayer and counts down on screen to the next prayer. onCreate binds the views, sets each
 * alarm toggle from stored preferences and chooses between an initial message and the times
 * layout. Each onResume picks a random quote and calls update, which runs getTime: it computes
 * display strings and fractional-hour values with PrayTime, fills the rows, restyles them and
 * starts a fresh SalahCountDown. onPause cancels that timer. Toggling an alarm stores the flag for
 * one prayer index and reschedules alarms through AzanUtility.
 */
package zalronia.n.aun.zalronia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import zalronia.n.aun.backend.PrayTime;
import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.backend.azan.AzanUtility;
import zalronia.n.aun.zalronia.salah.SalahQuotes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SalahActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private TextView txtAddress;

    /**
     * Rows 1 to 6 receive time text in getTime, while the N rows are only restyled, together with
     * their matching time rows.
     */
    TextView txtPrayerTimes1, txtPrayerTimes2, txtPrayerTimes3,
            txtPrayerTimes4, txtPrayerTimes5, txtPrayerTimes6,
            txtPrayerTimesN1, txtPrayerTimesN2, txtPrayerTimesN3,
            txtPrayerTimesN4, txtPrayerTimesN5, txtPrayerTimesN6;

    private View initView;
    private View prayerTimesView;

    private TextView txtQuotes;
    private TextView timerTxt;

    /**
     * Maps each toggle to prayer index 0, 2, 3, 5 or 6, the indices shown in rows 1, 3, 4, 5 and
     * 6, so indices 1 and 4 have no toggle. Alarms are reset after every call, even for an id that
     * matches no case.
     */
    public void onTogleAlarm(View view) {
        boolean on = ((ToggleButton) view).isChecked();

        switch (view.getId()) {
            case R.id.tglSalahTImes0:
                SPreference.setAlarmEnabled(this, 0, on);
                break;
            case R.id.tglSalahTImes2:
                SPreference.setAlarmEnabled(this, 2, on);
                break;
            case R.id.tglSalahTImes3:
                SPreference.setAlarmEnabled(this, 3, on);
                break;
            case R.id.tglSalahTImes5:
                SPreference.setAlarmEnabled(this, 5, on);
                break;
            case R.id.tglSalahTImes6:
                SPreference.setAlarmEnabled(this, 6, on);
                break;
        }

        AzanUtility.getInstance().resetAlarm(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salah);
        timerTxt = (TextView) findViewById(R.id.timerTxt);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        txtQuotes = (TextView) findViewById(R.id.txtQuotes);

        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtAddress.setText(SPreference.getAddress(this));

        txtPrayerTimes1 = (TextView) findViewById(R.id.txtSalahTImes1);
        txtPrayerTimes2 = (TextView) findViewById(R.id.txtSalahTImes2);
        txtPrayerTimes3 = (TextView) findViewById(R.id.txtSalahTImes3);
        txtPrayerTimes4 = (TextView) findViewById(R.id.txtSalahTImes4);
        txtPrayerTimes5 = (TextView) findViewById(R.id.txtSalahTImes5);
        txtPrayerTimes6 = (TextView) findViewById(R.id.txtSalahTImes6);

        txtPrayerTimesN1 = (TextView) findViewById(R.id.txtSalahTImesN1);
        txtPrayerTimesN2 = (TextView) findViewById(R.id.txtSalahTImesN2);
        txtPrayerTimesN3 = (TextView) findViewById(R.id.txtSalahTImesN3);
        txtPrayerTimesN4 = (TextView) findViewById(R.id.txtSalahTImesN4);
        txtPrayerTimesN5 = (TextView) findViewById(R.id.txtSalahTImesN5);
        txtPrayerTimesN6 = (TextView) findViewById(R.id.txtSalahTImesN6);


        ToggleButton tgl0 = ((ToggleButton) findViewById(R.id.tglSalahTImes0));
        tgl0.setChecked(SPreference.isAlarmEnabled(this, 0));
        ToggleButton tgl2 = ((ToggleButton) findViewById(R.id.tglSalahTImes2));
        tgl2.setChecked((SPreference.isAlarmEnabled(this, 2)));
        ToggleButton tgl3 = ((ToggleButton) findViewById(R.id.tglSalahTImes3));
        tgl3.setChecked(SPreference.isAlarmEnabled(this, 3));
        ToggleButton tgl5 = ((ToggleButton) findViewById(R.id.tglSalahTImes5));
        tgl5.setChecked(SPreference.isAlarmEnabled(this, 5));
        ToggleButton tgl6 = ((ToggleButton) findViewById(R.id.tglSalahTImes6));
        tgl6.setChecked(SPreference.isAlarmEnabled(this, 6));


        initView = findViewById(R.id.initText);
        prayerTimesView = findViewById(R.id.timesLayout);
        // A latitude and longitude that are both exactly 0 are treated as no stored location, so
        // the initial view is shown instead of the times.
        if (SPreference.getLatitude(this) == 0.0f && SPreference.getLongitude(this) == 0.0f) {
            initView.setVisibility(View.VISIBLE);
            prayerTimesView.setVisibility(View.INVISIBLE);

        } else {
            initView.setVisibility(View.INVISIBLE);
            prayerTimesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the row after the given last-prayer index. Adding 1 and taking modulo 7 wraps
     * index 6 to 0, so after the day's last entry the first row is marked. Results 1 and 4 fall to
     * the next shown row: last index 0 gives 1, which marks row 3 (index 2), and last index 3
     * gives 4, which marks row 5 (index 5). Row 2 is never highlighted.
     */
    private void updateDefaultStyles(int index) {
        index++;
        index %= 7;

        // Both colours are black with an alpha channel in #AARRGGBB form. The active one is more
        // opaque, so the chosen row stands out once every row has first been reset to the inactive
        // colour.
        int inactiveColor = Color.parseColor("#14000000");



        txtPrayerTimes1.setBackgroundColor(inactiveColor);
        txtPrayerTimes2.setBackgroundColor(inactiveColor);
        txtPrayerTimes3.setBackgroundColor(inactiveColor);
        txtPrayerTimes4.setBackgroundColor(inactiveColor);
        txtPrayerTimes5.setBackgroundColor(inactiveColor);
        txtPrayerTimes6.setBackgroundColor(inactiveColor);



        txtPrayerTimesN1.setBackgroundColor(inactiveColor);
        txtPrayerTimesN2.setBackgroundColor(inactiveColor);
        txtPrayerTimesN3.setBackgroundColor(inactiveColor);
        txtPrayerTimesN4.setBackgroundColor(inactiveColor);
        txtPrayerTimesN5.setBackgroundColor(inactiveColor);
        txtPrayerTimesN6.setBackgroundColor(inactiveColor);


        int active = Color.parseColor("#33000000");

        switch (index) {
            case 0:
                txtPrayerTimes1.setBackgroundColor(active);
                txtPrayerTimesN1.setBackgroundColor(active);
                break;
            case 1:
                txtPrayerTimes3.setBackgroundColor(active);
                txtPrayerTimesN3.setBackgroundColor(active);
                break;
            case 2:
                txtPrayerTimes3.setBackgroundColor(active);
                txtPrayerTimesN3.setBackgroundColor(active);
                break;
            case 3:
                txtPrayerTimes4.setBackgroundColor(active);
                txtPrayerTimesN4.setBackgroundColor(active);
                break;
            case 4:
                txtPrayerTimes5.setBackgroundColor(active);
                txtPrayerTimesN5.setBackgroundColor(active);
                break;
            case 5:
                txtPrayerTimes5.setBackgroundColor(active);
                txtPrayerTimesN5.setBackgroundColor(active);
                break;
            case 6:
                txtPrayerTimes6.setBackgroundColor(active);
                txtPrayerTimesN6.setBackgroundColor(active);
                break;
        }

    }

    /**
     * Recomputes the times, then repeats the location check from onCreate, so visibility follows
     * the coordinates stored at each resume. getTime still runs when both coordinates are 0.
     */
    public void update() {
        getTime();
        if (SPreference.getLatitude(this) == 0.0f && SPreference.getLongitude(this) == 0.0f) {
            initView.setVisibility(View.VISIBLE);
            prayerTimesView.setVisibility(View.INVISIBLE);

        } else {
            initView.setVisibility(View.INVISIBLE);
            prayerTimesView.setVisibility(View.VISIBLE);
        }
    }

    public void getTime() {

        double latitude = SPreference.getLatitude(this);
        double longitude = SPreference.getLongitude(this);
        //==============Time Calculation====================
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        TimeZone timeZone = gregorianCalendar.getTimeZone();
        // This converts the zone's offset now from milliseconds to hours, which may be fractional.
        // For example, 19,800,000 ms / 3,600,000 = 5.5. The offset includes daylight saving time.
        double offsetHours = ((double) timeZone.getOffset(gregorianCalendar.getTimeInMillis())) / 3600000;

        PrayTime prayers = new PrayTime();
        // Configures prayers before either list is computed, so both lists are built with the same
        // settings.
        AzanUtility.getInstance().applySettingsFromConfig(prayers, this);
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // The raw list's elements are used only through toString, as display text.
        ArrayList prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, offsetHours);

        // This list holds times as fractional hours of the day, which findNextPrayerGap compares
        // against the current time.
        ArrayList<Double> prayerTimesN = prayers.getPrayerTimesN(cal, latitude, longitude, offsetHours);
        txtPrayerTimes1.setText(prayerTimes.get(0).toString());
        txtPrayerTimes2.setText(prayerTimes.get(1).toString());
        txtPrayerTimes3.setText(prayerTimes.get(2).toString());
        txtPrayerTimes4.setText(prayerTimes.get(3).toString());
        // Index 4 is not displayed: rows 5 and 6 take indices 5 and 6, matching the toggles and
        // the highlight mapping.
        txtPrayerTimes5.setText(prayerTimes.get(5).toString());

        txtPrayerTimes6.setText(prayerTimes.get(6).toString());

        updateDefaultStyles(AzanUtility.getInstance().getLastPrayerIndex(this));
        // Starts a new countdown on every call. onPause cancels the one held in salahCountDown.
        findNextPrayerGap(prayerTimesN);
    }

    /**
     * Finds the hours until the next prayer and starts a per-second countdown over that span.
     */
    private void findNextPrayerGap(ArrayList<Double> prayerTimesN) {
        int i = 0;
        double gap = 0;
        Date currDate = new Date();
        int hour = currDate.getHours();
        int minutes = currDate.getMinutes();
        int seconds = currDate.getSeconds();
        // Current time as fractional hours, for example 13:30:36 gives 13 + 0.5 + 0.01 = 13.51.
        double current = hour + minutes / 60.0 + seconds / 3600.0;

        // Before the index 6 time, the loop stops at the first later entry. If none of indices 0
        // to 5 is later, i ends at 6, which this branch has already shown to be later.
        if (current < prayerTimesN.get(6)) {
            for (; i < 6; i++) {
                if (current < prayerTimesN.get(i)) {
                    break;
                }
            }
            // Sunrise is not a prayer; count down to the next one instead
            if (i == 1) i++;
            gap = prayerTimesN.get(i) - current;

        } else {
            // After the index 6 time, the gap runs to index 0 of the next day using today's value.
            // For example, current 23.0 and index 0 at 4.5 give 24 - 23 + 4.5 = 5.5 hours.
            gap = 24 - current + prayerTimesN.get(0);
        }
        // Hours are converted to milliseconds, so 5.5 h × 3,600,000 = 19,800,000 ms, with one tick
        // per second.
        salahCountDown = new SalahCountDown((long) (gap * 60 * 60 * 1000), 1000);
        salahCountDown.start();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_salah, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_settings) {
            // Opening settings consumes the item. When the user returns, onResume runs update
            // again.
            Intent intent = new Intent(this, UserPreferenceActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        txtQuotes.setText(SalahQuotes.getQuote());

        update();
    }

    /**
     * Set by findNextPrayerGap and cancelled in onPause. onResume always runs before onPause, so a
     * timer exists by the time it is cancelled.
     */
    SalahCountDown salahCountDown;

    @Override
    protected void onPause() {
        super.onPause();
        salahCountDown.cancel();
    }

    /**
     * Shows the remaining time as HH:MM:SS in timerTxt on each tick. Nothing happens at zero, and
     * a new countdown starts only when getTime runs again.
     */
    public class SalahCountDown extends CountDownTimer {

        public SalahCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies to millisUntilFinished before dividing, and the span is under two
            // days, well within int. For 5,025,000 ms: hour 1, minutes 1,425,000 / 60,000 = 23,
            // seconds (5,025,000 - 3,600,000 - 1,380,000) / 1000 = 45, shown as 01:23:45.
            int hour = (int) millisUntilFinished / 3600000;
            int minutes = (int) ((millisUntilFinished % 3600000) / 60000);
            int seconds = (int) (((millisUntilFinished - hour * 60 * 60 * 1000 - (minutes * 60 * 1000)) / (double) 1000));
            timerTxt.setText(String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        }


        @Override
        public void onFinish() {

        }
    }
}
