/*
 * Holds five untyped fields whose meaning depends on which constructor ran, and each method works
 * only after the matching constructor. The Context constructor builds a broadcast PendingIntent
 * for a custom action and registers a receiver for that same action. scheduleTimer then stores a
 * Runnable in callback and sets an alarm that fires that broadcast. The RoomDatabase constructor
 * fills the fields with delete statements for the repackApps table, and clearTable uses the one
 * that deletes every row. Calling a method on an instance built another way fails with a
 * ClassCastException.
 */
package app.repack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import adapters.PowerSipper;



import java.util.Calendar;


import androidx.sqlite.db.SupportSQLiteStatement;

// Each constructor uses the five fields for a different purpose.
public final class AlarmScheduler {
    public Object alarmManager;
    public Object callback;
    public Object owner;
    public Object pendingIntent;
    public Object receiver;

    public AlarmScheduler() {
    }

    public AlarmScheduler(RelativeLayout relativeLayout, RecyclerView recyclerView,
                          RelativeLayout relativeLayout2, TextView textView, TextView textView2) {
        this.owner = relativeLayout;
        this.callback = recyclerView;
        this.alarmManager = relativeLayout2;
        this.pendingIntent = textView;
        this.receiver = textView2;
    }

    public AlarmScheduler(Context context) {
        this.owner = context;
        this.receiver = new AppBroadcastReceivers(this, 8);
        this.callback = null;
        // 67108864 is PendingIntent.FLAG_IMMUTABLE, which exists only from API 23. Android 12 and
        // later reject a PendingIntent that has no mutability flag.
        if (Build.VERSION.SDK_INT >= 23) {
            this.pendingIntent = PendingIntent.getBroadcast((Context) this.owner, 0, new Intent("com.pelsavio.tmmssuite.optimizer.lorvovia.timerfromalarm"), 67108864);
        } else {
            this.pendingIntent = PendingIntent.getBroadcast((Context) this.owner, 0, new Intent("com.pelsavio.tmmssuite.optimizer.lorvovia.timerfromalarm"), 0);
        }
        // "alarm" is Context.ALARM_SERVICE.
        this.alarmManager = (AlarmManager) ((Context) this.owner).getSystemService("alarm");
        // From API 33 the receiver is registered through ExportedReceiverCompat.r; older releases
        // use plain registerReceiver with the same action filter.
        if (Build.VERSION.SDK_INT >= 33) {
            com.google.android.gms.common.ExportedReceiverCompat.r((Context) this.owner, (BroadcastReceiver) this.receiver, new IntentFilter("com.pelsavio.tmmssuite.optimizer.lorvovia.timerfromalarm"));
        } else {
            ((Context) this.owner).registerReceiver((BroadcastReceiver) this.receiver, new IntentFilter("com.pelsavio.tmmssuite.optimizer.lorvovia.timerfromalarm"));
        }
    }

    /**
     * alarmManager, pendingIntent and receiver get the repackApps statements of kinds 0 (all
     * rows), 1 (by pkg_name) and 2 (by file_path).
     */
    public AlarmScheduler(RoomDatabase database) {
        this.owner = database;
        this.callback = new PowerSipper(this, database, 18);
        this.alarmManager = new RepackAppsDeleteQuery(database, 0);
        this.pendingIntent = new RepackAppsDeleteQuery(database, 1);
        this.receiver = new RepackAppsDeleteQuery(database, 2);
    }

    /**
     * Deletes every row of repackApps inside a transaction. The release in finally returns the
     * shared statement even if the delete throws, and because setTransactionSuccessful is then
     * skipped, endTransaction rolls the change back.
     */
    public final void clearTable() {
        ((RoomDatabase) this.owner).assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = ((SharedSQLiteStatement) this.alarmManager).acquire();
        ((RoomDatabase) this.owner).beginTransaction();
        try {
            acquire.executeUpdateDelete();
            ((RoomDatabase) this.owner).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.owner).endTransaction();
            ((SharedSQLiteStatement) this.alarmManager).release(acquire);
        }
    }

    /**
     * Field 13 is Calendar.SECOND and alarm type 0 is AlarmManager.RTC_WAKEUP, so i = 30 sets a
     * wall-clock alarm 30 seconds from now. The PendingIntent is the same on every call, so a new
     * call replaces the earlier alarm, and the callback is overwritten too.
     */
    public final void scheduleTimer(Runnable runnable, int i) {
        this.callback = runnable;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.add(13, i);
        ((AlarmManager) this.alarmManager).set(0, instance.getTimeInMillis(), (PendingIntent) this.pendingIntent);
    }
}
