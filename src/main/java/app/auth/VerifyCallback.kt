package app.auth

import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity

/**
 * The answer of a re-authentication (AppAuthUtils.launchVerifyAuth): whether the user signed in
 * again with the same account. The decompiled code names this type callback.VerifyCallback,
 * ck.VerifyCallback, verify.VerifyCallback and app.auth.VerifyCallback; they are all this one.
 */
interface VerifyCallback {
    /**
     * [success] is true only when [beforeAccount] (the account signed in before) and
     * [verifiedAccount] (the one just verified) are the same non-empty account. [code]: 0 on
     * success, 51001 the user cancelled, 51003 another account, 51004 the sign-in server could not
     * be reached, 51005 any other failure; [description] says why in words (null on success).
     */
    fun onVerifyResult(
        activity: AppAuthHandleActivity?,
        success: Boolean,
        beforeAccount: String?,
        verifiedAccount: String?,
        description: String?,
        code: Int,
    )
}
