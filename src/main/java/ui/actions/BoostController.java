/*
 * Holds the views of the boost result panel and the figures to show. update stores a new
 * BoostResult, shows the progress view and starts a BackgroundTask of case 6 on a new thread. The
 * panel's messages go through the handler, and updateStats writes the counted figures into the two
 * text views.
 */
package ui.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.mpa.MpaUtils;

import app.task2.BackgroundTask;
import app.weltetec.MessageHandler;

/**
 * The result panel of a boost: a bar grows while a progress view shows, then the content appears
 * with the freed memory and the app count counting up (messages 123/125/127/129 handled by
 * MessageHandler type 8, driven by BackgroundTask cases 6 and 5).
 */
public class BoostController {
    public final Activity activity;
    public final Context context;
    /** Messages of the panel go here (MessageHandler type 8). */
    public final Handler handler;
    /** Told nothing itself; while it is set the bar animation runs before the content shows. */
    public Object callback;
    public final View barView;
    public final View progressView;
    public final View contentView;
    public final Button okButton;
    public final TextView titleText;
    public final TextView summaryText;
    public final View resultIcon;
    /** Freed memory shown as it counts up (may be null). */
    public TextView memoryText;
    /** App count shown as it counts up (may be null). */
    public TextView countText;
    /**
     * Starts with zero figures, so anything read before the first update sees nothing freed.
     */
    public BoostResult result = new BoostResult(0, 0, false);
    /** Set when the user closes the panel. */
    public boolean dismissed;

    public BoostController(Activity activity, View barView, View progressView, View contentView, Button okButton,
                           TextView titleText, TextView summaryText, View resultIcon) {
        this.activity = activity;
        // context is the same object as activity; callback starts as the activity too, so the bar
        // animation runs unless callback is cleared.
        this.context = activity;
        this.barView = barView;
        this.progressView = progressView;
        this.contentView = contentView;
        this.okButton = okButton;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.resultIcon = resultIcon;
        this.callback = activity;
        this.handler = new MessageHandler(this, 8);
    }

    /** Starts the result animation for [count] apps and [freedMemory] bytes. */
    public void update(int count, long freedMemory, boolean stopped) {
        // The result is replaced before the thread starts, so the task works on these figures;
        // each call starts another thread.
        this.result = new BoostResult(freedMemory, count, stopped);
        if (progressView != null) progressView.setVisibility(View.VISIBLE);
        new Thread(new BackgroundTask(this, 6)).start();
    }

    /** Shows the counted-up figures. */
    public static void updateStats(BoostController controller, long freedMemory, long appCount) {
        // Touches views, so it must run on the main thread; either text view may be absent, and is
        // then skipped.
        if (controller.memoryText != null) {
            controller.memoryText.setText(MpaUtils.formatSize(controller.context, freedMemory).toString());
        }
        if (controller.countText != null) {
            controller.countText.setText(String.valueOf(appCount));
        }
    }
}
