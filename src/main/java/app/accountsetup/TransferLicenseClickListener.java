/*
 * Dialog click listener with untyped fields that are cast according to kind. Kinds 0 and 1 dismiss
 * the dialog, finish the target activity and start the transfer-license screen from context, with
 * extra passed as GK_KEY. Kind 0 expects the target to be the base-info page, and kind 1 expects
 * the login screen. Any other kind confirms a JavaScript prompt held in extra with the text of the
 * EditText held in context.
 */
package app.accountsetup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;

public final class TransferLicenseClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch and therefore the runtime types required of target, extra and context; a
     * mismatch throws ClassCastException.
     */
    public final int kind;

    public final Object target;

    public final Object extra;

    public final Object context;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.putExtra("GK_KEY", (String) extra);
                Context context2 = (Context)context;
                // The target is finished before the new screen is started from context, and both
                // steps use the intent built above.
                intent.setClass(context2, TransferLicense.class);
                ((CreateAccountBaseInfoPageActivity)target).finish();
                context2.startActivity(intent);
                break;
            case 1:
                dialogInterface.dismiss();
                Intent intent2 = new Intent();
                intent2.putExtra("GK_KEY", (String) extra);
                Context loginContext = (Context) this.context;
                intent2.setClass(loginContext, TransferLicense.class);
                ((Login)target).finish();
                loginContext.startActivity(intent2);
                break;
            default:
                ((JsPromptResult)extra).confirm(((EditText) context).getText().toString());
                break;
        }
    }

    public TransferLicenseClickListener(int kind, Object target, Object extra, Object context) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.context = context;
    }
}
