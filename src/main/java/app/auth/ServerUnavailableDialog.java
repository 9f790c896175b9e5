/*
 * Coroutine body that shows a modal "server unavailable" alert for a given error code. The
 * constructor captures the Context and the code. Kotlin's coroutine machinery calls create and
 * then invokeSuspend, which builds the dialog, dims the screen behind it and shows it. Because the
 * body touches views, it has to run on a thread allowed to show dialogs.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import kotlin.coroutines.Continuation;
import app.license.DialogClickListener;
import dialog.AlertDialogBuilder;
import debug.DebugLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;


public final class ServerUnavailableDialog extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;
    public final String $errorCode;

    public ServerUnavailableDialog(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.$errorCode = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets its own instance carrying the same context and error code, bound to the
        // new continuation.
        return new ServerUnavailableDialog(context, $errorCode, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> continuation) {
        return ((ServerUnavailableDialog) create(p1, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result before any UI work, so no dialog is shown in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        Context context = this.context;
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
        alertDialogBuilder.setTitle(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.server_unavailable_title);
        // The message is the localized text joined with "\n\nERR_CODE:", followed by the captured
        // code. For code "503", it ends in a blank line and then "ERR_CODE:503".
        alertDialogBuilder.message = DebugLog.builder(context.getString(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.server_unavailable_msg), "\n\nERR_CODE:").append($errorCode).toString();
        alertDialogBuilder.setPositiveButton(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.ok, new DialogClickListener(1));
        Dialog dialogA = alertDialogBuilder.create();
        Window window = dialogA.getWindow();
        // Flag value 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND. getWindow can return null,
        // so each window call is guarded.
        if (window != null) {
            window.addFlags(2);
        }
        Window window2 = dialogA.getWindow();
        if (window2 != null) {
            // With dimming on, 0.5 darkens the content behind the dialog to half strength.
            window2.setDimAmount(0.5f);
        }
        dialogA.show();
        return Unit.INSTANCE;
    }
}
