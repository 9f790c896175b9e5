/*
 * Builds the overlay by inflating the scanning layout straight into this FrameLayout with
 * attachToRoot true, so the three views found by ID are its own descendants. The window manager is
 * fetched once at construction and kept together with the context. handler is static, so it is one
 * field shared by every instance.
 */
package com.pelsavio.billingsecurity.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/**
 * The pay guard's check overlay as a window (the same views as ScanActivity): the scan view, then
 * the blocker with its spinner, then it goes away (FloatingWindowAnimationListener). handler, when
 * set, hears message 2 when the blocker is gone.
 */
public final class FloatingWindow extends FrameLayout {
    /**
     * Static, so the one listener is shared by every FloatingWindow; it stays null until something
     * assigns it.
     */
    public static Handler handler;

    public final Context context;
    public final WindowManager windowManager;
    public final View scanView;
    public final View blockerView;
    public final View spinnerView;

    public FloatingWindow(Context context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.activity_billingsecurity_scanning, this, true);
        scanView = findViewById(R.id.iv_splash);
        blockerView = findViewById(R.id.ll_body);
        spinnerView = findViewById(R.id.iv_spinner);
    }
}
