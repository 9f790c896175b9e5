/*
 * The constructor builds the layout in code: the ring fills the frame and a centred column of two
 * texts sits on top of it, and the tick handler is created here. start resets progress and
 * launches a BackgroundTask on a new thread. stop only clears the running flag, and that flag is
 * also what keeps start from launching a second task. updateRing turns progress and the current
 * memory readings into the percent and angle fields.
 */
package com.pelsavio.optimizer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.mpa.MpaUtils;

import app.task2.BackgroundTask;
import app.weltetec.MessageHandler;

/**
 * The optimizer's memory ring: a [CircleView] that fills up to the share of memory in use, with
 * the used and total memory written inside. [start] runs the fill animation (BackgroundTask case
 * 8 sends 2100 ticks to [uiHandler], MessageHandler type 11 draws them, 2101 marks the end).
 */
public class CircleProgressMemory extends FrameLayout {
    /** Draws the ticks (MessageHandler type 11). */
    public final Handler uiHandler;
    /** Optional listener told of every tick before it is drawn. */
    public Handler handler;
    public final CircleView circleView;
    public final TextView usedText;
    public final TextView totalText;
    /** Total memory in bytes, -1 until read. */
    public long totalMemory = -1;
    public float progress;
    public float maxValue = 100f;
    public boolean running;
    public float angle;
    public float percent;

    public CircleProgressMemory(Context context) {
        this(context, null);
    }

    public CircleProgressMemory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is added first, so the texts are drawn over it.
        circleView = new CircleView(context, null);
        addView(circleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        usedText = new TextView(context);
        usedText.setTextSize(22f);
        usedText.setGravity(Gravity.CENTER);
        totalText = new TextView(context);
        totalText.setGravity(Gravity.CENTER);
        texts.addView(usedText);
        texts.addView(totalText);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        uiHandler = new MessageHandler(this, 11);
    }

    /** Starts the fill animation from 0. */
    public void start() {
        // A call while running is ignored, so only one task produces ticks at a time.
        if (running) return;
        progress = 0f;
        running = true;
        new Thread(new BackgroundTask(this, 8)).start();
    }

    public void stop() {
        // Only the flag changes; no thread is interrupted here.
        running = false;
    }

    /** Recomputes the ring from [progress] and the memory now in use. */
    public void updateRing() {
        // totalMemory is used once it is known; while it is still -1, the total is read again on
        // every call.
        long total = totalMemory > 0 ? totalMemory : MpaUtils.getTotalMemory();
        long avail = MpaUtils.getAvailableMemory(getContext());
        // Used share: a 4 GB total with 1 GB available gives 0.75, and a zero total gives 0.
        float used = total > 0 ? (float) (total - avail) / total : 0f;
        // progress is capped at maxValue, and a maxValue of 0 or less counts as full.
        float fraction = maxValue > 0 ? Math.min(1f, progress / maxValue) : 1f;
        // With a used share of 0.75 and progress 50 of 100, percent is 37.5 and the angle 135
        // degrees; at full progress they reach 75 and 270.
        percent = used * 100f * fraction;
        angle = 360f * used * fraction;
    }
}
