/*
 * Reads the prayer index that AzanUtility put in the intent, names it through PrayTime's list of
 * seven names, posts the notice and then hands control back to AzanUtility to schedule the next
 * one, so each delivery keeps the chain of alarms going.
 */
package zalronia.n.aun.backend.azan;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalronia.n.aun.backend.PrayTime;
import zalronia.n.aun.zalronia.R;

/**
 * Fired by the prayer alarm: tells the user which prayer is due and arms the next alarm.
 */
public class AzanAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives index 0, which is Fajr; the index follows PrayTime's order, as
        // ALARM_PRAYERS does.
        String name = new PrayTime().getTimeNames().get(intent.getIntExtra(AzanUtility.EXTRA_PRAYER, 0));
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(name)
                .setContentText(context.getString(R.string.salah_alarm_text, name))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);

        // resetAlarm cancels by the same intent before setting the next, so only one alarm stays
        // pending.
        AzanUtility.getInstance().resetAlarm(context);
    }
}
