/*
 * Holds the Timer and repeating TimerAction for a periodic check, which LorvoViaManager creates
 * and schedules. stop cancels the action and drops the timer so that a new pair can be installed.
 */
package app.lorvovia;

import app.Utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import state.TimerAction;
import app.renmerio.LorvoViaPrefs;

public final class CheckTimerTask {
   public TimerAction task;
   public Timer timer;
   public final Context context;
   public final LorvoViaPrefs settings;

   public CheckTimerTask(Context context) {
      this.context = context;
      this.settings = LorvoViaPrefs.getInstance(context);
   }

   /**
    * Synchronized on this object, matching the manager's synchronized block that stops and
    * reschedules; exceptions are logged, not thrown.
    */
   public final synchronized void stop() {
      try {
         TimerTask current = this.task;
         Timer currentTimer;
         if (current != null) {
            current.cancel();
            this.task = null;
         }

         currentTimer = this.timer;
         if (currentTimer != null) {
            // purge clears the cancelled action from the timer's queue before the reference is
            // dropped.
            currentTimer.purge();
            this.timer = null;
         }
      } catch (Exception e) {
         Utils.logSevereTagged("c", "stopLastUnfinishedTask exception:" + e.getMessage());
      }
   }
}
