/*
 * Applies a security status to the main screen for a presenter. The coroutine takes the activity
 * from the presenter, stores level as the activity's riskCount, then picks one of four view setups
 * from the value OrdinalMapper.ordinal returns for state. invoke and create follow the Kotlin
 * suspend-lambda pattern: they copy the captured presenter, state and level into a new instance
 * bound to the given continuation, then run invokeSuspend. The body never suspends, so it finishes
 * in one call. Because it changes views directly, it must run on the thread that owns the
 * activity's views.
 */
package app.mitarix;

import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmmssuite.consumer.main.ui.MainActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.MainActivityListener;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import enums.OrdinalMapper;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class StatusUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivityListener presenter;
    public final int state;
    public final int level;

    public StatusUpdateCoroutine(MainActivityListener presenter, int state, int level, Continuation continuation) {
        super(2, continuation);
        this.presenter = presenter;
        this.state = state;
        this.level = level;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a new copy bound to p2 and runs it at once; create ignores p1, and invokeSuspend
        // ignores the Unit passed to it.
        return ((StatusUpdateCoroutine) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);

    }

    @Override
    public final Continuation create(Object p1, Continuation continuation) {
        return new StatusUpdateCoroutine(this.presenter, this.state, this.level, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MainActivity activity = this.presenter.activity;
        // riskCount is set before the switch, so it is updated even when the mapped value matches
        // no case.
        activity.riskCount = this.level;
        TextView textView;
        // There is no default branch, so only mapped values 0 to 3 change any views; any other
        // value leaves the screen as it was.
        switch (OrdinalMapper.ordinal(this.state)) {
            case 0:
                // Only this branch clears statusUpdatePending; the other three leave the flag
                // unchanged.
                activity.statusUpdatePending = false;
                activity.scanButton.setBackgroundResource(2131231079);
                activity.statusBackground.setImageResource(2131230927);
                // Case 0 hides the fix layout and shows statusImage and the OK layout, whose text
                // is set to status_protected in status_green.
                activity.fixStatusLayout.setVisibility(View.GONE);
                activity.statusImage.setImageResource(2131231373);
                activity.statusImage.setVisibility(View.VISIBLE);
                activity.okStatusLayout.setVisibility(View.VISIBLE);
                activity.statusOkText.setText(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.status_protected);
                textView = activity.statusOkText;
                textView.setTextColor(activity.getResources()
                        .getColor(com.pelsavio.tmmspersonal.jp.googleplayversion.R.color.status_green));
                break;
            case 1:
                // Cases 1 to 3 follow one pattern: hide the OK layout, refresh the status text,
                // start the ripple animation, then set the button background, status background,
                // three ripple images, arrow and fix-text color. They differ only in the resource
                // ids and the color: health_check_good, status_orange or status_red.
                activity.okStatusLayout.setVisibility(View.GONE);
                activity.updateStatusText();
                activity.startRippleAnim();
                activity.scanButton.setBackgroundResource(2131231079);
                activity.statusBackground.setImageResource(2131230927);
                activity.rippleImage1.setImageResource(2131231370);
                activity.rippleImage2.setImageResource(2131231371);
                activity.rippleImage3.setImageResource(2131231372);
                activity.statusFixText.setTextColor(activity.getResources()
                        .getColor(com.pelsavio.tmmspersonal.jp.googleplayversion.R.color.health_check_good));
                activity.statusArrow.setImageResource(2131231439);
                break;
            case 2:
                activity.okStatusLayout.setVisibility(View.GONE);
                activity.updateStatusText();
                activity.startRippleAnim();
                activity.scanButton.setBackgroundResource(2131231081);
                activity.statusBackground.setImageResource(2131230929);
                activity.rippleImage1.setImageResource(2131231460);
                activity.rippleImage2.setImageResource(2131231461);
                activity.rippleImage3.setImageResource(2131231462);
                activity.statusArrow.setImageResource(2131231443);
                textView = activity.statusFixText;
                textView.setTextColor(activity.getResources()
                        .getColor(com.pelsavio.tmmspersonal.jp.googleplayversion.R.color.status_orange));
                break;
            case 3:
                activity.okStatusLayout.setVisibility(View.GONE);
                activity.updateStatusText();
                activity.startRippleAnim();
                activity.scanButton.setBackgroundResource(2131231080);
                activity.statusBackground.setImageResource(2131230928);
                activity.rippleImage1.setImageResource(2131231423);
                activity.rippleImage2.setImageResource(2131231424);
                activity.rippleImage3.setImageResource(2131231425);
                activity.statusArrow.setImageResource(2131231442);
                textView = activity.statusFixText;
                textView.setTextColor(activity.getResources()
                        .getColor(com.pelsavio.tmmspersonal.jp.googleplayversion.R.color.status_red));
                break;
        }
        return Unit.INSTANCE;
    }
}
