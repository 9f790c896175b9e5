/*
 * A Runnable whose caseId picks one SIM-check action. It holds no other state and takes the
 * application context from AppContextHolder when it needs one. Case 4 sets, saves and applies the
 * lock flag. Cases 2 and 3 open the lock screen only while that flag reports a SIM lock. Cases 5
 * to 7 only log, and any other case does nothing.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;

import app.AppContextHolder;
import app.Utils;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;
import com.pelsavio.tmmssuite.tracker.TrackerHelper;

import sss.ResultUtils;

/**
 * Runnables by case. 2 to 7 are the SIM watch actions of lost-device protection, run by the SIM
 * check (BackgroundTask case 10) after it compared the stored SIM id with the current one:
 * 4 first action of a replaced or removed SIM: with the SIM watch on, the phone is locked by SIM
 * (the reverse of ValriRexUtils.unlockSim); 2 second action: a phone locked by SIM shows the lock
 * screen; 3 same SIM while still locked by SIM: the lock screen shows again; 5 removed, 6 inserted,
 * 7 unchanged: logged.
 * 8 and 9 (MainService's start thread, SecurityUtils.scheduler) have no work that the code names.
 */
public final class SimCheckAction implements Runnable {
    public final int caseId;

    public SimCheckAction(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 4:
                // When the SIM watch is off, this case changes nothing, so a SIM change alone does
                // not set the lock.
                if (TrackerHelper.isSimWatchEnabled()) {
                    Utils.logSevereTagged("TMMSLDP", "sim check, lock by SIM change");
                    // The flag is written into the store first; only then is it saved through the
                    // application context and applied with update(true).
                    ResultUtils.mmkv.putBoolean("LOCK_SIM", true);
                    ResultUtils.save(AppContextHolder.getContext());
                    ResultUtils.update(true);
                }
                return;
            case 2:
            case 3:
                // Cases 2 and 3 share this check, so they open the lock screen only while the SIM
                // lock flag is on; otherwise they return without effect.
                if (ResultUtils.isLockedBySim()) {
                    Context context = AppContextHolder.getContext();
                    Intent intent = new Intent(context, LockScreenActivity.class);
                    // NEW_TASK is required because the application context is not an activity and
                    // has no task of its own to start into.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            case 5:
                // Cases 5 to 7 only write a log line under the same tag and change no state.
                Utils.logSevereTagged("TMMSLDP", "sim check, removed action");
                return;
            case 6:
                Utils.logSevereTagged("TMMSLDP", "sim check, inserted action");
                return;
            case 7:
                Utils.logSevereTagged("TMMSLDP", "sim check, unchanged action");
                return;
            default:
                return;
        }
    }
}
