/*
 * Unlock click of LockScreenActivity, plus the password check shared by both lock screens. onClick
 * reads passwordInput. On success it clears the LOCK and LOCK_SIM flags; on failure it counts a
 * retry and empties the field. In both cases it then hides the keyboard and reports the outcome to
 * CallbackFunction.
 */
package app.lockscreen.listeners;

import android.content.Context;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.GuidHelper;

import app.HashUtil;
import app.listener.CallbackFunction;
import app.lock3.BoolHolder;
import sss.ResultUtils;

/**
 * "Unlock" on the lost device lock screen: the typed account password, or the security key sent
 * by mail, unlocks the device (CallbackFunction kind 3); a wrong one is counted and refused.
 */
public final class LockScreenHolder implements View.OnClickListener {
    public final LockScreenActivity activity;

    public LockScreenHolder(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String typed = activity.passwordInput.getText().toString();
        boolean unlocked = matches(activity, typed);
        if (unlocked) {
            ResultUtils.mmkv.putBoolean("LOCK", false);
            ResultUtils.mmkv.putBoolean("LOCK_SIM", false);
        } else {
            activity.retryCount++;
            activity.passwordInput.setText("");
            activity.showToast(activity.getString(R.string.incorrect_password));
        }
        activity.hideSoftInput();
        new CallbackFunction(this, 3).invoke(new BoolHolder(unlocked));
    }

    /** The account password (hashed with the account id) or the security key (with the device id). */
    public static boolean matches(Context context, String typed) {
        // Null or empty input fails at once, before any stored value is read.
        if (typed == null || typed.isEmpty()) {
            return false;
        }
        NetworkJobManager jobManager = NetworkJobManager.getInstance(context);
        String password = jobManager.getHashedPassword();
        // Password path: the SHA-256 of the typed text followed by the account id must equal the
        // stored hashed password. A missing or empty stored password skips to the key path.
        if (password != null && !password.isEmpty() && password.equals(HashUtil.hash(typed + jobManager.getAccountID(), "SHA-256"))) {
            return true;
        }
        String superKey = jobManager.getSuperKey();
        String guid = GuidHelper.getGuid(context);
        // The security-key path needs both a stored key and a device id; without either, the entry
        // fails.
        if (superKey == null || superKey.isEmpty() || guid == null) {
            return false;
        }
        String guidMd5 = HashUtil.hashBytes("MD5", guid.getBytes());
        // The device id is MD5-hashed first. That digest string is appended to the typed key, and
        // the SHA-256 of the result is compared with the stored key.
        return superKey.equals(HashUtil.hash(typed + guidMd5, "SHA-256"));
    }
}
