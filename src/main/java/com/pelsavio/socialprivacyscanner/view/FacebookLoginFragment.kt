/*
 * Runs the Facebook sign-in screen of the privacy scanner. The host first calls
 * requestVersionControl, which uses an A/B flag to show either a not-supported layout or the main
 * layout, then calls checkForJump and signals the passed Handler. checkForJump loads a login check
 * in a fresh WebView if a login is stored, and its first page callback either opens the result
 * fragment with the last saved scan or clears the stored login. The sign-in button probes the
 * Facebook host off the main thread, then opens the web view fragment or a connection-issue
 * dialog. Both buttons stay disabled from view creation until checkForJump enables them.
 */
package com.pelsavio.socialprivacyscanner.view

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.pelsavio.socialprivacyscanner.core.controller.FacebookPatternController
import com.pelsavio.socialprivacyscanner.core.controller.WebViewFactory
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.manager.FragmentCacheHelper
import com.pelsavio.socialprivacyscanner.util.CookieUtil
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

import app.AppContextHolder
import app.Utils
import app.misc2.AppUtils
import app.network.NetworkUtils
import app.ui.click2.DebouncedClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import databinding.FacebookLoginBinding
import dialog.AlertDialogBuilder
import android.app.AlertDialog

class FacebookLoginFragment : BaseFragment() {

    companion object {
        const val LOG_TAG = "FacebookLoginFragment"

        /**
         * True only when the login flag is set and a non-empty account is stored; the flag alone
         * is not enough.
         */
        @JvmStatic
        fun isFbUserLoginIn(): Boolean {
            return if (!SocialPrivacyKV.isFacebookLogin()) {
                false
            } else !TextUtils.isEmpty(SocialPrivacyKV.getFacebookAccount())
        }

        @JvmStatic
        fun newInstance() = FacebookLoginFragment()

        // Reads the last saved scan result from the provider into the bundle
        @JvmStatic
        fun jumpToLastScanResult(context: Context?, bundle: Bundle): Boolean {
            // Returns true only when the cursor's first row holds JSON with an "FBPSE" object,
            // which is stored as a string under "scan". A null context, resolver or cursor gives
            // false.
            if (context != null) {
                val contentResolver: ContentResolver? = context.contentResolver
                if (contentResolver != null) {
                    contentResolver.query(
                        Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.private/facebook/private"),
                        null,
                        null,
                        null,
                        null
                    )?.run {
                        Utils.logSevere("Cursor:${count}")
                        var content = ""
                        // Only the first row's "content" is kept; the loop just logs every row.
                        // With no rows, content stays empty, and the JSONObject constructor throws
                        // on it, so the method returns false.
                        if (moveToFirst()) {
                            content = getString(getColumnIndex("content"))
                            do {

                                val columnIndex = getColumnIndex("content")

                                val result = getString(columnIndex)

                                Utils.logVerbose(result)
                            } while (moveToNext())
                        }
                        // A missing column, bad JSON or missing "FBPSE" key all end in false. The
                        // cursor is still closed in finally.
                        try {
                            val jsonObject = JSONObject(content)

                            bundle.putString(
                                "scan",
                                jsonObject.getJSONObject("FBPSE").toString()
                            )
                        } catch (e: Exception) {
                            e.message?.run {
                                Utils.logNotice(this)
                            }
                            return false
                        } finally {
                            close()
                        }
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on that.
     */
    private var binding: FacebookLoginBinding? = null
    /**
     * Kept from requestVersionControl, which sends it message 0 once the supported/not-supported
     * choice is applied.
     */
    private var versionControlHandler: Handler? = null
    /**
     * Set in onDestroyView just before binding is nulled, and cleared in onResume. It keeps
     * enablePage and disablePage from dereferencing a null binding.
     */
    private var isFinishing: Boolean = false

    private fun initView() {

        // Buttons start disabled; checkForJump calls enablePage once it knows whether a stored
        // login exists.
        disablePage()

        binding!!.apply {
            // Inserts the Facebook scan title into the version-control format string.
            titleText.text=
                String.format(AppContextHolder.appContext!!.resources.getString(R.string.version_control_facebook_update), AppContextHolder.appContext!!.resources.getString(R.string.facebook_scan_title))
        }
    }

    private fun setupPromiseDialog() {
        binding!!.promiseButton.setOnClickListener(DebouncedClickListener {

            // The dialog is informational only: its single button has an empty listener.
            val builder =
                AlertDialogBuilder(activity)

            try {

                builder.setTitle(R.string.promise_dialog_title)
                builder.setMessage(R.string.promise_dialog_desc)

                val ok = getString(R.string.promise_dialog_btn_ok)
                val onClickListener =
                    DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> }

                builder.setPositiveButton(ok, onClickListener)

                builder.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        })
    }

    /**
     * These four fields are built on the first showConnectionIssue call and reused by later calls.
     */
    var mConnectionIssueDialog: AlertDialog? = null
    var mConnectionIssueView: View? = null
    var mConnectionIssuePositiveButton: View? = null
    var mTvIssueHint: TextView? = null

    private fun showConnectionIssue() {
        // The custom view is inflated with a null parent, so it takes no layout params from a
        // container.
        if (mConnectionIssueDialog == null) {
            mConnectionIssueView = LayoutInflater.from(
                AppContextHolder.appContext!!
            ).inflate(R.layout.dialog_social_network_connection_issue, null)
            mConnectionIssuePositiveButton =
                mConnectionIssueView?.findViewById(R.id.btn_ok)
            mTvIssueHint = mConnectionIssueView?.findViewById<TextView>(R.id.tv_connection_hint)

            mTvIssueHint?.run {
                setText(
                    String.format(
                        AppContextHolder.appContext!!.resources.getString(R.string.privacy_scanner_error_hint),
                        AppContextHolder.appContext!!.resources.getString(R.string.facebook_scan_title)
                    )
                )
            }

            mConnectionIssuePositiveButton?.let {
                it.setOnClickListener(DebouncedClickListener {
                    try {
                        mConnectionIssueDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }

            // The builder's own buttons get empty texts and null listeners, and cancelable is
            // false. Only the inflated btn_ok dismisses the dialog.
            mConnectionIssueDialog =
                AlertDialogBuilder(activity)
                    .apply {
                        negativeText = ""
                        negativeListener = null
                        positiveText = ""
                        positiveListener = null
                        cancelable = false
                    }.create()
        }

        try {
            // setView runs on every show, not only when the dialog is built. The decor padding is
            // cleared after show so the custom view fills the window.
            mConnectionIssueDialog?.setView(mConnectionIssueView)
            mConnectionIssueDialog?.show()
            mConnectionIssueDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resets both values that isFbUserLoginIn reads, so it returns false afterwards.
     */
    fun clearLoginInfo() {
        SocialPrivacyKV.setFacebookLogin(false)
        SocialPrivacyKV.setFacebookAccount("")
    }

    private fun destroySelf() {
        FragmentCacheHelper.removeFragment(fragmentManager, this, 0, 0)
    }

    fun jumpToWebView() {
        FragmentCacheHelper.addFragment(
            fragmentManager,
            FacebookWebViewFragment.newInstance(),
            0,
            1
        )
    }

    private fun showMainUI() {
        binding!!.mainLayout.visibility = View.VISIBLE
        binding!!.notSupportedLayout.visibility = View.GONE
    }

    private fun showNotSupported() {
        binding!!.mainLayout.visibility = View.GONE
        binding!!.notSupportedLayout.visibility = View.VISIBLE
    }

    /**
     * Skipped once the view is destroyed, because binding is null then.
     */
    private fun disablePage() {
        if (!isFinishing) {
            binding!!.signInButton.isEnabled = false
            binding!!.promiseButton.isEnabled = false
        }
    }

    fun enablePage() {
        if (!isFinishing) {
            binding!!.signInButton.isEnabled = true
            binding!!.promiseButton.isEnabled = true
        }
    }

    private fun initListener() {
        binding!!.signInButton.setOnClickListener(DebouncedClickListener { signIn() })
        setupPromiseDialog()
    }

    @SuppressLint("CheckResult")
    private fun signIn() {
        // Records the operation and clears the scan-success and config-success flags before the
        // reachability probe starts.
        SocialPrivacyKV.setFacebookLastOperation(1)
        SocialPrivacyKV.setFacebookScanSuccess(false)
        SocialPrivacyKV.setFacebookConfigSuccess(false)

        // The reachability check is network I/O, so it runs on Dispatchers.IO. The result goes
        // back to Dispatchers.Main.immediate because both outcomes touch views or fragments.
        AppUtils.getLifecycleScope(this@FacebookLoginFragment).launch(Dispatchers.IO) {
            val connectionAvailable = NetworkUtils.isHostReachable("m.facebook.com")
            AppUtils.getLifecycleScope(this@FacebookLoginFragment)
                .launch(Dispatchers.Main.immediate) {
                    if (connectionAvailable) {
                        jumpToWebView()
                    } else {
                        showConnectionIssue()
                    }
                }
        }
    }

    /**
     * Nothing in this class sets it back to false, so only the first page-finished callback on
     * this instance is acted on.
     */
    var isChecking = false//保证一生效一次checkForJump

    fun checkForJump() {
        // Returns early when not attached, because requireContext below would throw.
        if (context == null) return

        //129 update: clear account record once
        if (!SocialPrivacyKV.isFacebookUpdateIn129Done()) {
            SocialPrivacyKV.facebookUpdateIn129Done()

            SocialPrivacyKV.setFacebookAccount(null)
            SocialPrivacyKV.setFacebookLogin(false)
            CookieUtil.removeCookie(0)
        }

        if (isFbUserLoginIn()) {//之前的登录记录

            // Each check gets a fresh WebView; the !! throws if the factory returns null.
            val newWebView = WebViewFactory.getNewWebView(requireContext())!!

            FacebookPatternController(newWebView, null).apply {

                builder.setAction(FacebookCheckLogin())
                    .addPageFinishedListener(object : PageFinishedListener {
                        override fun onPageFinished(result: String) {
                            // clearData runs on every callback, including the repeated ones the
                            // guard below ignores.
                            clearData()
                            if (isChecking) {//确保只有第一次有效，有回调以后会有多次回调的问题
                                return
                            }
                            isChecking = true

                            // The buttons are enabled on the first callback whatever the result.
                            enablePage()
                            when (result) {
                                "login_success" -> {
                                    // On success the result page opens with the last saved scan
                                    // JSON, or scans afresh when none could be read.
                                    val bundle = Bundle()
                                    // If the provider row holds {"FBPSE":{...}}, the fragment gets
                                    // that inner JSON and true. If the provider is missing, the
                                    // table is empty or the JSON is bad, it gets "" and false.
                                    val jumpToLastScanResult =
                                        jumpToLastScanResult(context, bundle)
                                    FragmentCacheHelper.addFragment(
                                        fragmentManager,
                                        PrivacyResultFragment.newInstance(
                                            0,
                                            bundle.getString("scan", ""),
                                            jumpToLastScanResult
                                        ),
                                        0,
                                        3
                                    )

                                    if (jumpToLastScanResult) {
                                        bundle.putBoolean("jump_to_result", true)
                                    }
                                }
                                "login_fail" -> {
                                    clearLoginInfo()
                                }
                                else -> {
                                    clearLoginInfo()
                                }
                            }
                        }
                    })
                    .launch()

            }
        } else {
            // With no stored login there is nothing to check, so the buttons are enabled at once.
            enablePage()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FacebookLoginBinding.inflate(layoutInflater, container).run {
        // Assigned before initView and initListener because both dereference binding.
        binding = this
        initView()
        initListener()
        return@run binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set before binding is nulled so that guarded calls arriving later skip the view.
        isFinishing = true
        binding = null
    }

    override fun onResume() {
        super.onResume()
        isFinishing = false
    }

    /**
     * Needs the view to exist, since both branches touch binding. The scanner state is stored as 1
     * on the not-supported path and 2 on the supported path. Only the supported path runs
     * checkForJump.
     */
    fun requestVersionControl(handler: Handler) {
        versionControlHandler = handler

        if (ABTest.isFacebookVersionControlOn()) {
            Utils.logSevereTagged(LOG_TAG, "facebook scanner not supported")
            SocialPrivacyKV.setFacebookScannerState(1)
            showNotSupported()
            FireBaseTracker.getInstance(context).trackSNSException("Ev_Facebook_Not_Supported")
        } else {
            Utils.logSevereTagged(LOG_TAG, "facebook scanner supported")
            SocialPrivacyKV.setFacebookScannerState(2)
            showMainUI()
            checkForJump()
        }

        if (versionControlHandler != null) {
            versionControlHandler?.sendEmptyMessage(0)
        }
    }
}
