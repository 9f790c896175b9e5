/*
 * Shows a one-screen prompt with a looping animation and a skip button. onCreate inflates the
 * evrivo_promotion layout, wraps its views in a StateHolder, makes its root the content view and
 * wires the skip button. onResume starts the animation again each time the screen returns.
 */
package com.pelsavio.billingsecurity.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.click2.DebouncedClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.e_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import prefs.AppPrefs;

import app.ui.click.ClickHandler;

import approvedlist.StateHolder;

import app.config.AppUtils;

public class EvriVoPromptActivity extends BaseActivity {
    public static final int REQUEST_FLAG = 0;
    /**
     * Holds the inflated views; onResume reads the animation through it, so onCreate must have run
     * first.
     */
    public StateHolder binding;

    // Looks up a child of the inflated layout and fails with the missing view's resource name
    private static View requireView(View root, int id) {
        View found = e_2.c(id, root);
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Has to be requested before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.evrivo_promotion, null, false);
        LottieAnimationView promptAnimation = (LottieAnimationView) requireView(view, R.id.animation_view_prompt);
        TextView skipButton = (TextView) requireView(view, R.id.btn_skip);
        LinearLayout body = (LinearLayout) requireView(view, R.id.ly_body);
        TextView desc = (TextView) requireView(view, R.id.tv_desc);
        TextView title = (TextView) requireView(view, R.id.tv_title);
        // The skip text view is the one given a click listener below.
        StateHolder holder = new StateHolder((FrameLayout) view, promptAnimation, skipButton, body, desc, title, 6);
        binding = holder;
        // The shared holder class is tagged with its layout variant (6 here)
        FrameLayout root;
        switch (6) {
            case 5:
                root = (FrameLayout) holder.context;
                break;
            default:
                root = (FrameLayout) holder.context;
                break;
        }
        setContentView(root);
        AppUtils.configureWindow(this);
        // Writes false under first_use_pg each time this prompt is created.
        AppPrefs.editor.putBoolean("first_use_pg", false);
        // A touch outside the window does not close the prompt.
        setFinishOnTouchOutside(false);
        ((TextView) binding.view).setOnClickListener(new DebouncedClickListener(new ClickHandler(this, 4)));
    }

    @Override
    public final void onResume() {
        // The animation loops for as long as the prompt is visible and is set up again on every
        // resume.
        super.onResume();
        ((LottieAnimationView) binding.clientId).setImageAssetsFolder("anim/evrivo_promption/");
        ((LottieAnimationView) binding.clientId).setAnimation("evrivo_promption.json");
        ((LottieAnimationView) binding.clientId).loop(true);
        ((LottieAnimationView) binding.clientId).playAnimation();
    }
}
