/*
 * Drives the results screen of a privacy scan for one social account, Facebook when the
 * presenter's pageType is 0 and Twitter otherwise. onCreate builds the presenter, the MyHandler
 * and the animation controller; onCreateView binds the views and then sets up the view,
 * animations, data and listeners in that order. The handler, which is also passed to the presenter
 * and the adapter, receives numbered messages for scan results, config results, single-item fixes
 * and re-measuring. Results are parsed by the presenter, reloaded on a background task and shown
 * through a chained check-finish animation that ends in setupUI. A watchdog times out stalled
 * work, and SocialPrivacyKV keeps per-platform success flags and the last operation across
 * sessions.
 */
package com.pelsavio.socialprivacyscanner.view

import app.Utils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pelsavio.socialprivacyscanner.adapter.PrivacyItemAdapter
import com.pelsavio.socialprivacyscanner.core.controller.FacebookPatternController
import com.pelsavio.socialprivacyscanner.core.controller.WebViewFactory
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.core.model.ScanItem
import com.pelsavio.socialprivacyscanner.manager.FragmentCacheHelper
import com.pelsavio.socialprivacyscanner.presenter.PrivacyResultPresenter
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import g5.CardLayoutBinding
import app.config.AppUtils
import xb.AppLockViewModel
import dialog.AlertDialogBuilder
import app.ui.click2.DebouncedClickListener
import java.lang.ref.WeakReference
import java.text.NumberFormat
import org.json.JSONArray
import org.json.JSONObject

class PrivacyResultFragment : BaseFragment() {

    /**
     * Created in onCreate with a weak reference back to this fragment; it holds the page type, the
     * risk list and the scan, config and logout work.
     */
    lateinit var presenter: PrivacyResultPresenter
    /**
     * Set to null in onDestroyView, so every anim* wrapper, which calls it through ?., does
     * nothing after the view is gone.
     */
    private var animController: PrivacyResultAnimController? = null
    // widgets
    var binding: AppLockViewModel? = null

    /**
     * Built in initData over presenter.riskList; notifyAdapter refreshes it after the presenter
     * changes the results.
     */
    private var mAdapter: PrivacyItemAdapter? = null
    private lateinit var mLayoutManager: LinearLayoutManager
    // scan & config control
    lateinit var mHandler: MyHandler
    /**
     * True from initData until onDestroyView; the dialogs, setupUI, adjustTvStateSize and every
     * controller animation check it, so late handler callbacks leave the view alone once it is
     * torn down.
     */
    var isRunning = false
    /**
     * Captured in onCreate and used for dialogs, strings and system services even while the view
     * is being rebuilt.
     */
    lateinit var mActivity: FragmentActivity
    /**
     * Set when a single-item fix starts (messages 6 and 7); message 2 reports the elapsed seconds
     * only when it is above 0.
     */
    var mCurConfigTime: Long = 0
    /**
     * Counts how often animReloadViewFinish has rescheduled itself while waiting for the height;
     * it stops rescheduling at 10.
     */
    private var mRestartCount: Int = 0
    /**
     * Time of the latest watchdog arming. A delayed check only acts when the full timeout has
     * passed since this time, so an older watchdog that fires after a re-arm does nothing: armed
     * at 0 s and again at 30 s for Twitter (100 s), the first check at 100 s sees 70 s and skips,
     * the second at 130 s sees 100 s and acts.
     */
    private var mLastTimeReadyForOutdate: Long = -1
    /**
     * Set by initScan; message 3 turns it into the scan duration that is reported and logged.
     */
    private var mCurScanTime: Long = 0
    /**
     * True while the checking or rescan animation is running; taps on the loading dots are ignored
     * until checkFinishSetAll ends and clears it.
     */
    var mIsAnim: Boolean = false
    /**
     * True until the first post in initData has measured rlCheck; animReloadViewFinish polls it
     * before playing the finish animation.
     */
    private var mIsCalHeight: Boolean = true
    /**
     * Set when the finish animation starts and cleared by animStartChecking and animRescan; the
     * error dialogs and the watchdog check it so the finish animation is not started a second
     * time.
     */
    private var mIsAnimStoping: Boolean = false
    /**
     * Set when the watchdog has forced the finish animation; messages 2, 3 and 8 then stop after
     * freeing the web view, so a late result does not redraw the screen. A new rescan, single fix
     * or fixAll clears it.
     */
    private var mIsAnimForceStop = false
    /**
     * True while a scan or config result is awaited; the handler clears it on any result, which
     * makes the pending watchdog check skip.
     */
    private var mIsStillCountDown = false
    /**
     * Set when the user presses back on the signing-out dialog; the logout page-finished listener
     * then returns early. Each showUpdatedDialog resets it to false.
     */
    var mCancel: Boolean = false
    /**
     * Allows only one error or network dialog at a time; it is cleared on dismissal, on the
     * no-dialog path and when showing fails.
     */
    private var errorDialogVisible: Boolean = false
    // Animation
    private var mTransDis: Float = -1f
    /**
     * Endless rotation of the loading dots, shared rather than cloned so that the end of
     * checkFinishShrinkIn and rescanShow can stop or restart the same instance.
     */
    lateinit var mRotateAnim: ObjectAnimator
    /**
     * Like the other scale, alpha and push-up animators below, a template built once in
     * initAnimation and cloned before each use, with setTarget on the clone, so one template can
     * drive several views at once.
     */
    private lateinit var mXScaleOutToNormalAnim: ObjectAnimator
    private lateinit var mYScaleOutToNormalAnim: ObjectAnimator
    private lateinit var mXScaleInToNormalAnim: ObjectAnimator
    private lateinit var mYScaleInToNormalAnim: ObjectAnimator
    private lateinit var mXScaleInFromNormalAnim: ObjectAnimator
    private lateinit var mYScaleInFromNormalAnim: ObjectAnimator
    private lateinit var mXScaleOutFromNormalAnim: ObjectAnimator
    private lateinit var mYScaleOutFromNormalAnim: ObjectAnimator
    private lateinit var mXScaleCrossNormalAnim: ObjectAnimator
    private lateinit var mYScaleCrossNormalAnim: ObjectAnimator
    private lateinit var mXScaleFromAndBackNormalAnim: ObjectAnimator
    private lateinit var mYScaleFromAndBackNormalAnim: ObjectAnimator
    private lateinit var mAlphaInAnim: ObjectAnimator
    private lateinit var mAlphaOutAnim: ObjectAnimator
    /**
     * The translation pair is built in calculateFragHeight, not in initAnimation; animCheckFinish
     * and animRescan clone them, so they must not run before rlCheck has been measured once.
     */
    private lateinit var mTransUpAnim: ObjectAnimator
    private lateinit var mTransDownAnim: ObjectAnimator
    /**
     * Slides a view from 20dp below its place up to 0; it is paired with a fade to bring text in.
     */
    private lateinit var mPushUpAnim: ObjectAnimator
    /**
     * The list's show and hide layout animations, loaded in initAnimation; the show one is also
     * set on the list in initData.
     */
    private var mRecyclerShow: LayoutAnimationController? = null
    private var mRecyclerHide: LayoutAnimationController? = null
    /**
     * Created on the first showUpdatedDialog call and reused afterwards; only its message changes
     * on later calls.
     */
    private var mUpdatedDialog: ProgressDialog? = null

    companion object {
        const val TAG = "PrivacyResultFragment"

        /**
         * Packs the page type, the cached scan JSON and the jump flag into the arguments; initView
         * reads page_type, and initData reads scan and jump_to_result.
         */
        @JvmStatic
        fun newInstance(pageType: Int, privacyCache: String, firstEntryApp: Boolean): PrivacyResultFragment {
            val fragment = PrivacyResultFragment()
            val bundle = Bundle()
            bundle.putInt("page_type", pageType)
            bundle.putString("scan", privacyCache)
            bundle.putBoolean("jump_to_result", firstEntryApp)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the fragment only weakly, so pending delayed messages do not keep it alive; the
     * no-argument Handler uses the looper of the thread that creates it, here the main thread in
     * onCreate.
     */
    class MyHandler(fragment: PrivacyResultFragment) : Handler() {
        private val reference = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            // Once the fragment has been collected, every message is dropped silently.
            val ref = reference.get() ?: return

            // 3 is a finished scan, 8 the cached result, 2 a finished config, 6 and 7 a
            // single-item fix, and 5 a request to re-measure.
            when (msg.what) {
                // scan finished, or the cached result is used
                3,
                8 -> {
                    // The scan's web view is freed and the watchdog disarmed before the force-stop
                    // check, so both happen even when the result itself is then ignored.
                    ref.presenter.destroyWebView()
                    ref.mIsStillCountDown = false
                    Utils.logSevereTagged(TAG, "not responding count down cancel")
                    // The watchdog already played the finish animation for this run, so the result
                    // is dropped instead of finishing a second time.
                    if (ref.mIsAnimForceStop) return

                    // Marks the scan as successful for the platform; clearing firstEntryAfterStart
                    // lets later Facebook entries with jump_to_result use the cache in initData.
                    if (ref.presenter.isFacebook) {
                        SocialPrivacyKV.setFacebookScanSuccess(true)
                        PrivacyScannerMainEntry.firstEntryAfterStart = false
                    } else {
                        SocialPrivacyKV.setTwitterScanSuccess(true)
                    }

                    // Only a real scan is timed, not the cached result. Started at 1,000 ms and
                    // finished at 46,500 ms, the cost is 45,500 / 1000 = 45 s after integer
                    // division.
                    if (msg.what == 3 && ref.mCurScanTime > 0) {
                        val tracker = FireBaseTracker.getInstance(ref.requireContext())
                        tracker.trackSNSScanTimeCost(
                            ref.presenter.isFacebook,
                            (System.currentTimeMillis() - ref.mCurScanTime) / 1000
                        )
                        Utils.logSevereTagged(TAG, "scan finish, cost = " + ((System.currentTimeMillis() - ref.mCurScanTime) / 1000))
                    }

                    // The flag defaults to false when the bundle lacks it; reloadView uses it to
                    // decide whether scan events are logged.
                    var callBackFromJs = false
                    msg.data?.let { callBackFromJs = it.getBoolean("call_back_from_js", false) }

                    // Order matters: the presenter first parses the bundle, then resets its model,
                    // and only then does reloadView read the result on a background task.
                    ref.presenter.parseJson(msg.data, msg.what)
                    ref.presenter.resetDataModel(ref.mActivity)
                    ref.reloadView(callBackFromJs)
                }
                // config finished
                2 -> {
                    // Reports the config time only when a fix start was recorded in
                    // mCurConfigTime.
                    if (ref.mCurConfigTime > 0) {
                        val tracker = FireBaseTracker.getInstance(ref.requireContext())
                        tracker.trackSNSConfigTimeCost(
                            ref.presenter.isFacebook,
                            (System.currentTimeMillis() - ref.mCurConfigTime) / 1000L
                        )
                        Utils.logSevereTagged(
                            TAG,
                            "config end, cost = " + ((System.currentTimeMillis() - ref.mCurConfigTime) / 1000)
                        )
                    }

                    // Same cleanup as for scan results: free the web view, disarm the watchdog and
                    // stop if the watchdog already forced the finish.
                    ref.presenter.destroyWebView()
                    ref.mIsStillCountDown = false
                    Utils.logSevereTagged(TAG, "not responding count down cancel")
                    if (ref.mIsAnimForceStop) return

                    // Marks the config as successful for the platform before the presenter checks
                    // whether it is complete.
                    if (ref.presenter.isTwitter) {
                        SocialPrivacyKV.setTwitterConfigSuccess(true)
                    } else {
                        SocialPrivacyKV.setFacebookConfigSuccess(true)
                    }

                    // Passes this handler on to the presenter, which performs the completeness
                    // check.
                    ref.presenter.checkIsConfigComplete(this)
                }
                // fix a single privacy item
                6, 7 -> {
                    // A fix for one item: records the config operation and clears the success
                    // flags, clears the force-stop so the coming result is not dropped, plays the
                    // rescan animation with count 1 so it ends in state 4, hands the item's bundle
                    // to the presenter and starts the config timer.
                    ref.syncConfigState()
                    ref.mIsAnimForceStop = false
                    ref.animRescan(1)
                    ref.presenter.fixOne(msg.data)

                    ref.mCurConfigTime = System.currentTimeMillis()
                    Utils.logSevereTagged(TAG, "config start")
                }
                5 -> {
                    // Re-measures rlCheck and rebuilds the translation animators from the new
                    // distance.
                    ref.calculateFragHeight()
                }
            }
        }
    }

    /**
     * Binds each view by hand and then runs initView, initAnimation, initData and initListener in
     * that order: initView sets the page type that the later steps read, and initAnimation must
     * build the templates before initData sets mRecyclerShow on the list and posts the checking
     * animation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it; the fragment manager attaches the returned
        // root.
        val view = inflater.inflate(R.layout.frag_snp_scan, container, false)

        // every child view is required; a missing one fails with its resource name
        fun <T : View> findRequiredView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The footer is a nested layout whose own binding class exposes its close icon, mark,
        // icon, action and hint views.
        val footerPopup = findRequiredView<View>(R.id.footer_popup)
        val footer = CardLayoutBinding.bind(footerPopup)
        val imgBgStatus = findRequiredView<ImageView>(R.id.img_bg_status)
        val imgLoadingDots = findRequiredView<ImageView>(R.id.img_loading_dots)
        val imgNoIssue = findRequiredView<ImageView>(R.id.img_no_issue)
        val imgSignOut = findRequiredView<ImageView>(R.id.img_sign_out)
        val llHint = findRequiredView<LinearLayout>(R.id.ll_hint)
        val privacyResultList = findRequiredView<RecyclerView>(R.id.privacy_result_list)
        val rlCheck = findRequiredView<RelativeLayout>(R.id.rl_check)
        val rlPrivacy = findRequiredView<RelativeLayout>(R.id.rl_privacy)
        // Looked up only so that a layout without rl_result_list fails here; the view itself is
        // not kept.
        findRequiredView<RelativeLayout>(R.id.rl_result_list)
        val rlResultsBg = findRequiredView<RelativeLayout>(R.id.rl_results_bg)
        // The root must be a RelativeLayout or the cast throws ClassCastException.
        val root = view as RelativeLayout
        val tvNoIssue = findRequiredView<TextView>(R.id.tv_no_issue)
        val tvPrivacyCount = findRequiredView<TextView>(R.id.tv_privacy_count)
        val tvScanState = findRequiredView<AppCompatTextView>(R.id.tv_scan_state)
        val tvScanTitle = findRequiredView<TextView>(R.id.tv_scan_title)
        val viewCheck = findRequiredView<View>(R.id.view_check)

        // Every bound view lives here; after onDestroyView sets it to null, each binding!! access
        // throws, which is why the guarded methods check isRunning first.
        binding = AppLockViewModel(
            root,
            footer,
            imgBgStatus,
            imgLoadingDots,
            imgNoIssue,
            imgSignOut,
            llHint,
            privacyResultList,
            rlCheck,
            rlPrivacy,
            rlResultsBg,
            tvNoIssue,
            tvPrivacyCount,
            tvScanState,
            tvScanTitle,
            viewCheck
        )
        // initData may post message 8 at once, but the handler only runs it after onCreateView
        // returns, when binding is already set.
        initView()
        initAnimation()
        initData()
        initListener()

        return binding!!.root
    }

    /**
     * Runs before onCreateView, so the presenter, handler, controller and activity are ready when
     * the views are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = PrivacyResultPresenter(WeakReference(this))
        animController = PrivacyResultAnimController()
        mHandler = MyHandler(this)
        // Throws if the fragment is not attached to a FragmentActivity at this point.
        mActivity = activity as FragmentActivity
    }

    /**
     * isRunning is cleared first so that callbacks still in flight see it;
     * removeCallbacksAndMessages(null) then drops every pending message and runnable on the
     * handler, including the watchdog, the reload retries, the delayed rescan and the logout
     * fallback.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isRunning = false
        mHandler.removeCallbacksAndMessages(null)
        animController?.removeAllListeners()
        binding = null
        animController = null
        presenter.destroyData()
    }

    /**
     * Reports the screen name for tracking: pageType 0 gives the Facebook name and any other value
     * the Twitter name. Any exception, such as a detached activity failing the !!, is only
     * printed.
     */
    override fun onResume() {
        super.onResume()
        try {
            val pageType = if (presenter.pageType == 0) "FacebookResultScreen" else "TwitterResultScreen"
            FireBaseTracker.getInstance(activity).trackActivityStart(activity!!, pageType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing while the activity finishes, after the view is destroyed or while another error
     * dialog is up. With showDialog true a non-cancelable dialog waits for OK; with false no
     * dialog is shown and the finish animation is played 3 s later. Either way the finish is
     * skipped if it is already under way.
     */
    fun showErrorDialog(showDialog: Boolean) {
        if (!mActivity.isFinishing && isRunning && !errorDialogVisible) {
            errorDialogVisible = true
            try {
                if (showDialog) {
                    val builder = AlertDialogBuilder(mActivity)
                    builder.cancelable = false
                    builder.title = getString(R.string.errorMsgDialogTitle)
                    builder.message = getString(R.string.errorMsgDialogMsg)
                    builder.positiveText = getString(R.string.ok)
                    builder.positiveListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        errorDialogVisible = false
                        if (!mIsAnimStoping) {
                            notifyAdapter()
                            animCheckFinish(presenter.riskList.size)
                        }
                    }
                    builder.show()
                } else {
                    errorDialogVisible = false
                    mHandler.postDelayed({
                        if (!mIsAnimStoping) {
                            notifyAdapter()
                            animCheckFinish(presenter.riskList.size)
                        }
                    }, 3000)
                }
            } catch (e: Exception) {
                // Releasing the flag lets a later error show its dialog even though this one
                // failed.
                errorDialogVisible = false
                Utils.logSevereTagged(TAG, "show error dialog exception")
                e.printStackTrace()
            }
        }
    }

    /**
     * Same guards as showErrorDialog, but the dialog is always shown, and OK plays the finish
     * animation before dismissing it.
     */
    fun showNetworkErrorDialog() {
        if (!mActivity.isFinishing && isRunning && !errorDialogVisible) {
            errorDialogVisible = true
            try {
                val builder = AlertDialogBuilder(mActivity)
                builder.cancelable = false
                builder.title = getString(R.string.no_network_title)
                builder.message = getString(R.string.no_network_content)
                builder.positiveText = getString(R.string.ok)
                builder.positiveListener = DialogInterface.OnClickListener { dialog, _ ->
                    if (!mIsAnimStoping) {
                        notifyAdapter()
                        animCheckFinish(presenter.riskList.size)
                    }
                    dialog.dismiss()
                    errorDialogVisible = false
                }
                builder.show()
            } catch (e: Exception) {
                errorDialogVisible = false
                Utils.logSevereTagged(TAG, "show network dialog exception")
                e.printStackTrace()
            }
        }
    }

    // get the height of privacy scanner frag to calculate animation
    private fun calculateFragHeight() {
        // The distance is rlCheck's top plus 6dp, so the pull-up moves rlCheck just past the top
        // of its parent. With top 180 px at density 3.0, 6dp is 18 px, giving 198 px: up runs 0 to
        // -198 and down -198 to 0, each over 500 ms.
        if (context != null && context?.resources != null) {
            mTransDis = binding!!.rlCheck.top + AppUtils.dpToPxFloat(
                context,
                6f
            )

            // Both animators are rebuilt on each call, so a later re-measure through message 5
            // replaces the old distance.
            mTransUpAnim = ObjectAnimator()
            mTransUpAnim.setPropertyName("translationY")
            mTransUpAnim.setFloatValues(0f, -mTransDis)
            mTransUpAnim.duration = 500

            mTransDownAnim = ObjectAnimator()
            mTransDownAnim.setPropertyName("translationY")
            mTransDownAnim.setFloatValues(-mTransDis, 0f)
            mTransDownAnim.duration = 500
        }
    }

    private fun initHint() {
        // The hint bar starts hidden, and the footer shows only its hint text and close icon.
        binding!!.llHint.visibility = View.GONE
        (binding!!.footer.imgMark as ImageView).visibility = View.GONE
        (binding!!.footer.imgIcon as ImageView).visibility = View.GONE
        (binding!!.footer.tvAction as TextView).visibility = View.GONE
        (binding!!.footer.tvHint as TextView).setText(R.string.improve_hint)
    }

    /**
     * Marks the fragment running, lets the presenter load its data and check the login with the
     * handler, then either replays the cached result or starts a scan.
     */
    private fun initData() {
        isRunning = true
        presenter.initData()
        presenter.alreadyLogin(mHandler)

        // Posting runs after layout, when rlCheck.top is known; the checking animation and its
        // watchdog start only after the measurement and mIsCalHeight has been cleared.
        binding!!.rlCheck.post {
            calculateFragHeight()
            mIsCalHeight = false
            animStartChecking()
        }

        mAdapter = PrivacyItemAdapter(
            requireActivity(),
            mHandler,
            presenter.riskList,
            presenter.pageType
        )

        binding!!.privacyResultList.adapter = mAdapter
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Auto-measure together with fixed size and no nested scrolling lets the list size itself
        // to its items inside the page.
        mLayoutManager.isAutoMeasureEnabled = true
        binding!!.privacyResultList.setHasFixedSize(true)
        binding!!.privacyResultList.isNestedScrollingEnabled = false
        binding!!.privacyResultList.layoutManager = mLayoutManager
        binding!!.privacyResultList.layoutAnimation = mRecyclerShow

        val data = arguments
        if (data != null) {
            // With jump_to_result the cache is used for Twitter always, and for Facebook except on
            // its first entry after the app starts, which rescans once and clears the flag so the
            // next entry uses the cache.
            val jumpToResult = data.getBoolean("jump_to_result")
            val cacheData = data.getString("scan", "")
            if (jumpToResult) {
                if (!presenter.isFacebook || !PrivacyScannerMainEntry.firstEntryAfterStart) {
                    Utils.logSevereTagged(TAG, "use the privacy cache")

                    // The cached JSON travels in a message 8 under "scan", so it is handled like a
                    // finished scan; the return skips initScan.
                    val msg = Message.obtain()
                    msg.what = 8
                    val dataCache = Bundle()
                    dataCache.putString("scan", cacheData)
                    msg.data = dataCache
                    mHandler.sendMessage(msg)
                    return
                } else {
                    Utils.logSevereTagged(TAG, "rescan once for facebook after application restart")
                    PrivacyScannerMainEntry.firstEntryAfterStart = false
                }
            }
        }

        // Reached when there is no jump flag, no arguments or the forced Facebook rescan.
        initScan()
    }

    /**
     * Every listener is debounced. The loading dots are ignored while animating; with risks they
     * open the improve-all dialog, and otherwise they run a fresh scan with the rescan animation
     * ending in state 2.
     */
    private fun initListener() {
        binding!!.imgLoadingDots.setOnClickListener(
            DebouncedClickListener {
                if (!mIsAnim) {
                    if (presenter.riskList.isNotEmpty()) {
                        showImproveAllDialog()
                    } else {
                        syncScanState()
                        // Cleared before the rescan so its result is not dropped by a force-stop
                        // left from the previous run.
                        mIsAnimForceStop = false
                        animRescan(0)
                        initScan()
                    }
                }
            }
        )
        binding!!.imgSignOut.setOnClickListener(
            DebouncedClickListener {
                // The logout operation is stored before the sign-out starts.
                syncLogoutState()
                logout()
            }
        )
        (binding!!.footer.imgClose as ImageView).setOnClickListener(
            DebouncedClickListener {
                // Closing the hint also stores that it should not be shown again.
                binding!!.llHint.visibility = View.GONE
                SocialPrivacyKV.setShowPrivacyHint(false)
            }
        )
    }

    private fun initAnimation() {
        animController?.initAnimation()
    }

    /**
     * Records the start time and marks a result as awaited; arming the watchdog is left to the
     * callers through animStartChecking, animRescan or updateFinish.
     */
    private fun initScan() {
        mCurScanTime = System.currentTimeMillis()
        Utils.logSevereTagged(TAG, "scan start")
        mIsStillCountDown = true
        presenter.initScan()
    }

    /**
     * Reads the page type from the arguments when present (getInt gives 0 if the key is missing),
     * colours the title for the platform and hands the localized on and off labels to the
     * presenter.
     */
    private fun initView() {
        val data = arguments
        if (data != null) {
            presenter.pageType = data.getInt("page_type")
        }

        if (presenter.isFacebook) {
            binding!!.tvScanTitle.setText(R.string.facebook_scan_title)
            binding!!.tvScanTitle.setTextColor(resources.getColor(R.color.color_facebook_title))
        } else if (presenter.isTwitter) {
            binding!!.tvScanTitle.setText(R.string.twitter_scan_title)
            binding!!.tvScanTitle.setTextColor(resources.getColor(R.color.color_twitter_title))
        }
        initHint()
        presenter.mSwitchOff = mActivity.getString(R.string.privacy_setting_turn_off)
        presenter.mSwitchOn = mActivity.getString(R.string.privacy_setting_turn_on)
    }

    /**
     * A full refresh; it does nothing before initData has built the adapter.
     */
    fun notifyAdapter() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * @param isCacheUpdated true if the privacy results are tagged CALL_BACK_FROM_JS.
     */
    @SuppressLint("StaticFieldLeak")
    private fun reloadView(isCacheUpdated: Boolean) {
        // Stops when the presenter could not parse the result. Otherwise asyncBackgroundLogic runs
        // off the main thread and onPostExecute runs on it: events are logged only for results
        // from the JS callback, the list is applied to the presenter, the adapter refreshed, the
        // finish animation scheduled and the tab dot updated.
        if (presenter.parsePrivacyFail) return
        Utils.logSevere("reloadView...")
        // The anonymous task holds this fragment until it finishes; onPostExecute checks nothing
        // itself and relies on the isRunning guards of the methods it calls.
        object : AsyncTask<Any, Any, Any>() {
            override fun doInBackground(vararg params: Any): ArrayList<ScanItem> {
                return presenter.asyncBackgroundLogic()
            }

            override fun onPostExecute(result: Any?) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val list = result as? ArrayList<ScanItem> ?: return
                    if (isCacheUpdated) {
                        logSnpEvents(list)
                    }
                    presenter.asyncUIThreadLogic(list, mActivity)
                    notifyAdapter()
                    animReloadViewFinish()
                    updateTabDot(presenter.riskList.isNotEmpty())
                } catch (e: Exception) {
                    // A failure in any step leaves the remaining steps of this update undone; the
                    // error is only printed.
                    e.printStackTrace()
                }
            }
        }.execute()
    }

    /**
     * Reports one scan as JSON of the form
     * {"source":"facebook","count":2,"risks":[{"title":...,"value":...}]}, with source "twitter"
     * for any page that is not Facebook.
     */
    private fun logSnpEvents(scanItems: ArrayList<ScanItem>) {
        val rootObject = JSONObject()

        // source
        val platform = if (presenter.isFacebook) "facebook" else "twitter"
        rootObject.put("source", platform)
        // count
        val count = scanItems.size
        rootObject.put("count", count)

        // risks
        val risksArray = JSONArray()
        for (item in scanItems) {
            val singleItem = JSONObject()
            singleItem.put("title", item.title)
            var value = item.current
            val possibleValueMap = item.possibleValueMap
            if (possibleValueMap != null) {
                // The current value is looked up by its integer form, so a current value that is
                // not numeric throws NumberFormatException and aborts the update in reloadView.
                val valueName = possibleValueMap[value?.toInt()]
                if (valueName != null && valueName.isNotEmpty()) {
                    // A label of "null" means the setting is a switch: current "0" with label
                    // "null" gives "off", current "2" with label "null" gives "on", and current
                    // "1" with label "Friends" gives "Friends". Without a map or label the raw
                    // value is kept.
                    value = if ("null" == valueName) {
                        if (value != null && value.toInt() == 0) "off" else "on"
                    } else {
                        valueName
                    }
                }
            }
            singleItem.put("value", value)
            risksArray.put(singleItem)
        }
        rootObject.put("risks", risksArray)

        FireBaseTracker.getInstance(context).trackSNPScanResult(platform, count, rootObject.toString())
    }

    /**
     * Formats the count with the device locale's grouping before putting it into the HTML string
     * resource, so 1234 shows as "1,234" in US English.
     */
    private fun generatePrivacyNumText(count: Int) {
        val info = resources.getString(R.string.privacy_concerns_num)
        val ss = String.format(info, NumberFormat.getNumberInstance().format(count))
        val spanned = Html.fromHtml(ss)
        binding!!.tvPrivacyCount.text = spanned
    }

    /**
     * activeNetworkInfo is null when there is no default network, which counts as disconnected.
     */
    fun checkNetworkStatus(): Boolean {
        val conn = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = conn.activeNetworkInfo
        return network != null && network.isConnected
    }

    // **************************Scan Control**********************************
    private fun readyForNotResponding() {
        // Arms the watchdog for the current scan or config: after 100 s for Twitter or 240 s
        // otherwise, if no result has cleared mIsStillCountDown and no newer arming came in, it
        // reports a timeout, clears the platform's success flags and forces the finish animation.
        Utils.logSevereTagged(TAG, "ready for not responding")

        mLastTimeReadyForOutdate = System.currentTimeMillis()
        // 100 * 1000L is 100,000 ms and 240 * 1000L is 240,000 ms.
        val time = if (presenter.isTwitter) 100 * 1000L else 240 * 1000L
        mHandler.postDelayed({
            if (mIsStillCountDown) {
                Utils.logSevereTagged(TAG, "not responding for too long")
                // Measured from the latest arming, so only the newest pending check can act.
                if (System.currentTimeMillis() - mLastTimeReadyForOutdate >= time) {
                    val reason =
                        if (presenter.pageType == 0) "Facebook Scanner Time Out" else "Twitter Scanner Time Out"
                    FireBaseTracker.trackNonFetalException(Exception(reason))
                    FireBaseTracker.getInstance(context).trackSNSException(
                        if (presenter.pageType == 0) "Ev_Facebook_Timeout" else "Ev_Twitter_Timeout"
                    )
                    Utils.logSevereTagged(TAG, "not responding time is enough")
                    if (presenter.isFacebook) {
                        SocialPrivacyKV.setFacebookScanSuccess(false)
                        SocialPrivacyKV.setFacebookConfigSuccess(false)
                    } else {
                        SocialPrivacyKV.setTwitterScanSuccess(false)
                        SocialPrivacyKV.setTwitterConfigSuccess(false)
                    }
                    // mIsAnimForceStop is set only when this check starts the finish itself; the
                    // handler then ignores a result that arrives late.
                    if (!mIsAnimStoping) {
                        Utils.logSevereTagged(TAG, "finish anim")
                        notifyAdapter()
                        animCheckFinish(presenter.riskList.size)
                        mIsAnimForceStop = true
                    }
                }
            } else {
                Utils.logSevereTagged(TAG, "not responding count down is cancelled")
            }
        }, time)
    }

    private fun adjustTvStateSize(maxLine: Int, heightDp: Int) {
        if (!isRunning) return

        val padding = AppUtils.dpToPx(mActivity, heightDp.toFloat())
        val width1 = AppUtils.dpToPx(mActivity, 120f)
        val width2 = AppUtils.dpToPx(mActivity, 75f)
        val params = binding!!.tvScanState.layoutParams as? RelativeLayout.LayoutParams
        if (params != null) {
            params.height = padding
            when (maxLine) {
                1 -> params.width = width1
                2 -> params.width = width2
            }
            binding!!.tvScanState.layoutParams = params
        }

        // Both calls are needed: maxLines caps the text, and setLines also fixes the height to
        // that many lines.
        binding!!.tvScanState.maxLines = maxLine
        binding!!.tvScanState.setLines(maxLine)
    }

    // 2: checking, 3: concerns found, 4: improving, 5: no concern
    internal fun setupUI(state: Int, privacyConcernNum: Int) {
        // States 3 and 5 return early with the result icon, colour, count and a visible sign-out;
        // states 2 and 4 fall through to the one-line text and a hidden sign-out; any other value
        // changes nothing.
        if (!isRunning) return

        when (state) {
            2 -> {
                binding!!.imgLoadingDots.setImageResource(2131231034)
                binding!!.tvScanState.setText(R.string.sns_checking)
            }
            4 -> {
                binding!!.imgLoadingDots.setImageResource(2131231034)
                binding!!.tvScanState.setText(R.string.sns_improving)
            }
            3 -> {
                // The rotation may have stopped part-way through a turn, so it is reset before the
                // result icon is shown.
                binding!!.imgLoadingDots.rotation = 0f
                binding!!.imgLoadingDots.setImageResource(2131231103)
                binding!!.imgBgStatus.setImageResource(2131230941)
                binding!!.tvScanState.setText(R.string.sns_could_improve)
                adjustTvStateSize(2, 60)
                binding!!.tvPrivacyCount.setTextColor(resources.getColor(R.color.color_privacy_yellow))
                generatePrivacyNumText(privacyConcernNum)
                binding!!.imgSignOut.visibility = View.VISIBLE
                return
            }
            5 -> {
                binding!!.imgLoadingDots.rotation = 0f
                binding!!.imgLoadingDots.setImageResource(2131231102)
                binding!!.imgBgStatus.setImageResource(2131230940)
                binding!!.tvPrivacyCount.setTextColor(resources.getColor(R.color.color_privacy_green))
                binding!!.tvScanState.setText(R.string.sns_check_again)
                adjustTvStateSize(2, 60)
                generatePrivacyNumText(privacyConcernNum)
                binding!!.imgSignOut.visibility = View.VISIBLE
                return
            }
            else -> return
        }
        adjustTvStateSize(1, 30)
        binding!!.imgSignOut.visibility = View.GONE
    }

    /**
     * Called once a config round is done; after 1 s it re-arms the watchdog and starts a new scan,
     * the same for either platform.
     */
    fun updateFinish() {
        // wait 1s before scanning again
        if (presenter.isTwitter) {
            mHandler.postDelayed({
                readyForNotResponding()
                initScan()
            }, 1000)
        } else {
            mHandler.postDelayed({
                readyForNotResponding()
                initScan()
            }, 1000)
        }
    }

    /**
     * An IllegalStateException while starting the finish animation is printed and dropped rather
     * than crashing a dialog or handler callback.
     */
    private fun animCheckFinish(privacyConcernNum: Int) {
        try {
            animController?.animCheckFinish(privacyConcernNum)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * This wrapper and the two after it do nothing once onDestroyView has set the controller to
     * null.
     */
    private fun animReloadViewFinish() {
        animController?.animReloadViewFinish()
    }

    private fun animRescan(privacyConcernNum: Int) {
        animController?.animRescan(privacyConcernNum)
    }

    private fun animStartChecking() {
        animController?.animStartChecking()
    }

    // **************************** Animation *******************************
    inner class PrivacyResultAnimController {

        /**
         * The nine sets are created once per controller and reused; each run adds the current
         * clones as children and adds listeners again, which is why removeAllListeners must reach
         * all of them.
         */
        val startCheckSetAll = AnimatorSet()

        /**
         * Slides and fades the title and state text in; it starts 100 ms after startCheckSetAll.
         */
        val startCheckPushUp = AnimatorSet()
        /**
         * Plays checkFinishOutAndIn, the rlCheck pull-up, the state-text fade, checkFinishShrinkIn
         * and checkFinishExpand in sequence.
         */
        val checkFinishSetAll = AnimatorSet()
        val checkFinishOutAndIn = AnimatorSet()
        val checkFinishShrinkIn = AnimatorSet()
        val checkFinishExpand = AnimatorSet()
        /**
         * rescanAll plays rescanExpand, rescanShow and the rlCheck pull-down in sequence.
         */
        val rescanExpand = AnimatorSet()
        val rescanShow = AnimatorSet()
        val rescanAll = AnimatorSet()

        /**
         * Opens a check: clears the stopping flag, arms the watchdog, marks the animation running
         * and shows state 2, then scales the check ring and the dots from 0.8 to 1 over 300 ms
         * while the shared rotation starts.
         */
        fun animStartChecking() {
            if (!isRunning) return

            mIsAnimStoping = false
            Utils.logSevereTagged(TAG, "anim start checking")
            readyForNotResponding()

            // show the checking state
            mIsAnim = true
            setupUI(2, 0)

            // anim
            startCheckSetAll.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.imgLoadingDots?.visibility = View.VISIBLE
                }
            })

            val viewCheckXAnim = mXScaleOutToNormalAnim.clone()
            val viewCheckYAnim = mYScaleOutToNormalAnim.clone()

            val imgLoadingXAnim = mXScaleOutToNormalAnim.clone()
            val imgLoadingYAnim = mYScaleOutToNormalAnim.clone()

            viewCheckXAnim.setTarget(binding!!.viewCheck)
            viewCheckYAnim.setTarget(binding!!.viewCheck)

            imgLoadingXAnim.setTarget(binding!!.imgLoadingDots)
            imgLoadingYAnim.setTarget(binding!!.imgLoadingDots)

            // The rotation is retargeted, not cloned, so the cancel at the end of
            // checkFinishShrinkIn stops this same animator.
            mRotateAnim.setTarget(binding!!.imgLoadingDots)

            startCheckSetAll.playTogether(
                viewCheckXAnim,
                viewCheckYAnim,
                imgLoadingXAnim,
                imgLoadingYAnim,
                mRotateAnim
            )
            startCheckSetAll.start()

            val pullUpTitle = mPushUpAnim.clone()
            val pullUpScanState = mPushUpAnim.clone()
            val alphaOutTitle = mAlphaOutAnim.clone()
            val alphaOutScanState = mAlphaOutAnim.clone()
            pullUpTitle.setTarget(binding!!.tvScanTitle)
            pullUpScanState.setTarget(binding!!.tvScanState)
            alphaOutTitle.setTarget(binding!!.tvScanTitle)
            alphaOutScanState.setTarget(binding!!.tvScanState)
            startCheckPushUp.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.tvScanTitle?.visibility = View.VISIBLE
                    binding?.tvScanState?.visibility = View.VISIBLE
                }
            })
            startCheckPushUp.playTogether(pullUpTitle, pullUpScanState, alphaOutTitle, alphaOutScanState)

            // The text animation runs 100 ms after the ring so the two do not start together.
            mHandler.postDelayed({ startCheckPushUp.start() }, 100)
        }

        /**
         * Plays the result reveal for privacyConcernNum concerns; it needs the translation
         * animators built by calculateFragHeight. The run takes 300 + 500 + 300 + 300 + 400 =
         * 1,800 ms, the last step taking the longer 400 ms dots animation.
         */
        fun animCheckFinish(privacyConcernNum: Int) {
            if (!isRunning) return

            // Set first so the error dialogs and the watchdog skip a second finish.
            mIsAnimStoping = true
            Utils.logSevereTagged(TAG, "anim check finish")
            // The finish sets are reused for every scan; listeners left from an earlier run would
            // fire again with that run's concern count.
            checkFinishSetAll.removeAllListeners()
            checkFinishShrinkIn.removeAllListeners()
            checkFinishExpand.removeAllListeners()

            // mIsAnim stays true for the whole 1,800 ms, so the dots cannot be tapped until the
            // sequence ends.
            checkFinishSetAll.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mIsAnim = false
                }
            })

            // rlCheck pulses 1 to 1.1 to 1, then moves up by the measured distance while the state
            // text fades out (alpha 1 to 0).
            val rlCheckXAnim1 = mXScaleFromAndBackNormalAnim.clone()
            val rlCheckYAnim1 = mYScaleFromAndBackNormalAnim.clone()
            rlCheckXAnim1.setTarget(binding!!.rlCheck)
            rlCheckYAnim1.setTarget(binding!!.rlCheck)
            checkFinishOutAndIn.playTogether(rlCheckXAnim1, rlCheckYAnim1)

            val rlCheckPullUpAnim = mTransUpAnim.clone()
            rlCheckPullUpAnim.setTarget(binding!!.rlCheck)
            val tvScanStateAlphaInAnim = mAlphaInAnim.clone()
            tvScanStateAlphaInAnim.setTarget(binding!!.tvScanState)

            // The ring, the dots and the title shrink from 1 to 0.8 while the ring and the dots
            // fade out.
            val viewCheckXAnim = mXScaleInFromNormalAnim.clone()
            val viewCheckYAnim = mYScaleInFromNormalAnim.clone()
            viewCheckXAnim.setTarget(binding!!.viewCheck)
            viewCheckYAnim.setTarget(binding!!.viewCheck)
            val imgLoadingXAnim = mXScaleInFromNormalAnim.clone()
            val imgLoadingYAnim = mYScaleInFromNormalAnim.clone()
            imgLoadingXAnim.setTarget(binding!!.imgLoadingDots)
            imgLoadingYAnim.setTarget(binding!!.imgLoadingDots)
            val titleXAnim = mXScaleInFromNormalAnim.clone()
            val titleYAnim = mYScaleInFromNormalAnim.clone()
            titleXAnim.setTarget(binding!!.tvScanTitle)
            titleYAnim.setTarget(binding!!.tvScanTitle)
            val viewCheckAlphaAnim = mAlphaInAnim.clone()
            viewCheckAlphaAnim.setTarget(binding!!.viewCheck)
            val imgLoadingAlpaAnim = mAlphaInAnim.clone()
            imgLoadingAlpaAnim.setTarget(binding!!.imgLoadingDots)
            checkFinishShrinkIn.playTogether(
                viewCheckXAnim,
                viewCheckYAnim,
                imgLoadingXAnim,
                imgLoadingYAnim,
                titleXAnim,
                titleYAnim,
                viewCheckAlphaAnim,
                imgLoadingAlpaAnim
            )
            checkFinishShrinkIn.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The endless rotation stops before the result icon is shown.
                    startCheckSetAll.cancel()
                    mRotateAnim.cancel()
                    // Zero concerns picks state 5 and any other count state 3; with 4 concerns the
                    // text shows "4" in the concern colour.
                    setupUI(if (privacyConcernNum == 0) 5 else 3, privacyConcernNum)
                }
            })

            // The expand step grows the title from 0.8 to 1, grows the dots 0.8 to 1.1 to 1 over
            // 400 ms while they fade in, slides the state text in and fades the results background
            // in.
            val titleXAnim1 = mXScaleOutToNormalAnim.clone()
            val titleYAnim1 = mYScaleOutToNormalAnim.clone()
            titleXAnim1.setTarget(binding!!.tvScanTitle)
            titleYAnim1.setTarget(binding!!.tvScanTitle)
            val imgLoadingXAnim1 = mXScaleCrossNormalAnim.clone()
            imgLoadingXAnim1.setDuration(400)
            val imgLoadingYAnim1 = mYScaleCrossNormalAnim.clone()
            imgLoadingYAnim1.setDuration(400)
            imgLoadingXAnim1.setTarget(binding!!.imgLoadingDots)
            imgLoadingYAnim1.setTarget(binding!!.imgLoadingDots)
            val imgLoadingAlphaAnim = mAlphaOutAnim.clone()
            imgLoadingAlphaAnim.setTarget(binding!!.imgLoadingDots)
            val scanStatePullUpAnim = mPushUpAnim.clone()
            scanStatePullUpAnim.setTarget(binding!!.tvScanState)
            val scanStateAlphaAnim = mAlphaOutAnim.clone()
            scanStateAlphaAnim.setTarget(binding!!.tvScanState)

            val bgAlphaAnim = mAlphaOutAnim.clone()
            bgAlphaAnim.setTarget(binding!!.rlResultsBg)

            // Inside the listener object, this refers to the listener, so the controller is kept
            // here for animShowRecycler.
            val controller = this
            checkFinishExpand.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (privacyConcernNum == 0) {
                        binding?.tvNoIssue?.visibility = View.VISIBLE
                        binding?.imgNoIssue?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (privacyConcernNum != 0) {
                        controller.animShowRecycler()
                    }
                }
            })
            // With no concerns the no-issue text and icon also slide and fade in; the start
            // listener has already made them visible.
            if (privacyConcernNum == 0) {
                val tvNoIssueAnim = mAlphaOutAnim.clone()
                val tvNoIssuePullUpAnim = mPushUpAnim.clone()
                tvNoIssueAnim.setTarget(binding!!.tvNoIssue)
                tvNoIssuePullUpAnim.setTarget(binding!!.tvNoIssue)
                val imgNoIssueAnim = mAlphaOutAnim.clone()
                val imgNoIssuePullUpAnim = mPushUpAnim.clone()
                imgNoIssueAnim.setTarget(binding!!.imgNoIssue)
                imgNoIssuePullUpAnim.setTarget(binding!!.imgNoIssue)
                checkFinishExpand.playTogether(
                    titleXAnim1,
                    titleYAnim1,
                    imgLoadingXAnim1,
                    imgLoadingYAnim1,
                    imgLoadingAlphaAnim,
                    scanStatePullUpAnim,
                    scanStateAlphaAnim,
                    bgAlphaAnim,
                    tvNoIssueAnim,
                    tvNoIssuePullUpAnim,
                    imgNoIssueAnim,
                    imgNoIssuePullUpAnim
                )
            } else {
                checkFinishExpand.playTogether(
                    titleXAnim1,
                    titleYAnim1,
                    imgLoadingXAnim1,
                    imgLoadingYAnim1,
                    imgLoadingAlphaAnim,
                    scanStatePullUpAnim,
                    scanStateAlphaAnim,
                    bgAlphaAnim
                )
            }

            checkFinishSetAll.playSequentially(
                checkFinishOutAndIn,
                rlCheckPullUpAnim,
                tvScanStateAlphaInAnim,
                checkFinishShrinkIn,
                checkFinishExpand
            )
            checkFinishSetAll.start()
        }

        /**
         * Shows the result area at full opacity, hides the no-issue views and replays the list's
         * show layout animation.
         */
        fun animShowRecycler() {
            if (!isRunning) return

            binding!!.rlPrivacy.alpha = 1f
            binding!!.rlPrivacy.visibility = View.VISIBLE
            binding!!.tvNoIssue.visibility = View.GONE
            binding!!.imgNoIssue.visibility = View.GONE

            binding!!.privacyResultList.visibility = View.VISIBLE
            binding!!.privacyResultList.layoutAnimation = mRecyclerShow
            binding!!.privacyResultList.startLayoutAnimation()
        }

        /**
         * Polls every 100 ms until the height is measured, for at most 10 retries. If the height
         * is known by 250 ms the finish starts at 300 ms; if it never is, the count reaches 10 at
         * 1,000 ms and the finish starts anyway at 1,100 ms.
         */
        fun animReloadViewFinish() {
            if (!isRunning) return

            mHandler.postDelayed({
                if (mIsCalHeight && mRestartCount < 10) {// if the height has not been calculated, schedule it again, up to 10 times
                    mRestartCount++
                    animReloadViewFinish()
                } else {
                    animCheckFinish(
                        presenter.riskList.size
                    )
                }
            }, 100)
        }

        /**
         * Plays the change back to checking: arms the watchdog and marks a result as awaited, then
         * expands and fades out the result (300 ms), brings the ring, dots and state text back
         * (300 ms) and slides rlCheck down to its place (500 ms), 1,100 ms in all.
         */
        fun animRescan(privacyConcernNum: Int) {
            if (!isRunning) return

            mIsAnimStoping = false
            mIsStillCountDown = true
            readyForNotResponding()

            Utils.logSevereTagged(TAG, "anim rescan")

            binding!!.llHint.visibility = View.GONE
            mIsAnim = true
            val imgLoadingOutXAnim = mXScaleOutFromNormalAnim.clone()
            val imgLoadingOutYAnim = mYScaleOutFromNormalAnim.clone()
            val imgLoadingAlphaAnim = mAlphaInAnim.clone()
            imgLoadingOutXAnim.setTarget(binding!!.imgLoadingDots)
            imgLoadingOutYAnim.setTarget(binding!!.imgLoadingDots)
            imgLoadingAlphaAnim.setTarget(binding!!.imgLoadingDots)
            val titleXFromAndBackAnim = mXScaleFromAndBackNormalAnim.clone()
            val titleYFromAndBackAnim = mYScaleFromAndBackNormalAnim.clone()
            titleXFromAndBackAnim.setTarget(binding!!.tvScanTitle)
            titleYFromAndBackAnim.setTarget(binding!!.tvScanTitle)

            val scanStateAlphaInAnim = mAlphaInAnim.clone()
            scanStateAlphaInAnim.setTarget(binding!!.tvScanState)
            val privacyAlphaInAnim = mAlphaInAnim.clone()
            privacyAlphaInAnim.setTarget(binding!!.rlPrivacy)

            rescanExpand.playTogether(
                imgLoadingOutXAnim,
                imgLoadingOutYAnim,
                imgLoadingAlphaAnim,
                titleXFromAndBackAnim,
                titleYFromAndBackAnim,
                scanStateAlphaInAnim,
                privacyAlphaInAnim
            )
            val controller = this
            rescanExpand.addListener(object : AnimatorListenerAdapter() {
                // The list plays its hide layout animation while the result area fades.
                override fun onAnimationStart(animation: Animator) {
                    controller.animRemoveRecycler()
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding?.rlPrivacy?.visibility = View.GONE
                    // A count of 0 returns to state 2 and any other count shows state 4.
                    setupUI(if (privacyConcernNum == 0) 2 else 4, 0)
                }
            })

            val imgLoadingOutXAnim1 = mXScaleOutToNormalAnim.clone()
            val imgLoadingOutYAnim1 = mYScaleOutToNormalAnim.clone()
            val imgLoadingAlphaAnim1 = mAlphaOutAnim.clone()
            imgLoadingOutXAnim1.setTarget(binding!!.imgLoadingDots)
            imgLoadingOutYAnim1.setTarget(binding!!.imgLoadingDots)
            imgLoadingAlphaAnim1.setTarget(binding!!.imgLoadingDots)
            val viewCheckAlphaAnim = mAlphaOutAnim.clone()
            viewCheckAlphaAnim.setTarget(binding!!.viewCheck)
            // The shared rotation is only retargeted here and stays out of rescanShow; its end
            // listener starts it.
            val imgLoadingRotateAnim = mRotateAnim
            imgLoadingRotateAnim.setTarget(binding!!.imgLoadingDots)
            val viewCheckOutXAnim = mXScaleOutToNormalAnim.clone()
            val viewCheckOutYAnim = mYScaleOutToNormalAnim.clone()
            viewCheckOutXAnim.setTarget(binding!!.viewCheck)
            viewCheckOutYAnim.setTarget(binding!!.viewCheck)

            val scanStateAlphaAnim = mAlphaOutAnim.clone()
            val scanStatePullUpAnim = mPushUpAnim.clone()
            scanStateAlphaAnim.setTarget(binding!!.tvScanState)
            scanStatePullUpAnim.setTarget(binding!!.tvScanState)
            rescanShow.playTogether(
                imgLoadingOutXAnim1,
                imgLoadingOutYAnim1,
                imgLoadingAlphaAnim1,
                viewCheckAlphaAnim,
                viewCheckOutXAnim,
                viewCheckOutYAnim,
                scanStateAlphaAnim,
                scanStatePullUpAnim
            )
            rescanShow.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mRotateAnim.start()
                }
            })

            // Undoes the pull-up from animCheckFinish by moving rlCheck from the measured offset
            // back to 0.
            val rlCheckPullDownAnim1 = mTransDownAnim.clone()
            rlCheckPullDownAnim1.setTarget(binding!!.rlCheck)
            rescanAll.playSequentially(rescanExpand, rescanShow, rlCheckPullDownAnim1)
            rescanAll.start()
        }

        fun initAnimation() {
            // One full turn every 15 s at constant speed; rotation runs from 360 down to 0, and
            // repeatCount -1 is ValueAnimator.INFINITE, so it spins until cancelled.
            mRotateAnim = ObjectAnimator()
            mRotateAnim.setPropertyName("rotation")
            mRotateAnim.setFloatValues(360f, 0f)
            mRotateAnim.duration = 15 * 1000
            mRotateAnim.interpolator = LinearInterpolator()
            mRotateAnim.repeatCount = -1

            // OutToNormal grows 0.8 to 1 and InToNormal shrinks 1.1 to 1; InFromNormal shrinks 1
            // to 0.8 and OutFromNormal grows 1 to 1.1; all take 300 ms.
            mXScaleOutToNormalAnim = ObjectAnimator()
            mXScaleOutToNormalAnim.setPropertyName("scaleX")
            mXScaleOutToNormalAnim.setFloatValues(0.8f, 1f)
            mXScaleOutToNormalAnim.duration = 300
            mYScaleOutToNormalAnim = ObjectAnimator()
            mYScaleOutToNormalAnim.setPropertyName("scaleY")
            mYScaleOutToNormalAnim.setFloatValues(0.8f, 1f)
            mYScaleOutToNormalAnim.duration = 300

            mXScaleInToNormalAnim = ObjectAnimator()
            mXScaleInToNormalAnim.setPropertyName("scaleX")
            mXScaleInToNormalAnim.setFloatValues(1.1f, 1f)
            mXScaleInToNormalAnim.duration = 300
            mYScaleInToNormalAnim = ObjectAnimator()
            mYScaleInToNormalAnim.setPropertyName("scaleY")
            mYScaleInToNormalAnim.setFloatValues(1.1f, 1f)
            mYScaleInToNormalAnim.duration = 300

            mXScaleInFromNormalAnim = ObjectAnimator()
            mXScaleInFromNormalAnim.setPropertyName("scaleX")
            mXScaleInFromNormalAnim.setFloatValues(1f, 0.8f)
            mXScaleInFromNormalAnim.duration = 300
            mYScaleInFromNormalAnim = ObjectAnimator()
            mYScaleInFromNormalAnim.setPropertyName("scaleY")
            mYScaleInFromNormalAnim.setFloatValues(1f, 0.8f)
            mYScaleInFromNormalAnim.duration = 300

            mXScaleOutFromNormalAnim = ObjectAnimator()
            mXScaleOutFromNormalAnim.setPropertyName("scaleX")
            mXScaleOutFromNormalAnim.setFloatValues(1f, 1.1f)
            mXScaleOutFromNormalAnim.duration = 300
            mYScaleOutFromNormalAnim = ObjectAnimator()
            mYScaleOutFromNormalAnim.setPropertyName("scaleY")
            mYScaleOutFromNormalAnim.setFloatValues(1f, 1.1f)
            mYScaleOutFromNormalAnim.duration = 300

            // CrossNormal passes through three values, 0.8 to 1.1 to 1, and FromAndBack pulses 1
            // to 1.1 to 1; animCheckFinish lengthens its CrossNormal clones to 400 ms.
            mXScaleCrossNormalAnim = ObjectAnimator()
            mXScaleCrossNormalAnim.setPropertyName("scaleX")
            mXScaleCrossNormalAnim.setFloatValues(0.8f, 1.1f, 1f)
            mXScaleCrossNormalAnim.duration = 300
            mYScaleCrossNormalAnim = ObjectAnimator()
            mYScaleCrossNormalAnim.setPropertyName("scaleY")
            mYScaleCrossNormalAnim.setFloatValues(0.8f, 1.1f, 1f)
            mYScaleCrossNormalAnim.duration = 300

            mXScaleFromAndBackNormalAnim = ObjectAnimator()
            mXScaleFromAndBackNormalAnim.setPropertyName("scaleX")
            mXScaleFromAndBackNormalAnim.setFloatValues(1f, 1.1f, 1f)
            mXScaleFromAndBackNormalAnim.duration = 300
            mYScaleFromAndBackNormalAnim = ObjectAnimator()
            mYScaleFromAndBackNormalAnim.setPropertyName("scaleY")
            mYScaleFromAndBackNormalAnim.setFloatValues(1f, 1.1f, 1f)
            mYScaleFromAndBackNormalAnim.duration = 300

            // mAlphaInAnim fades from 1 to 0 and mAlphaOutAnim from 0 to 1, and each use above
            // picks one by that direction.
            mAlphaInAnim = ObjectAnimator()
            mAlphaInAnim.setPropertyName("alpha")
            mAlphaInAnim.setFloatValues(1f, 0f)
            mAlphaInAnim.duration = 300
            mAlphaOutAnim = ObjectAnimator()
            mAlphaOutAnim.setPropertyName("alpha")
            mAlphaOutAnim.setFloatValues(0f, 1f)
            mAlphaOutAnim.duration = 300

            mPushUpAnim = ObjectAnimator()
            mPushUpAnim.setPropertyName("translationY")
            // 20dp is turned into pixels once here, so at density 2.0 the slide starts 40 px below
            // the view's place.
            mPushUpAnim.setFloatValues(AppUtils.dpToPxFloat(context, 20f), 0f)
            mPushUpAnim.duration = 300

            mRecyclerShow =
                AnimationUtils.loadLayoutAnimation(context, R.anim.snp_privacy_recycler_show)
            mRecyclerHide =
                AnimationUtils.loadLayoutAnimation(context, R.anim.snp_privacy_recycler_hide)
        }

        /**
         * The list stays visible so its hide layout animation can be seen; animRescan's end
         * listener then hides the whole result area.
         */
        fun animRemoveRecycler() {
            if (!isRunning) return

            binding!!.privacyResultList.visibility = View.VISIBLE
            binding!!.privacyResultList.layoutAnimation = mRecyclerHide
            binding!!.privacyResultList.startLayoutAnimation()
        }

        /**
         * Called from onDestroyView so animations that are still running cannot call back into the
         * torn-down view.
         */
        fun removeAllListeners() {
            startCheckSetAll.removeAllListeners()
            startCheckPushUp.removeAllListeners()
            checkFinishSetAll.removeAllListeners()
            checkFinishOutAndIn.removeAllListeners()
            checkFinishShrinkIn.removeAllListeners()
            checkFinishExpand.removeAllListeners()
            rescanExpand.removeAllListeners()
            rescanShow.removeAllListeners()
            rescanAll.removeAllListeners()
        }
    }

    // **********************Event CallBack************************************
    private fun showImproveAllDialog() {
        // Does nothing when detached or when the presenter yields no fixes. Facebook opens the
        // dialog with 0 and any other page with 2; confirming plays the rescan animation with the
        // current concern count and then fixes every concern, while cancelling does nothing.
        if (context == null) return
        val configList = presenter.generateConcernFixList()

        if (configList == null || configList.isEmpty()) return

        val dialog: CustomAlertDialog
        val listener = if (presenter.isFacebook) {
            dialog = CustomAlertDialog(mActivity, 0, configList)
            object : CustomAlertDialog.OnDialogClickListener {
                override fun onCancel() {

                }

                override fun onConfirm() {
                    animRescan(presenter.privacyConcernCount)
                    // An empty id string is passed straight to the presenter's fixAll.
                    fixAll("")
                }
            }
        } else {
            dialog = CustomAlertDialog(mActivity, 2, configList)
            if (configList.isEmpty()) return

            object : CustomAlertDialog.OnDialogClickListener {
                override fun onCancel() {}

                override fun onConfirm() {
                    animRescan(presenter.privacyConcernCount)
                    fixAll("")
                }
            }
        }
        dialog.setOnDialogClickListener(listener)
        dialog.showCustom()
    }

    /**
     * Shows a non-cancelable spinner dialog with the given message. Back on it dismisses the
     * dialog, sets mCancel, clears the login and returns to the login screen, with 0, 0 for
     * Facebook and 1, 4 otherwise. Any exception while showing is ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private fun showUpdatedDialog(info: String) {
        try {
            if (mUpdatedDialog == null) {
                mUpdatedDialog = object : ProgressDialog(mActivity) {
                    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
                        //判断back键按下
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Utils.logSevere("mUpdatedDialog onKeyDown KEYCODE_BACK")
                            dismiss()
                            mCancel = true
                            clearLoginInfo()
                            if (presenter.isFacebook) {
                                FragmentCacheHelper.backToLogin(
                                    fragmentManager,
                                    0,
                                    0
                                )
                            } else {
                                FragmentCacheHelper.backToLogin(
                                    fragmentManager,
                                    1,
                                    4
                                )
                            }

                        }
                        // The key still reaches the dialog's default handling after the custom
                        // steps.
                        return super.onKeyDown(keyCode, event)
                    }

                }
                mUpdatedDialog!!.setTitle("")
                mUpdatedDialog!!.setMessage(info)
                mUpdatedDialog!!.isIndeterminate = true
                mUpdatedDialog!!.setCancelable(false)
                mUpdatedDialog!!.show()
            } else {
                mUpdatedDialog!!.setMessage(info)
                mUpdatedDialog!!.show()
            }
            // Each new showing starts uncancelled, so only a back press during this showing stops
            // the logout listener.
            mCancel = false
        } catch (ignore: Exception) {

        }
    }

    internal fun dismissUpdatedDialog() {
        // Dismisses only a dialog that exists and is on screen, so it can be called from several
        // paths.
        if (mUpdatedDialog != null && mUpdatedDialog!!.isShowing) {
            mUpdatedDialog!!.dismiss()
        }
    }

    /**
     * Stores last operation 3 and clears both success flags, so they are only set again by a
     * config result (message 2) and a scan result (message 3 or 8).
     */
    private fun syncConfigState() {
        if (presenter.isFacebook) {
            SocialPrivacyKV.setFacebookLastOperation(3)
            SocialPrivacyKV.setFacebookScanSuccess(false)
            SocialPrivacyKV.setFacebookConfigSuccess(false)
        } else {
            SocialPrivacyKV.setTwitterLastOperation(3)
            SocialPrivacyKV.setTwitterScanSuccess(false)
            SocialPrivacyKV.setTwitterConfigSuccess(false)
        }
    }

    /**
     * The scan counterpart stores last operation 2 and clears the same flags.
     */
    private fun syncScanState() {
        if (presenter.isFacebook) {
            SocialPrivacyKV.setFacebookLastOperation(2)
            SocialPrivacyKV.setFacebookScanSuccess(false)
            SocialPrivacyKV.setFacebookConfigSuccess(false)
        } else {
            SocialPrivacyKV.setTwitterLastOperation(2)
            SocialPrivacyKV.setTwitterScanSuccess(false)
            SocialPrivacyKV.setTwitterConfigSuccess(false)
        }
    }

    /**
     * The logout counterpart stores last operation 4 and clears the same flags.
     */
    private fun syncLogoutState() {
        if (presenter.isFacebook) {
            SocialPrivacyKV.setFacebookLastOperation(4)
            SocialPrivacyKV.setFacebookScanSuccess(false)
            SocialPrivacyKV.setFacebookConfigSuccess(false)
        } else {
            SocialPrivacyKV.setTwitterLastOperation(4)
            SocialPrivacyKV.setTwitterScanSuccess(false)
            SocialPrivacyKV.setTwitterConfigSuccess(false)
        }
    }

    private fun fixAll(ids: String) {
        // Does nothing when there are no concerns; otherwise clears the force-stop so the coming
        // result is handled, starts the presenter's fixes and then records the config state.
        if (presenter.privacyConcernList.isEmpty()) return
        mIsAnimForceStop = false
        presenter.fixAll(ids)
        syncConfigState()
    }

    private fun clearLoginInfo() {
        presenter.clearLoginInfo()
    }

    @SuppressLint("StaticFieldLeak")
    private fun logout() {
        // The Facebook path syncs cookies, clears the tab dot and loads the logout page in a new
        // web view; whichever comes first, the page finishing or the 20 s fallback, dismisses the
        // dialog and, if SocialPrivacyKV still shows a login, returns to the login screen and
        // clears the cache.
        if (presenter.isFacebook) {
            presenter.syncCookieAfterLogout()
            updateTabDot(false)

            showUpdatedDialog(getString(R.string.signing_out))

            // The !! throws if the factory cannot create a web view.
            val mWebView: WebView = WebViewFactory.getNewWebView(requireContext())!!
            val fbController = FacebookPatternController(mWebView, null)
            // fallback when the logout page does not finish in time
            val run = object : Runnable {
                override fun run() {
                    dismissUpdatedDialog()
                    if (SocialPrivacyKV.isFacebookLogin()) {
                        try {
                            FragmentCacheHelper.backToLogin(
                                fragmentManager,
                                0,
                                0
                            )
                            presenter.clearFacebookCacheAfterLogout(mActivity)
                        } catch (ignore: Exception) {
                        }
                    }
                }
            }
            fbController.builder.setAction(fbController.Logout())
                .addPageFinishedListener(object : PageFinishedListener {
                    override fun onPageFinished(result: String) {
                        Utils.logSevere("mCancel = $mCancel")
                        // After a back press on the dialog the listener stops here, before
                        // removing the fallback.
                        if (mCancel) return

                        // The page finished in time, so the pending fallback is removed.
                        mHandler.removeCallbacks(run)
                        dismissUpdatedDialog()
                        if (SocialPrivacyKV.isFacebookLogin()) {
                            try {
                                FragmentCacheHelper.backToLogin(
                                    fragmentManager,
                                    0,
                                    0
                                )
                                val ac = mActivity
                                presenter.clearFacebookCacheAfterLogout(ac)
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }).launch()

            // 20 * 1000 is 20,000 ms; the fallback also goes when onDestroyView clears the
            // handler.
            mHandler.postDelayed(run, 20 * 1000)

        } else {
            // Twitter has no logout page here; after 5,000 ms the dialog is dismissed and, if
            // still logged in, the login screen is restored and the cache cleared.
            presenter.syncCookieAfterLogout()
            updateTabDot(false)
            showUpdatedDialog(getString(R.string.signing_out))

            mHandler.postDelayed({
                dismissUpdatedDialog()
                if (SocialPrivacyKV.isTwitterLogin()) {
                    try {
                        FragmentCacheHelper.backToLogin(
                            fragmentManager,
                            1,
                            4
                        )
                        presenter.clearTwitterCacheAfterLogout(mActivity)
                    } catch (ignore: Exception) {
                    }
                }
            }, 5 * 1000)
        }
    }

    private fun updateTabDot(show: Boolean) {
        // Only a PrivacyScannerMainEntry host gets the update; the page type picks which tab's dot
        // changes.
        val activity = activity
        if (activity is PrivacyScannerMainEntry) {
            activity.showTabDot(presenter.pageType, show)
        }
    }

    fun trackNonFatalEvent(msg: String) {
        // Sends the message as a non-fatal exception report without throwing it.
        FireBaseTracker.trackNonFetalException(Exception(msg))
    }
}
