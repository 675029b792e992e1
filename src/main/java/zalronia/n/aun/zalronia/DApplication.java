/*
 * At process start, initializes the counter data singleton with the application context and resets
 * the azan alarm. It turns off the Log file flag when external storage write permission is
 * missing. It then broadcasts a widget update to every placed salah widget.
 */
package zalronia.n.aun.zalronia;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import zalronia.n.aun.backend.Log;
import zalronia.n.aun.backend.azan.AzanUtility;
import zalronia.n.aun.counter.model.CounterDataManager;
import zalronia.n.aun.widget.SalahWidgetProvider;

public class DApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d("NTAG", "oncreate application");

        CounterDataManager.getInstance().initialize( getApplicationContext());
        AzanUtility.getInstance().resetAlarm( this);

        // The static flag is only ever cleared here, and only when the permission is not granted;
        // a granted permission leaves it as Log set it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            Log.DEBUG_FILE_ENABLED = false;
        }

        updateWidget();
    }

    private void updateWidget() {
        // The intent names SalahWidgetProvider explicitly, so only that receiver handles this
        // update broadcast.
        Intent intent = new Intent(this, SalahWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Pass the ids of all salah widgets so each of them gets updated
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, SalahWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }
}
