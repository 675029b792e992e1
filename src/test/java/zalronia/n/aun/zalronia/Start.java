/*
 * Launches MainActivity under Robolectric with a faked last-known GPS location and an optional
 * geocoder locality. It then prints every visible text and saves a rendered screenshot to
 * target/main-screen.png. The location and locality come from system properties. If the activity
 * starts an address lookup service, that service is run by hand before the main looper is drained,
 * so its results are in the views when they are printed and drawn.
 */
package zalronia.n.aun.zalronia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

/**
 * Starts the app in its host, Robolectric: the application is created (DApplication.onCreate),
 * the device is given the location -Dlocation=LAT,LON (and -Dlocality=NAME for its geocoder),
 * MainActivity is launched to resumed, its texts are printed and target/main-screen.png written.
 * Run: mvn -q test -Dtest=Start -Dlocation=51.5074,-0.1278 -Dlocality=London
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so permission checks made during its setup pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Expects LAT,LON; a value with no comma leaves at[1] out of range and the test fails.
        // Without the property, the default coordinates are used.
        String[] at = System.getProperty("location", "21.4225,39.8262").split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(at[0]));
        location.setLongitude(Double.parseDouble(at[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The geocoder shadow gets a one-address result only when a locality is given; otherwise
        // GeocoderShadow.addresses keeps whatever value it already holds.
        if (System.getProperty("locality") != null) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(System.getProperty("locality"));
            GeocoderShadow.addresses = Collections.singletonList(address);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started services are only recorded, not run, so the one MainActivity started is created
        // here and its onHandleIntent is called directly on the test thread.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().get()
                    .onHandleIntent(service);
        }
        // Drains work posted to the main looper, such as results delivered from the service,
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // 720 x 1600 pixels is the configured w360dp-h800dp screen at the 2x density of xhdpi, so
        // the drawing matches the qualifiers in the Config annotation.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1600);
        Bitmap bitmap = Bitmap.createBitmap(720, 1600, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children, so only text a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
