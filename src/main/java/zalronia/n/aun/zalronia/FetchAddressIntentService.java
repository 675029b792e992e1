package zalronia.n.aun.zalronia;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asynchronously handles an intent using a worker thread. Receives a ResultReceiver object and a
 * location through an intent. Tries to fetch the locality for the location using a Geocoder, and
 * sends the result to the ResultReceiver.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIS";
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {

        super(TAG);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {

        // An empty message means no error so far; the no-address branch below checks this to keep
        // an earlier, more specific error.
        String errorMessage = "";

        // Get the receiver passed to this service through an extra.
        mReceiver = intent.getParcelableExtra(
                "com.google.android.gms.location.sample.locationaddress.RECEIVER");

        // Without a receiver there is nobody to report to
        if (mReceiver == null) {

            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra(
                "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");
        // Result code 1 is failure and 0 is success. The receiver reads the message under the
        // RESULT_DATA_KEY extra.
        if (location == null) {
            errorMessage = "No Location Data";
            Log.wtf(TAG, errorMessage);
            deliverResultToReceiver(1, errorMessage);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Address found using the Geocoder.
        List<Address> addresses = null;

        // getFromLocation blocks and may use the network, which is fine here because
        // onHandleIntent runs on the worker thread.
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Get just a single address.
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = "service not available";
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = "invalid lat long used";
            Log.e(TAG, "invalid lat long used" + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " + location.getLongitude(), illegalArgumentException);
        }

        // Reached after a caught exception as well as after an empty result or an address without a
        // locality, so a message set by a catch block is kept.
        if (addresses == null || addresses.size()  == 0 || addresses.get(0).getLocality() == null) {
            if (errorMessage.isEmpty()) {
                errorMessage = "no address found";
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Only the locality of the first address is sent back
            addressFragments.add( address.getLocality());
            Log.i(TAG, "Address found");
            deliverResultToReceiver(0,
                    TextUtils.join(System.getProperty("line.separator"),
                            addressFragments));
        }
    }

    /**
     * Must only be called after the null check on mReceiver in onHandleIntent.
     */
    private void deliverResultToReceiver(int resultCode, String message) {

        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        mReceiver.send(resultCode, bundle);
    }
}
