/*
 * Opens an MMKV store named "AiChatbotUtil" on first use and saves the tomo token under
 * "tomo_token" in the default SharedPreferences, not in that store.
 */
package app.chatbot

import android.preference.PreferenceManager
import app.AppContextHolder
import com.tencent.mmkv.MMKV

object ChatbotPrefs {

    val cache: MMKV = MMKV.mmkvWithID("AiChatbotUtil")
    fun saveTomoToken(tomoToken: String?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.appContext)
        val editor = preferences.edit()
        editor.putString("tomo_token", tomoToken)
        editor.apply()
    }

}
