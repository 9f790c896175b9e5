/*
 * Mediates between PrivacyResultFragment and one pattern controller. The fragment is held weakly,
 * so once it is gone most calls just do nothing. initScan and configure each tear down the
 * previous controller and build a new one on a fresh WebView, and shared listeners turn load
 * errors and "url_not_found" into dialogs. The controller registers fragment.mHandler, so results
 * arrive as messages on the fragment's handler. Fix-all keeps a queue of PrivacyItemData, with
 * their item ids in a side map, and applies one fix per completed configuration. The logout
 * helpers clear the stored sign-in state and cookies.
 */
package com.pelsavio.socialprivacyscanner.presenter

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import app.Utils
import com.google.gson.Gson
import com.pelsavio.socialprivacyscanner.core.controller.BasePatternController
import com.pelsavio.socialprivacyscanner.core.controller.FacebookPatternController
import com.pelsavio.socialprivacyscanner.core.controller.TwitterPatternController
import com.pelsavio.socialprivacyscanner.core.controller.WebViewFactory
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.core.inter.ReceivedErrorListener
import com.pelsavio.socialprivacyscanner.core.model.ScanContent
import com.pelsavio.socialprivacyscanner.core.model.ScanItem
import com.pelsavio.socialprivacyscanner.model.PrivacyItemData
import com.pelsavio.socialprivacyscanner.util.CookieUtil
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV
import com.pelsavio.socialprivacyscanner.view.PrivacyResultFragment
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import java.lang.ref.WeakReference

/**
 * Logic of PrivacyResultFragment: runs the scan and the fixes of one social network (page type 0
 * Facebook, 1 Twitter) through a pattern controller, parses the scan result that the page script
 * sends back ({"id", "tag", "itemList": [ScanItem...]}) and keeps the risky settings.
 */
class PrivacyResultPresenter(private val fragmentRef: WeakReference<PrivacyResultFragment>) {

    var pageType: Int = 0
    /**
     * These labels stay empty until resetDataModel loads them; optionText uses them for options
     * whose stored text is "null".
     */
    var mSwitchOff: String = ""
    var mSwitchOn: String = ""
    /**
     * Set by a failed parseJson; reset by initData and by a successful parse.
     */
    var parsePrivacyFail: Boolean = false

    /** The risky settings shown in the list; the adapter holds this same list. */
    val riskList = ArrayList<ScanItem>()
    /**
     * A separate copy taken in asyncUIThreadLogic; generateConcernFixList reads this copy, so
     * edits to riskList do not change which fixes are built.
     */
    var privacyConcernList: List<ScanItem> = ArrayList()
        private set
    val privacyConcernCount: Int
        get() = riskList.size

    private var scanContent: ScanContent? = null
    /**
     * At most one controller is alive at a time, because newController clears the old one first.
     */
    private var controller: BasePatternController? = null
    /**
     * Fixes waiting to run, taken from the front one at a time.
     */
    private val fixQueue = ArrayList<PrivacyItemData>()
    /**
     * Item id of each fix row; PrivacyItemData does not override equals or hashCode, so lookups
     * only work with the same instances that generateConcernFixList created.
     */
    private val fixItemIds = HashMap<PrivacyItemData, String?>()

    val isFacebook: Boolean
        get() = pageType == 0
    val isTwitter: Boolean
        get() = pageType == 1

    /**
     * Leaves riskList, privacyConcernList and scanContent untouched.
     */
    fun initData() {
        parsePrivacyFail = false
        fixQueue.clear()
        fixItemIds.clear()
    }

    /** The result page is only reached signed in, so the sign-in is recorded. */
    fun alreadyLogin(handler: Handler) {
        if (isFacebook) {
            SocialPrivacyKV.setFacebookLogin(true)
        } else {
            SocialPrivacyKV.setTwitterLogin(true)
        }
    }

    private val errorListener = object : ReceivedErrorListener {
        override fun onReceivedError(code: Int, description: String, failingUrl: String) {
            // An error that arrives after the fragment is gone is dropped.
            val fragment = fragmentRef.get() ?: return
            // Shows the general error dialog when checkNetworkStatus() returns true, and the
            // network error dialog otherwise.
            if (fragment.checkNetworkStatus()) {
                fragment.showErrorDialog(true)
            } else {
                fragment.showNetworkErrorDialog()
            }
        }
    }

    private val finishedListener = object : PageFinishedListener {
        override fun onPageFinished(result: String) {
            // Only this result is acted on; any other finished-page result is ignored.
            if (result == "url_not_found") {
                Utils.logSevereTagged(PrivacyResultFragment.TAG, "privacy page not found")
                fragmentRef.get()?.showErrorDialog(true)
            }
        }
    }

    /** Builds a controller on a new hidden WebView; null when no WebView could be made. */
    private fun newController(): BasePatternController? {
        // The old controller is destroyed before the checks below, so a failed build still leaves
        // controller null and no WebView running.
        destroyWebView()
        val fragment = fragmentRef.get() ?: return null
        val context = fragment.context ?: return null
        val webView = WebViewFactory.getNewWebView(context) ?: return null
        val newController = if (isFacebook) {
            // Passing the fragment's handler makes it the JScriptCallback handler for this
            // network.
            FacebookPatternController(webView, fragment.mHandler)
        } else {
            TwitterPatternController(webView, fragment.mHandler)
        }
        controller = newController
        return newController
    }

    /** Loads the privacy settings page; the page script sends the result as message 3. */
    fun initScan() {
        val newController = newController()
        if (newController == null) {
            fragmentRef.get()?.showErrorDialog(true)
            return
        }
        // The step is an inner-class instance of this controller, chosen by the controller's
        // class.
        val action = if (newController is FacebookPatternController) {
            newController.Privacy()
        } else {
            (newController as TwitterPatternController).TwitterPrivacy()
        }
        // The listeners are set before launch, so that start runs with them in place.
        newController.builder.setAction(action)
            .addPageFinishedListener(finishedListener)
            .addReceivedErrorListener(errorListener)
            .launch()
    }

    /** Changes one setting: bundle "itemId", "itemValue" (the option id) and "password". */
    fun fixOne(data: Bundle?) {
        if (data == null) return
        // A missing password becomes "", and itemValue is passed on under the key "current".
        configure(data.getString("itemId"), data.getString("itemValue"), data.getString("password", ""))
    }

    private fun configure(itemId: String?, value: String?, password: String?) {
        // Every configuration gets its own controller and WebView, which replaces the one from the
        // scan or the previous fix.
        val newController = newController()
        if (newController == null) {
            fragmentRef.get()?.showErrorDialog(true)
            return
        }
        val bundle = Bundle()
        bundle.putString("itemId", itemId)
        bundle.putString("current", value)
        // A null password becomes "" so that the step always finds a string under this key.
        bundle.putString("password", password ?: "")
        val action = if (newController is FacebookPatternController) {
            newController.ConfigSetting()
        } else {
            (newController as TwitterPatternController).TwitterConfigSetting()
        }
        newController.builder.setAction(action)
            .setBundle(bundle)
            .addPageFinishedListener(finishedListener)
            .addReceivedErrorListener(errorListener)
            .launch()
    }

    /** A setting was changed (message 2): the next queued fix runs, or else the page is scanned again. */
    fun checkIsConfigComplete(handler: Handler) {
        if (fixQueue.isNotEmpty()) {
            val next = fixQueue.removeAt(0)
            // Removing the id as the fix starts keeps fixItemIds in step with the queue; queued
            // fixes always run with an empty password.
            configure(fixItemIds.remove(next), next.optionId, "")
            return
        }
        // Runs once the queue is empty, after a single fix or after the last queued one.
        fragmentRef.get()?.updateFinish()
    }

    /** Reads the scan result of message 3 (from the page) or 8 (the cached result). */
    fun parseJson(data: Bundle?, what: Int) {
        // A missing bundle or key gives "", for which Gson returns null, so that case ends in the
        // catch below.
        val json = data?.getString("scan", "") ?: ""
        try {
            val content = Gson().fromJson(json, ScanContent::class.java)
            if (content == null) {
                // Turning null into an exception lets one branch handle both empty and malformed
                // results.
                throw IllegalArgumentException("empty scan result")
            }
            // Only a successful parse replaces scanContent; a failed one keeps the previous
            // result.
            scanContent = content
            parsePrivacyFail = false
        } catch (e: Exception) {
            Utils.logSevereTagged(PrivacyResultFragment.TAG, "parse privacy result fail: " + e.message)
            parsePrivacyFail = true
            fragmentRef.get()?.showErrorDialog(false)
        }
    }

    fun resetDataModel(activity: Activity) {
        mSwitchOff = activity.getString(R.string.privacy_setting_turn_off)
        mSwitchOn = activity.getString(R.string.privacy_setting_turn_on)
    }

    /** The risky settings of the last scan. */
    fun asyncBackgroundLogic(): ArrayList<ScanItem> {
        // With no scan result, or no item list, this returns an empty list.
        val items = scanContent?.itemList ?: return ArrayList()
        return ArrayList(items.filter { it.isRisk })
    }

    fun asyncUIThreadLogic(list: ArrayList<ScanItem>, activity: Activity) {
        // The list is cleared and refilled instead of replaced, because the adapter holds this
        // same instance.
        riskList.clear()
        riskList.addAll(list)
        privacyConcernList = ArrayList(list)
    }

    /** Text of one option: the on/off switches are named by mSwitchOn / mSwitchOff. */
    private fun optionText(item: ScanItem, optionId: Int): String? {
        // Options are keyed by Int; the text "null" marks a switch, so with {0:"null",1:"null"}
        // option 0 reads mSwitchOff and option 1 reads mSwitchOn; a missing key gives null.
        val value = item.possibleValueMap?.get(optionId)
        return if (value == "null") {
            if (optionId == 0) mSwitchOff else mSwitchOn
        } else value
    }

    /** Each risky setting with the first option that is not risky, as the improve-all dialog lists them. */
    fun generateConcernFixList(): List<PrivacyItemData>? {
        val list = ArrayList<PrivacyItemData>()
        // Clearing the map here drops the ids of fixes built by any earlier call.
        fixItemIds.clear()
        for (item in privacyConcernList) {
            val options = item.possibleValueMap ?: continue
            // Keys are tried in ascending order: with keys {2,0,1} and only 0 risky, 1 is chosen;
            // items without options, or without a non-risky option, are skipped.
            val safe = options.keys.sorted().firstOrNull { !item.isRisk(it.toString()) } ?: continue
            val data = PrivacyItemData()
            data.singlePrivacyTitle = item.title ?: ""
            data.optionId = safe.toString()
            data.privacyTitle = optionText(item, safe)
            // A null or non-numeric current value shows as "".
            data.currentValue = item.current?.toIntOrNull()?.let { optionText(item, it) } ?: ""
            data.isNotRecommended = false
            data.propertyValue = ""
            fixItemIds[data] = item.itemId
            list.add(data)
        }
        return list
    }

    /** Fixes the listed concerns one after another ([ids]: comma-separated item ids, "" for all). */
    fun fixAll(ids: String) {
        val fixes = generateConcernFixList() ?: return
        // For example, "a, b,,c" gives ["a","b","c"]; "" gives an empty list, which selects every
        // fix.
        val wanted = ids.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        fixQueue.clear()
        for (fix in fixes) {
            // A fix whose item id is null never matches a non-empty selection.
            if (wanted.isEmpty() || fixItemIds[fix] in wanted) {
                fixQueue.add(fix)
            }
        }
        // When nothing matches, no configuration runs and no completion callback follows.
        if (fixQueue.isEmpty()) return
        val first = fixQueue.removeAt(0)
        // Only the first fix starts here; checkIsConfigComplete starts each of the rest.
        configure(fixItemIds.remove(first), first.optionId, "")
    }

    fun clearLoginInfo() {
        if (isFacebook) {
            SocialPrivacyKV.setFacebookLogin(false)
            SocialPrivacyKV.setFacebookAccount("")
        } else {
            SocialPrivacyKV.setTwitterLogin(false)
            SocialPrivacyKV.setTwitterAccount("")
        }
    }

    fun syncCookieAfterLogout() {
        // Page type 0 clears the Facebook cookies; any other value clears the Twitter ones.
        CookieUtil.removeCookie(pageType)
    }

    fun clearFacebookCacheAfterLogout(activity: Activity) {
        SocialPrivacyKV.setFacebookLogin(false)
        SocialPrivacyKV.setFacebookAccount("")
        CookieUtil.removeCookie(0)
    }

    fun clearTwitterCacheAfterLogout(activity: Activity) {
        SocialPrivacyKV.setTwitterLogin(false)
        SocialPrivacyKV.setTwitterAccount("")
        CookieUtil.removeCookie(1)
    }

    fun destroyWebView() {
        // clearData stops and destroys the controller's WebView and drops its listeners and
        // action.
        controller?.clearData()
        controller = null
    }

    fun destroyData() {
        destroyWebView()
        fixQueue.clear()
        fixItemIds.clear()
    }

    companion object {
        /** Hands a result code to the fragment's handler as its message. */
        @JvmStatic
        fun updateResult(presenter: PrivacyResultPresenter, value: Int) {
            // The value is sent as the message's what; nothing is sent when the fragment or its
            // handler is gone.
            presenter.fragmentRef.get()?.mHandler?.sendEmptyMessage(value)
        }
    }
}
