/*
 * Shows the Twitter privacy-scan sign-in screen, or a not-supported layout, and checks whether a
 * stored Twitter login still works. requestVersionControl drives the flow: it picks a layout from
 * an A/B flag, records the scanner state, runs checkForJump when the scanner is supported, and
 * then signals the caller's Handler. checkForJump loads a WebView through
 * TwitterPatternController. On "login_success" it opens PrivacyResultFragment with the last scan
 * read from a content provider; on any other result it clears the stored login. Sign-in first
 * checks whether the host can be reached on the IO dispatcher, then on Main opens the WebView
 * fragment or a connection-issue dialog.
 */
package com.pelsavio.socialprivacyscanner.view

import android.annotation.SuppressLint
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
import app.AppContextHolder
import app.Utils
import app.misc2.AppUtils
import app.network.NetworkUtils
import app.ui.click2.DebouncedClickListener
import com.pelsavio.socialprivacyscanner.core.controller.TwitterPatternController
import com.pelsavio.socialprivacyscanner.core.controller.WebViewFactory
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.manager.FragmentCacheHelper
import com.pelsavio.socialprivacyscanner.util.CookieUtil
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import text.StringUtils
import org.json.JSONObject
import databinding.TwitterLoginBinding
import dialog.AlertDialogBuilder
import android.app.AlertDialog

class TwitterLoginFragment : BaseFragment() {
    private var binding: TwitterLoginBinding? = null
    /**
     * Set to true in onDestroyView and back to false in onResume; while it is true, enablePage and
     * disablePage leave the buttons alone.
     */
    private var isFinishing = false
    /**
     * Kept only so requestVersionControl can send message 1 once the layout has been chosen.
     */
    private var versionControlHandler: Handler? = null
    /**
     * The connection-issue dialog and its views are built on the first showConnectionIssue call
     * and reused on every later call.
     */
    var mConnectionIssueDialog: AlertDialog? = null
    var mConnectionIssueView: View? = null
    var mConnectionIssuePositiveButton: View? = null
    var mTvIssueHint: TextView? = null
    private fun initView() {
        binding!!.descText.setText(R.string.twitter_desc)
        binding!!.signInLabel.setText(R.string.twitter_sign_in)
        // The buttons start disabled and are enabled only from checkForJump, either right away
        // when no login is stored or when the login-check page finishes.
        disablePage()
        // The title is the version-control update text, with the Twitter scan title placed into
        // its format placeholder.
        binding!!.titleText.text = String.format(AppContextHolder.appContext!!.resources.getString(R.string.version_control_facebook_update), AppContextHolder.appContext!!.resources.getString(R.string.twitter_scan_title))
    }

    private fun setupPromiseDialog() {
        binding!!.promiseButton.setOnClickListener(DebouncedClickListener(View.OnClickListener {
            val dialog = AlertDialogBuilder(activity)
            try {
                dialog.setTitle(R.string.promise_dialog_title)
                dialog.setMessage(R.string.twitter_promise_dialog_desc)
                dialog.positiveText = getString(R.string.promise_dialog_btn_ok)
                // The listener is empty, so the OK button only closes the dialog.
                dialog.positiveListener = DialogInterface.OnClickListener { dialogInterface, i -> }
                dialog.show()
            } catch (e1: WindowManager.BadTokenException) {
                e1.printStackTrace()
            }
        }))
    }

    fun showConnectionIssue() {
        if (mConnectionIssueDialog == null) {
            mConnectionIssueView = LayoutInflater.from(activity).inflate(R.layout.dialog_social_network_connection_issue, null)
            mConnectionIssuePositiveButton = mConnectionIssueView?.findViewById(R.id.btn_ok)
            mTvIssueHint = mConnectionIssueView?.findViewById(R.id.tv_connection_hint)
            mTvIssueHint?.text = String.format(AppContextHolder.appContext!!.resources.getString(R.string.privacy_scanner_error_hint), AppContextHolder.appContext!!.resources.getString(R.string.twitter_scan_title))
            mConnectionIssuePositiveButton?.setOnClickListener(DebouncedClickListener(View.OnClickListener {
                try {
                    mConnectionIssueDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }))
            val dialog = AlertDialogBuilder(activity)

            dialog.cancelable = false
            // The builder's own buttons get empty text and no listener, so the dialog closes
            // through btn_ok in the custom view. Cancelable is also turned off.
            dialog.negativeText = ""
            dialog.negativeListener = null
            dialog.positiveText = ""
            dialog.positiveListener = null

            mConnectionIssueDialog = dialog.create()
        }
        try {
            // The custom view is set before show(), which builds the dialog's content the first time.
            mConnectionIssueDialog?.setView(mConnectionIssueView)
            mConnectionIssueDialog?.show()
            // Padding is reset after show() because the window's decor view exists only once the
            // dialog is shown.
            mConnectionIssueDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun clearLoginInfo() {
        // Clearing the flag and the account makes isTwUserLoginIn return false afterwards.
        SocialPrivacyKV.setTwitterLogin(false)
        SocialPrivacyKV.setTwitterAccount("")
    }

    private fun destroySelf() {
        FragmentCacheHelper.removeFragment(fragmentManager, this, 1, 4)
    }

    private fun disablePage() {
        if (!isFinishing) {
            binding!!.signInButton.setEnabled(false)
            binding!!.promiseButton.setEnabled(false)
        }
    }

    fun enablePage() {
        if (!isFinishing) {
            binding!!.signInButton.setEnabled(true)
            binding!!.promiseButton.setEnabled(true)
        }
    }

    private fun initListener() {
        binding!!.signInButton.setOnClickListener(DebouncedClickListener(View.OnClickListener { signIn() }))
        setupPromiseDialog()
    }

    @SuppressLint("CheckResult")
    private fun signIn() {
        // The config and scan success flags are reset before the network check, so results from an
        // earlier run do not carry into this sign-in.
        SocialPrivacyKV.setTwitterLastOperation(1)
        SocialPrivacyKV.setTwitterConfigSuccess(false)
        SocialPrivacyKV.setTwitterScanSuccess(false)

        AppUtils.getLifecycleScope(this@TwitterLoginFragment).launch(Dispatchers.IO) {
            // isHostReachable is a network call, so it runs on IO. Its result is handed to a
            // second launch on Main.immediate, because opening a fragment or showing a dialog must
            // happen on the main thread.
            val isNetworkAvailable = NetworkUtils.isHostReachable("www.twitter.com")
            AppUtils.getLifecycleScope(this@TwitterLoginFragment).launch(Dispatchers.Main.immediate) {
                if (isNetworkAvailable) {
                    // jump to WebView
                    jumpToWebView()
                } else {
                    // show connect issue
                    showConnectionIssue()
                }
            }
        }
    }

    fun checkForJump() {
        // A missing context means the fragment is not attached, and requireContext below would
        // throw.
        context ?: return

        // This runs once: the done flag is stored first, then the account, login flag and Twitter
        // cookie are cleared, so the user has to sign in again.
        if (!SocialPrivacyKV.isTwitterUpdateIn129Done()) {
            SocialPrivacyKV.twitterUpdateIn129Done()
            SocialPrivacyKV.setTwitterAccount(null)
            SocialPrivacyKV.setTwitterLogin(false)

            // Remove twitter cookie
            CookieUtil.removeCookie(1)
        }

        if (isTwUserLoginIn()) {
            // The WebView is not added to this layout; the controller loads the login-check page
            // in it.
            val webView = WebViewFactory.getNewWebView(requireContext())!!
            val controller = TwitterPatternController(webView, null)
            val loginInListener = object : PageFinishedListener {
                override fun onPageFinished(result: String) {
                    // The controller's data is cleared on every callback, before the isChecking
                    // guard.
                    controller.clearData()
                    // Only the first finished page is acted on; any later callbacks return here.
                    if (isChecking) {
                        return
                    }
                    isChecking = true
                    enablePage()
                    when (result) {
                        "login_success" -> {
                            val bundle = Bundle()
                            // This call fills the bundle's "scan" entry before the result fragment
                            // reads it. If no scan was stored, "" is passed.
                            val jumped = jumpToLastScanResult(this@TwitterLoginFragment.context, bundle)
                            FragmentCacheHelper.addFragment(fragmentManager, PrivacyResultFragment.newInstance(1, bundle.getString("scan", ""), jumped), 0, 7)

                            if (jumped) {
                                bundle.putBoolean("jump_to_result", true)
                            }
                        }
                        else -> {
                            // Any result other than "login_success" wipes the stored login, so the
                            // next visit shows the sign-in screen.
                            clearLoginInfo()
                        }
                    }
                }

            }
            // The action and listener are attached to the builder before launch() starts loading
            // the page.
            controller.builder.setAction(controller.TwitterCheckLogin())
                    .addPageFinishedListener(loginInListener).launch()
        } else {
            enablePage()
        }
    }

    var isChecking = false

    fun jumpToWebView() {
        FragmentCacheHelper.addFragment(fragmentManager, TwitterWebViewFragment.newInstance(), 1, 5)
    }

    private fun showMainUI() {
        binding!!.mainLayout.visibility = View.VISIBLE
        binding!!.notSupportedLayout.visibility = View.GONE
    }

    private fun showNotSupported() {
        binding!!.mainLayout.visibility = View.GONE
        binding!!.notSupportedLayout.visibility = View.VISIBLE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TwitterLoginBinding.inflate(inflater, container)
        initView()
        initListener()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isFinishing = true
        binding = null
    }

    override fun onResume() {
        super.onResume()
        isFinishing = false
    }

    fun requestVersionControl(handler: Handler) {
        versionControlHandler = handler

        // When the flag is on, the scanner is treated as not supported: state 1 is stored and the
        // not-supported layout is shown. Otherwise state 2 is stored and the login check runs.
        if (ABTest.isTwitterVersionControlOn()) {
            Utils.logSevereTagged(LOG_TAG, "twitter scanner not supported")
            SocialPrivacyKV.setTwitterScannerState(1)
            showNotSupported()
            FireBaseTracker.getInstance(context).trackSNSException("Ev_Twitter_Not_Supported")
        } else {
            Utils.logSevereTagged(LOG_TAG, "twitter scanner supported")
            SocialPrivacyKV.setTwitterScannerState(2)
            showMainUI()
            checkForJump()
        }
        // Sent on both branches, after the layout has been chosen.
        versionControlHandler?.sendEmptyMessage(1)

    }

    companion object {

        const val LOG_TAG = "TwitterLoginFragment"

        @JvmStatic
        fun newInstance(): TwitterLoginFragment {
            return TwitterLoginFragment()
        }

        @JvmStatic
        fun isTwUserLoginIn(): Boolean {
            // Both checks must pass: the login flag is true and the stored account is not empty.
            // For example, a true flag with an empty account returns false.
            return if (!SocialPrivacyKV.isTwitterLogin()) {
                false
            } else TextUtils.isEmpty(SocialPrivacyKV.getTwitterAccount()).not()

        }

        @JvmStatic
        fun jumpToLastScanResult(context: Context?, bundle: Bundle): Boolean {
            var jumpToResult = false
            context?.apply {
                contentResolver?.apply {
                    val cursor = query(Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.private/twitter/private"), null, null, null, null)
                    if (cursor != null) {
                        Utils.logSevere("Cursor:" + cursor.count.toString())
                        var scanStr = ""
                        // Only the first row's "content" is used; the loop just logs every row,
                        // including the first one.
                        if (cursor.moveToFirst()) {
                            scanStr = cursor.getString(cursor.getColumnIndex("content"))
                            do {
                                Utils.logVerbose(cursor.getString(cursor.getColumnIndex("content")))

                            } while (cursor.moveToNext())
                        }
                        // The parse needs a top-level "FBPSE" object, which is stored in the
                        // bundle as its string form. If the cursor has no rows, scanStr stays
                        // empty and JSONObject throws, so the method returns false and the bundle
                        // gets no "scan".
                        try {
                            val jsonObject = JSONObject(scanStr)
                            val scanStrJO = jsonObject.getJSONObject("FBPSE")
                            bundle.putString("scan", scanStrJO.toString())
                            scanStr?.run {
                                // A result jump is allowed only when the raw scan text does not
                                // contain "network error".
                                jumpToResult = !StringUtils.contains(this,"network error",false)
                            }
                        } catch (e: Exception) {
                            e.message?.run { Utils.logNotice(this) }

                        } finally {
                            // The cursor is closed in finally, so it closes whether or not the
                            // parse succeeds.
                            cursor.close()
                        }
                        return jumpToResult
                    }
                }
            }
            // Reached when the context, the resolver or the cursor is null. In that case the
            // method returns false and the bundle is left unchanged.
            return jumpToResult
        }
    }
}
