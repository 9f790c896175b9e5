/*
 * One Runnable type serves several owners. The constructor stores an owner and a case number, and
 * run casts the owner to the type that case expects, so a mismatched pair throws
 * ClassCastException when it runs. Unknown cases return without effect.
 */
package androidx.activity;

import android.content.Intent;
import android.view.View;

import app.misc.MultiPurposeHandler;
import app.scan.check.AppCheckManager;

import calllog.CallHistoryDao;

import com.pelsavio.billingsecurity.ui.ScanActivity;
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity;
import com.pelsavio.tmmssuite.AiChatbotActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.ItemViewInfo;

/**
 * Runnables posted by several screens, by case number:
 * 14 ends the Pay Guard check of the launched app (AppCheckManager, 2 s after its last result),
 * 16 empties the call history (run on the repository's executor),
 * 20 reloads the notification center's lists, 23 opens the chatbot page once its URL is built,
 * 27 leaves the SafetyNet block on the welcome screen and signs in, 28 brings one feature card in.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final int caseId;

    public b_2(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 14: {
                // The checks are done: the scan overlay, when it shows, plays its closing step.
                AppCheckManager manager = (AppCheckManager) this.owner;
                // running is a static flag, so the finalize step is only started while a check is
                // under way. Otherwise nothing happens.
                if (AppCheckManager.running) {
                    Intent intent = new Intent(manager.context, ScanActivity.class);
                    intent.setAction("com.pelsavio.tmmssuite.action.SCAN_FINALIZE");
                    // NEW_TASK lets a context that need not be an activity start a screen.
                    // SINGLE_TOP sends the action to a ScanActivity already on top instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    manager.context.startActivity(intent);
                }
                return;
            }
            case 16:
                ((CallHistoryDao) this.owner).deleteAll();
                return;
            case 20:
                ((NotificationCenterActivity) this.owner).refreshData();
                return;
            case 23: {
                AiChatbotActivity activity = (AiChatbotActivity) this.owner;
                // chatbotUrl is read when the runnable runs, not when it is posted, so it has to
                // be set before the post.
                activity.webView.loadUrl(activity.chatbotUrl);
                return;
            }
            case 27: {
                // Same as WelcomeActivity.onResume with both SafetyNet flags set.
                WelcomeActivity activity = (WelcomeActivity) ((MultiPurposeHandler) this.owner).target;
                // The handler's target is the welcome screen, and clicking its accept button runs
                // the same path as a user tap.
                activity.acceptButton.performClick();
                return;
            }
            case 28: {
                // The card was laid out invisible; it fades in.
                View view = ((ItemViewInfo) this.owner).view;
                // Alpha drops to 0 before the view becomes visible, so it never shows fully opaque
                // for a frame. The animation then raises it to 1 over 300 ms.
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f).setDuration(300L).start();
                return;
            }
            default:
                return;
        }
    }
}
