/*
 * A Handler on the main looper, so messages posted from any thread update the fragment's views on
 * the UI thread.
 */
package media.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.scan.settings.ThreatStatusFragment;

/**
 * Main-thread handler of the threat status card: message 2 shows the scan percentage, message 3
 * redraws the whole status once a scan has finished or stopped.
 */
public final class ArpCallback extends Handler {
    public final Object host;
    public final ThreatStatusFragment fragment;

    public ArpCallback(Object host, ThreatStatusFragment fragment) {
        // Binding to the main looper, not the creating thread's, lets a scan thread build and post
        // to this handler.
        super(Looper.getMainLooper());
        this.host = host;
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // The text view may not exist yet, or any more, so the update is skipped then;
                // e.g. percent 42 shows "42%".
                if (fragment.percentageText != null) {
                    fragment.percentageText.setText(fragment.percent + "%");
                }
                break;
            case 3:
                fragment.updateStatus();
                break;
            // Any other message code is ignored.
            default:
                break;
        }
    }
}
