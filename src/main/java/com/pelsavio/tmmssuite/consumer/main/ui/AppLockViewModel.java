/*
 * Handles the end-session result after sign-out verification. With no exception and an
 * EndSessionResponse, it logs and calls AppUtils.signOut with the application context; otherwise
 * it only logs the error.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import app.Utils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.EndSessionResponse;

/**
 * The settings page's sign-out, once the user has been verified: receives (exception, response)
 * of the ended session. A clean end signs the app out; an error is only logged and the user stays
 * signed in. Raw, like the other auth callbacks: initAuth's callback type says String, the
 * end-session result it is handed is not.
 */
public final class AppLockViewModel implements Function2 {
    public final CustomizedSettingsController controller;
    public final int kind;

    public AppLockViewModel(CustomizedSettingsController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object exception, Object response) {
        // Both conditions are needed: a null exception with a response of another type still takes
        // the error branch.
        if (exception == null && response instanceof EndSessionResponse) {
            Utils.logNoticeTagged("AppAuth", "start sign out tmms");
            app.util.AppUtils.signOut(controller.activity.getApplicationContext(), "user signout manually", true);
        } else {
            // An AuthorizationException is logged as "code,error"; anything else, including a null
            // exception with the wrong response type, logs the fixed text.
            String error = exception instanceof AuthorizationException
                    ? ((AuthorizationException) exception).code + "," + ((AuthorizationException) exception).error
                    : "end session response is null";
            Utils.logNoticeTagged("sign out error", error);
        }
        return Unit.INSTANCE;
    }
}
