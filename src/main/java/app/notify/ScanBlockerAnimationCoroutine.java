/*
 * Coroutine body that closes the pre-install popup. Without app info it dismisses the popup at
 * once; with app info it plays scan_blocker_dismiss on the target view and hands every saved value
 * to a PreInstallAnimationListener attached to that animation. It runs in one pass with no
 * suspension.
 */
package app.notify;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.AppContextHolder;
import kotlin.coroutines.Continuation;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import issue.report.AppInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScanBlockerAnimationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppInfo state;
    public final View view;
    public final View targetView;
    public final Animation animation;
    public final String source;
    public final String label;

    @Override
    public final Object invoke(Object p, Object p2) {
        return ((ScanBlockerAnimationCoroutine) create((CoroutineScope) p, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        AppInfo appInfo = this.state;
        if (appInfo != null) {
            View view = PreInstallPopup.popupView;
            Animation loadAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.scan_blocker_dismiss);
            // The listener gets the target view first and the other view second, the reverse of
            // this class's constructor parameter order.
            loadAnimation.setAnimationListener(new PreInstallAnimationListener(this.targetView, this.view, this.animation, appInfo, this.source, this.label));
            this.targetView.startAnimation(loadAnimation);
        } else {
            View view2 = PreInstallPopup.popupView;
            // With no app info there is nothing to hand to a listener, so the popup is dismissed
            // without any animation.
            PreInstallPopup.dismissPopup();
        }
        return Unit.INSTANCE;
    }

    public ScanBlockerAnimationCoroutine(AppInfo appInfo, View view, View view2, Animation animation, String str, String str2, Continuation continuation2) {
        super(2, continuation2);
        this.state = appInfo;
        this.view = view;
        // The third constructor argument is the view that gets animated.
        this.targetView = view2;
        this.animation = animation;
        this.source = str;
        this.label = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // Copies every captured value so the new instance behaves the same under its own
        // continuation.
        return new ScanBlockerAnimationCoroutine(this.state, this.view, this.targetView, this.animation, this.source, this.label, continuation2);
    }
}
