/*
 * Holds two untyped slots, value and extra, whose meaning depends on the kind set by the
 * constructor. Kind 0 is the lazily created shared instance: a full-screen LinearLayout with the
 * lockscreen layout inflated into it, which getLayout returns. Kind 11 pairs an
 * EvriVoHistoryFragment with the ResultRecorder for postResults, kind 13 holds two strings that
 * toString prints, and onSplashProgress expects an ImageView in value and a LandingPage in extra.
 * getLayout, postResults and onSplashProgress cast the slots without checking kind, so callers
 * must match the method to the constructor they used.
 */
package app.lockscreen.listeners;

import android.view.View;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;


import app.listener.EvriVoHistoryFragment;
import app.listener.RunnableTask;
import evrivo.ResultRecorder;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.LandingPage;

import java.util.ArrayList;

/**
 * Multi-purpose holder; {@code kind} selects how {@code value} and {@code extra} are used.
 */
public final class LockScreenLayoutHolder {

    /**
     * Created by the first getInstance call and then reused; it holds the kind 0 layout.
     */
    public static LockScreenLayoutHolder instance;

    public final int kind;

    public Object value;
    public Object extra;

    public LockScreenLayoutHolder(Context context) {
        kind = 0;
        this.value = new LinearLayout(context);
        ((LinearLayout) this.value).setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // inflate with attachToRoot true returns the root it attached to, so extra ends up as the
        // same LinearLayout as value, not as the inflated child.
        this.extra = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lockscreen, (LinearLayout) this.value, true);
    }


    /**
     * Argument order matters: obj goes to extra and obj2 to value, the reverse of the (int,
     * Object, Object) constructor.
     */
    public LockScreenLayoutHolder(Object obj, Object obj2, int value) {
        this.kind = value;
        this.extra = obj;
        this.value = obj2;
    }

    public LockScreenLayoutHolder(EvriVoHistoryFragment evriVoHistoryFragment) {
        this.kind = 11;
        this.value = evriVoHistoryFragment;
        this.extra = ResultRecorder.getInstance();
    }


    /**
     * value and extra stay null here, and second is not stored.
     */
    public LockScreenLayoutHolder(int i, int second) {
        this.kind = i;
    }

    public LockScreenLayoutHolder(int kind, Object obj, Object o2) {
        this.kind = kind;
        this.value = obj;
        this.extra = o2;
    }


    @Override
    public final String toString() {
        int kind = this.kind;
        switch(kind) {
            case 13:
                return "Name: " + (String)this.value + ", Key: " + (String)this.extra;
            default:
                return super.toString();
        }
    }

    public final synchronized LinearLayout getLayout() {
        return (LinearLayout) this.extra;
    }

    /**
     * Synchronized lazy creation: the first caller's context builds the layout, and contexts
     * passed on later calls are ignored.
     */
    public static synchronized LockScreenLayoutHolder getInstance(Context context) {
        if (LockScreenLayoutHolder.instance == null) {
            LockScreenLayoutHolder.instance = new LockScreenLayoutHolder(context);
        }

        return LockScreenLayoutHolder.instance;
    }


    /**
     * Clears pending messages on the fragment's handler and posts the given results.
     */
    public final void postResults(ArrayList infos){
        final EvriVoHistoryFragment fragment = (EvriVoHistoryFragment) this.value;
        final Handler handler = (fragment).handler;

        // A null token removes every pending callback and message on that handler, so only the
        // newest results are delivered.
        handler.removeCallbacksAndMessages((Object) null);

        handler.post(new RunnableTask(0, fragment, infos));
    }


    public final void onSplashProgress(float percentage) {
        // Past 60% progress the footer image starts the dismiss animation and is made VISIBLE (0);
        // the visibility check keeps this from repeating.
        if ((percentage > 0.6F) && ((ImageView) this.value).getVisibility() != 0) {
            ((ImageView) this.value).startAnimation(AnimationUtils.loadAnimation(((LandingPage) this.extra), R.anim.splash_footer_dismiss));
            ((ImageView) this.value).setVisibility(View.VISIBLE);
        }
        // Past 86% the landing page moves on once; animationDone stops later calls from navigating
        // again, so at 0.9 both branches run on the first call and neither runs after that.
        if (percentage > 0.86F && !((LandingPage) this.extra).animationDone) {
            LandingPage.gotoNextPage((LandingPage) this.extra, ((LandingPage) this.extra).showEula);
            ((LandingPage) this.extra).animationDone = true;
        }
    }

}
