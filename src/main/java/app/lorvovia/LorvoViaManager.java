/*
 * Runs a screen-off mode. When check mode is on and the screen is off, enterLorvoVia writes close
 * status 0, starts an alarm-driven periodic check and, if scheduled sync is enabled, a resume
 * timer. finishLorvoVia stops the timers, may restore saved wifi and bluetooth state, and clears
 * the stored flags. State lives in MMKV-backed prefs and in the started flag, which keeps enter
 * and finish from running twice. Helpers are created lazily and kept in fields, so each start call
 * stops the previous run before it schedules a new one.
 */
package app.lorvovia;

import android.content.Context;
import android.os.PowerManager;

import androidx.emoji2.text.WebViewAuthorizationService;

import com.tencent.mmkv.MMKV;
import com.pelsavio.optimizer.lorvovia.business.LorvoViaReceiver;

import java.util.Timer;

import app.task2.BackgroundTask;
import app.renmerio.LorvoViaPrefs;
import restorer.ConnectionRestorer;
import app.optimizer.DeviceUtil;
import app.optimizer.WifiSettings;
import app.repack.AlarmScheduler;
import state.ItemSettings;
import state.ScreenState;
import state.TimerAction;

public final class LorvoViaManager {
   public static LorvoViaManager instance;
   public LorvoViaReceiver receiver;
   public LorvoViaTask task;
   public WebViewAuthorizationService bluetoothTask;
   public ResumeTimerTask resumeTask;
   public CheckTimerTask checkTask;
   public boolean started = false;
   /**
    * Read by restoreConnections through the helper's back reference to decide whether wifi is
    * restored and the bluetooth item is checked.
    */
   public boolean connectionsClosed = false;
   public ScreenState currentState = null;
   public final Context context;
   public final LorvoViaPrefs settings;

   public final void startPeriodicCheck() {
      if (this.task == null) {
         this.task = new LorvoViaTask(this.context, this);
      }

      LorvoViaTask periodic = this.task;
      // The earlier alarm is stopped before task and scheduler are replaced, so only one periodic
      // alarm is pending.
      periodic.stopLastTask();
      periodic.task = new BackgroundTask(periodic, 4);
      Context taskContext;
      periodic.scheduler = new AlarmScheduler(taskContext = periodic.context);
      // Interval in minutes from prefs, default 1, passed on as minutes * 60; for example, 5 gives
      // 300.
      int minutes = ((MMKV) LorvoViaPrefs.getInstance(taskContext).b).getInt("time_when_smart_screen_check", 1);
      periodic.scheduler.scheduleTimer(periodic.task, minutes * 60);
   }

   public final void restoreConnections() {
      if (this.bluetoothTask == null) {
         this.bluetoothTask = new WebViewAuthorizationService(this.context, this);
      }

      WebViewAuthorizationService restorer = this.bluetoothTask;
      // Does nothing unless check mode is on; otherwise the restore decisions run under the shared
      // prefs lock.
      if (((LorvoViaPrefs) restorer.c).isLorvoViaCheckMode()) {
         synchronized (LorvoViaPrefs.LOCK) {
            LorvoViaManager owner = (LorvoViaManager) restorer.d;
            restore: {
               if (owner.connectionsClosed) {
                  ScreenState state = owner.currentState;
                  // Wifi is restored only if connections were closed, the current state is null or
                  // inactive or its wifi reminder is off, the device supports wifi, and original
                  // wifi was saved as on.
                  if (((state == null ? true : !state.isActive()) || !WifiSettings.getInstance().wifiReminder)
                        && DeviceUtil.isWifiSupported()
                        && ((LorvoViaPrefs) restorer.c).q("orginal_wifi", false)) {
                     new ConnectionRestorer((Context) restorer.b, 6).execute();
                  }

                  String tag = DeviceUtil.TAG;
                  ItemSettings items = ((LorvoViaManager) restorer.d).currentState;
                  // leave bluetooth alone when the current state has ITEM_TURN_OFF_BLUETOOTH set
                  if (items == null ? false : items.getBoolean("ITEM_TURN_OFF_BLUETOOTH", true)) {
                     // Leaving the labelled block skips the bluetooth restore below.
                     break restore;
                  }
               } else {
                  String tag = DeviceUtil.TAG;
               }

               // Reached when connections were not closed, or the state is null, or its bluetooth
               // item is false; bluetooth is restored if it was saved as on.
               if (((LorvoViaPrefs) restorer.c).q("smart_screen_original_bluetooth", false)) {
                  new ConnectionRestorer((Context) restorer.b, 4).execute();
               }
            }
         }

         // Sets the helper's a_4 flag after the locked section, whether or not a restorer was
         // started.
         restorer.a_4 = true;
      }
   }

   public final void startCheckTimer() {
      if (this.checkTask == null) {
         this.checkTask = new CheckTimerTask(this.context);
      }

      CheckTimerTask check = this.checkTask;
      // Locking check matches CheckTimerTask.stop, so stopping and rescheduling happen as one
      // step.
      synchronized (check) {
         check.stop();
         check.task = new TimerAction(check, 1);
         check.timer = new Timer();
         // First run after 120000 ms (2 minutes), then every 60000 ms.
         check.timer.schedule(check.task, 120000L, 60000L);
      }
   }

   public final void startResumeTimer() {
      if (this.resumeTask == null) {
         this.resumeTask = new ResumeTimerTask(this.context, this);
      }

      ResumeTimerTask resume = this.resumeTask;
      // Any previous action is cancelled before a new one replaces it.
      resume.stop();
      resume.task = new TimerAction(resume, 2);
      resume.timer = new Timer();
      // Default 15 minutes; 15 gives 15 * 60 * 1000 = 900000 ms for both the delay and the period.
      int minutes = ((MMKV) LorvoViaPrefs.getInstance(resume.context).b).getInt("time_when_smart_screen_resume", 15);
      TimerAction action = resume.task;
      if (action != null) {
         resume.timer.schedule(action, (long) (minutes * 60 * 1000), (long) (minutes * 60 * 1000));
      }

   }

   public final void resetConnectionStatus() {
      LorvoViaPrefs prefs = this.settings;
      // Only a stored status of 1 triggers restoreConnections; an unset value reads as 2.
      if (((MMKV) prefs.b).getInt("close_all_connection_status", 2) == 1) {
         this.restoreConnections();
      }

      // The saved original flags are cleared afterwards, so a later restore finds nothing to
      // restore until they are saved again.
      prefs.u("orginal_wifi", false);
      prefs.u("mobile_data_connection", false);
      prefs.u("smart_screen_original_bluetooth", false);
      prefs.u("smart_screen_original_autosync", false);
   }

   public final void enterLorvoVia() {
      // The started flag turns repeat calls into no-ops until finishLorvoVia clears it.
      if (!this.started) {
         LorvoViaPrefs prefs = this.settings;
         if (prefs.isLorvoViaCheckMode()) {
            this.started = true;
            if (!prefs.isScheduleSyncEnabled()) {
               prefs.u("schedule_sync", true);
            }

            if (((MMKV) prefs.b).getInt("close_all_connection_status", 2) == 1) {
               this.restoreConnections();
            }

            // Status 0 and the timers are set only while the screen is off; with the screen on,
            // started stays true but nothing is scheduled.
            if (!((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
               this.setCloseStatus(0);
               this.startPeriodicCheck();
               if (prefs.isScheduleSyncEnabled()) {
                  this.startResumeTimer();
               }
            }

         }
      }
   }

   /**
    * Clearing started first lets enterLorvoVia run again afterwards. Timers are stopped before
    * the connection status is reset, and status 2 equals the default read elsewhere.
    */
   public final void finishLorvoVia() {
      if (this.started) {
         this.started = false;
         LorvoViaTask periodic = this.task;
         if (periodic != null) {
            periodic.stopLastTask();
            this.task = null;
         }

         ResumeTimerTask resume = this.resumeTask;
         if (resume != null) {
            resume.stop();
            this.resumeTask = null;
         }

         CheckTimerTask check = this.checkTask;
         if (check != null) {
            check.stop();
            this.checkTask = null;
         }

         LorvoViaPrefs prefs = this.settings;
         prefs.u("schedule_sync", false);
         // resetConnectionStatus still sees the old close status, so a stored 1 triggers a restore
         // before status 2 is written.
         this.resetConnectionStatus();
         this.setCloseStatus(2);
         resume = this.resumeTask;
         if (resume != null) {
            resume.stop();
            this.resumeTask = null;
         }

         check = this.checkTask;
         if (check != null) {
            check.stop();
            this.checkTask = null;
         }

         prefs.u("schedule_sync", false);
      }
   }

   public LorvoViaManager(Context context) {
      this.context = context;
      this.settings = LorvoViaPrefs.getInstance(context);
   }

   /**
    * Written to the MMKV store behind the prefs: 0 on entry, 2 on finish; a value of 1 makes enter
    * and reset restore connections.
    */
   public final void setCloseStatus(int status) {
      ((MMKV) this.settings.b).putInt("close_all_connection_status", status);
   }
}
