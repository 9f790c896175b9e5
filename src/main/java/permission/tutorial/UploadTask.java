/*
 * Holds one deferred action and the object it acts on, so the action can be posted to a handler or
 * thread and run later. run() picks the action by kind and casts target to the type that kind
 * needs. A target of the wrong type therefore fails with a ClassCastException when the task runs,
 * not when it is built. The three hint kinds share showHint, while the others call straight into
 * their owner.
 */
package permission.tutorial;

import android.view.View;

import app.weltetec.MessageHandler;
import com.pelsavio.tmmssuite.consumer.vpn.VpnAgentActivity;
import com.pelsavio.tmmssuite.supporttool.service.BackendService;
import diagnostics.DeviceLogCollector;

/**
 * Delayed steps of several owners, by [kind]: 0-2 a tutorial hint shows after its point was
 * tapped (Point Touch / Permission Touch / Point Hint listeners); 5 the VPN agent screen closes;
 * 11 the support tool collects the logs; 12 the collected logs are packed for upload.
 */
public final class UploadTask implements Runnable {
    public final Object target;
    public final int kind;

    public UploadTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Hides the tap picture with GONE, so it also gives up its layout space, and shows the hint in
     * its place.
     */
    private static void showHint(View touchImage, View hintLayout) {
        touchImage.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                PointTouchClickListener listener = (PointTouchClickListener) this.target;
                showHint(listener.touchImage, listener.hintLayout);
                return;
            }
            case 1: {
                PermissionTouchClickListener listener = (PermissionTouchClickListener) this.target;
                showHint(listener.touchImage, listener.hintLayout);
                return;
            }
            case 2: {
                PointHintClickListener listener = (PointHintClickListener) this.target;
                showHint(listener.touchImage, listener.hintLayout);
                return;
            }
            case 5:
                ((VpnAgentActivity) this.target).finish();
                return;
            case 11:
                ((BackendService) ((MessageHandler) this.target).target).uploader.collectAll();
                return;
            // Every kind not matched above, 12 included, ends up in this branch.
            default:
                ((DeviceLogCollector) this.target).compressLogs(100);
                return;
        }
    }
}
