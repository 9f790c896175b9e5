/*
 * Receiver whose mode picks one of two jobs. Mode 0 starts MonitorEnsureRunningService with the
 * monitor_ensure action when a context exists and TrackerUtils.isEnabled returns true. Any other
 * mode shows a long toast whose message depends on whether the intent's action is the super-key
 * success action.
 */
package app.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.common.MonitorEnsureRunningService;
import com.pelsavio.tmmssuite.tracker.TrackerUtils;

public final class ServiceEnsureReceiver extends BroadcastReceiver {
    public final int mode;

    public ServiceEnsureReceiver(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (this.mode) {
            case 0: {
                try {
                    if (context != null) {
                        if (TrackerUtils.isEnabled(context)) {
                            final Intent monitorEnsureService = new Intent(context, MonitorEnsureRunningService.class);
                            monitorEnsureService.setAction("com.pelsavio.tmms.monitor_ensure");
                            try {
                                context.startService(monitorEnsureService);
                                return;
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                                return;
                            }
                        }
                        return;
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                break;
            }
            default: {
                // Any action other than the success one, including a null action, selects the
                // network-error message.
                Toast.makeText(context, context.getString("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.succ".equals(intent.getAction()) ? R.string.send_super_key_success : R.string.network_error_send_super_key), 1).show();
            }
        }
    }
}
