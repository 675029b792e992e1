/*
 * Location updates start in onResume and after the permission answer, and stop in onPause. Each
 * fix, live or cached, is saved to preferences, reschedules the prayer alarm and refreshes the
 * card. It then starts an address lookup, whose answer comes back through AddressResultReceiver on
 * the main thread.
 */
package zalronia.n.aun.zalronia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import zalronia.n.aun.backend.SPreference;
import zalronia.n.aun.backend.azan.AzanUtility;

/**
 * Main screen: the prayer-times, qibla and 99 names cards. Saves the device location, looks up its
 * locality and refreshes the cards; a tap on the prayer card opens SalahActivity.
 */
public class MainActivity extends Activity implements LocationListener {

    private FragmentSalaah fragmentSalaah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must hold a FragmentSalaah with this id, or the cast or getView fails; the
        // listener on its root view makes the whole card the tap target.
        fragmentSalaah = (FragmentSalaah) getFragmentManager().findFragmentById(R.id.fragmentSalaah);
        fragmentSalaah.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SalahActivity.class));
            }
        });
        // Either permission is enough. Before API 23 permissions come with the install, so no
        // request is made; request code 0 is not checked in the callback.
        if (!hasLocationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs whatever the user chose, because startLocationUpdates checks the permission again
        // and returns if none was granted.
        startLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start this runs before the permission answer and returns early; the result
        // callback retries it.
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        // Removes the listener from both providers, so no fix arrives while the screen is hidden.
        super.onPause();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    private void startLocationUpdates() {
        if (!hasLocationPermission()) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The cached fix shown at once comes from the first provider that has one, GPS before
        // network.
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // requestLocationUpdates throws for a provider the device lacks, so an absent provider
            // is skipped.
            if (locationManager.getProvider(provider) == null) {
                continue;
            }
            // Both providers report to this same listener, at most once a minute and only after
            // 100 metres of movement.
            locationManager.requestLocationUpdates(provider, 60000, 100, this);
            if (last == null) {
                last = locationManager.getLastKnownLocation(provider);
            }
        }
        if (last != null) {
            // Sends the cached fix down the same path as a live one, so the card and alarm update
            // without waiting.
            onLocationChanged(last);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Longitude first: the qibla card reloads the location when the latitude key changes.
        SPreference.setLongitude(this, (float) location.getLongitude());
        SPreference.setLatitude(this, (float) location.getLatitude());
        SPreference.setGPSIdentified(this, true);
        // Comes after the coordinates are written because AzanUtility computes times from the
        // saved location.
        AzanUtility.getInstance().resetAlarm(this);
        fragmentSalaah.update();

        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // The Handler is made on the main thread, so onReceiveResult runs there and may touch the
        // fragment.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER",
                new AddressResultReceiver(new Handler()));
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA",
                location);
        startService(intent);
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

    /**
     * Result code 0 carries the locality, which is saved and shown; 1 keeps the saved address.
     */
    private class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any code other than 0 leaves the preferences and the card untouched.
            if (resultCode == 0) {
                SPreference.setAddress(MainActivity.this, resultData.getString(
                        "com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY"));
                fragmentSalaah.updateAddress();
            }
        }
    }
}
