package app.auth

import android.content.Context
import com.pelsavio.tmmssuite.service.PreferenceHelper

/** The sign-in tokens that the install referrer handed to this install. */
object TokenStore {
    /** The access token of the referrer's account ("" when none). */
    @JvmStatic
    fun getAccessToken(context: Context): String =
        PreferenceHelper.getInstance(context).getAccessTokenByReferrer() ?: ""

    /** The SafetyNet access token of the referrer's account ("" when none). */
    @JvmStatic
    fun getFallbackAccessToken(context: Context): String =
        PreferenceHelper.getInstance(context).getSafetynetAccessTokenByReferrer() ?: ""
}
