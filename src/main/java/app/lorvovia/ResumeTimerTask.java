/*
 * Holds the repeating timer action that LorvoViaManager schedules at the resume interval, along
 * with the manager it belongs to. stop cancels the action, purges the timer and drops both
 * references, so the manager can install a fresh pair; any exception is logged rather than thrown.
 */
package app.lorvovia;

import app.Utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import state.TimerAction;
import app.renmerio.LorvoViaPrefs;

public final class ResumeTimerTask {
   public TimerAction task;
   public Timer timer;
   public final Context context;
   public final LorvoViaManager manager;
   public final LorvoViaPrefs settings;

   public ResumeTimerTask(Context context, LorvoViaManager manager) {
      this.context = context;
      this.manager = manager;
      this.settings = LorvoViaPrefs.getInstance(context);
   }

   /**
    * The action is cancelled first so that it cannot fire again once the timer reference is
    * dropped.
    */
   public final void stop() {
      try {
         TimerTask current = this.task;
         Timer currentTimer;
         if (current != null) {
            current.cancel();
            this.task = null;
         }

         currentTimer = this.timer;
         if (currentTimer != null) {
            currentTimer.purge();
            this.timer = null;
         }
      } catch (Exception e) {
         Utils.logSevereTagged("d", "stopLastUnfinishedTask exception:" + e.getMessage());
      }
   }
}
