/*
 * Runs one debug-menu action, chosen by the int given at construction, and returns a short result
 * string. Actions 0, 2 and 3 start activities from the activity, and 1 calls
 * DebugMenuDialog.showDialog. Actions 4 and 5 store one of the activity's two sample tokens as the
 * SafetyNet access token, and 6 flips the leave-SafetyNet flag. Every other value tries a sign-in
 * with a saved OIDC access token.
 */
package app.debug;

import android.content.Intent;
import android.text.TextUtils;

import app.auth.AppAuthUtils;
import app.auth.CredentialUtils;

import com.pelsavio.tmmssuite.consumer.login.ui.SafetyNetBlockingActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity;
import com.pelsavio.tmmssuite.debug.MoreDebugActivity;
import com.pelsavio.tmmssuite.debug.scantest.ScanTestActivity;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.sso.OIDCState;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DebugMenuTask implements Callable {

    public final MoreDebugActivity activity;

    public final int action;

    public DebugMenuTask(MoreDebugActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public Object call() {

        switch (this.action) {

            case 0: {

                String tag = MoreDebugActivity.TAG;
                // Screen-opening actions return an empty string, as does the sign-in path.
                Intent intent = new Intent();
                intent.setClass(activity, SafetyNetBlockingActivity.class);
                activity.startActivity(intent);
                return "";
            }

            case 1: {

                String tag = MoreDebugActivity.TAG;
                DebugMenuDialog.showDialog(activity);
                return "";
            }

            case 2: {

                String tag = MoreDebugActivity.TAG;
                activity.startActivity(new Intent(activity, ScanTestActivity.class));
                return "";
            }

            case 3:

                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return "";

            case 4:

                PreferenceHelper.getInstance(AppContextHolder.context).setSafetynetAccessTokenByReferrer(activity.secondSampleToken);
                // Actions 4 and 5 differ only in which sample token they store; both return the
                // same label.
                return "Set Recover Token";

            case 5:

                PreferenceHelper.getInstance(AppContextHolder.context).setSafetynetAccessTokenByReferrer(activity.firstSampleToken);
                return "Set Recover Token";

            case 6:

                // Reads the stored flag and writes its negation; for example, a stored false
                // becomes true and the method returns "true".
                boolean shouldLeaveSafetynet = !PreferenceHelper.getInstance(AppContextHolder.context).getShouldLeaveSafetynet();
                PreferenceHelper.getInstance(AppContextHolder.context).setShouldLeaveSafetynet(shouldLeaveSafetynet);
                return java.lang.Boolean.toString(shouldLeaveSafetynet);

            default:
                // Only the first saved OIDC state is used; with no states, or with an empty token,
                // nothing is done and an empty string is returned.
                ArrayList states = CredentialUtils.getOidcStates(activity.getApplicationContext());
                if (!states.isEmpty()) {
                    String accessToken = ((OIDCState) states.get(0)).getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        AppAuthUtils.signInWithAccessToken(activity, activity.toString(), accessToken);
                    }
                }
                return "";
        }
    }
}
