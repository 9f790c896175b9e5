/*
 * Two-argument Kotlin function that the set-up account dialog's click listener passes to an
 * end-session call. Kind 0 starts sign-in and any other kind starts sign-up, both with the dialog
 * as host and the constant 112. Both arguments are ignored, and the function always returns Unit.
 */
package app.accountsetup;

import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import navigation.ActivityNavigator;

public final class SetUpAccountDialogCallback implements Function2 {
    
    public final int kind;
    
    public final SetUpAccountDialog dialog;
    
    @Override
    public final Object invoke(Object authorizationException, Object endSessionResponse) {
        switch (kind) {
            case 0:
                String tag = SetUpAccountDialog.TAG;
                dialog.getClass();
                ActivityNavigator.startSignIn(112, dialog);
                break;
            default:
                String tag2 = SetUpAccountDialog.TAG;
                dialog.getClass();
                ActivityNavigator.startSignUp(dialog, 112, 28);
                break;
        }
        // Returning Unit.INSTANCE meets the Function2 contract for a Kotlin function with no
        // meaningful result.
        Unit ret = Unit.INSTANCE;
        return ret;
    }
    
    public SetUpAccountDialogCallback(SetUpAccountDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
