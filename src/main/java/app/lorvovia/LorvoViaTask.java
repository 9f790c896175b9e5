/*
 * Holds the background task and alarm scheduler for the periodic check that LorvoViaManager sets
 * up. stopLastTask tears the scheduler down: it cancels the pending alarm, unregisters the
 * scheduler's receiver from its context and clears the scheduler's fields. After that, a new task
 * and scheduler can be installed.
 */
package app.lorvovia;

import app.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;

import app.task2.BackgroundTask;
import app.repack.AlarmScheduler;
import app.renmerio.LorvoViaPrefs;

public final class LorvoViaTask {
   public BackgroundTask task;
   public AlarmScheduler scheduler;
   public final Context context;
   public final LorvoViaManager manager;
   public final LorvoViaPrefs settings;

   public final void stopLastTask() {
      try {
         // Only the reference is dropped; the alarm itself is stopped through the scheduler below.
         if (this.task != null) {
            this.task = null;
         }

         AlarmScheduler current = this.scheduler;
         if (current != null) {
            ((AlarmManager) current.alarmManager).cancel((PendingIntent) current.pendingIntent);
            ((Context) current.owner).unregisterReceiver((BroadcastReceiver) current.receiver);
            // Fields are cleared only after cancelling and unregistering succeed; if either
            // throws, the catch logs it and this.scheduler keeps its old value.
            current.receiver = null;
            current.pendingIntent = null;
            current.callback = null;
            current.alarmManager = null;
            this.scheduler = null;
         }
      } catch (Exception e) {
         Utils.logSevereTagged("a", "stopLastUnfinishedTask exception:" + e.getMessage());
      }
   }

   public LorvoViaTask(Context context, LorvoViaManager manager) {
      this.context = context;
      this.manager = manager;
      this.settings = LorvoViaPrefs.getInstance(context);
   }
}
