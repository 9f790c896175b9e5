/*
 * Two-argument Kotlin function that the set-up account page's click listener passes to an
 * end-session call. Kind 0 starts sign-in and any other kind starts sign-up, both with the page
 * activity as host and the constant 112. Both arguments are ignored, and the function always
 * returns Unit.
 */
package app.accountsetup;

import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import navigation.ActivityNavigator;

public final class SetUpAccountPageCallback implements Function2 {
    
    public final int kind;
    
    public final SetUpAccountPageActivity activity;
    
    @Override
    public final Object invoke(Object authorizationException, Object endSessionResponse) {
        switch (kind) {
            case 0:
                String tag = SetUpAccountPageActivity.TAG;
                activity.getClass();
                ActivityNavigator.startSignIn(112, activity);
                break;
            default:
                String tag2 = SetUpAccountPageActivity.TAG;
                activity.getClass();
                ActivityNavigator.startSignUp(activity, 112, 28);
                break;
        }
        // Returning Unit.INSTANCE meets the Function2 contract for a Kotlin function with no
        // meaningful result.
        Unit ret = Unit.INSTANCE;
        return ret;
    }
    
    public SetUpAccountPageCallback(SetUpAccountPageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
