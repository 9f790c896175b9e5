/*
 * Runs a first-launch guide: a dimmed overlay with a cut-out hole, a hand marker and a "next"
 * button highlight one area of the screen, and a final step swaps this for a paged feature card
 * with dot indicators and sign-in buttons. When the window attaches, the saved tip step chooses
 * between the first tip and the final tip. Event-bus subscriptions tied to scopeJob can close the
 * activity, show a wait dialog, or jump to the final tip. onDestroy cancels that job, dismisses
 * the dialog and unregisters both receivers, so anything registered in onCreate is released there.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.IntentFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.CredentialLoginHelper
import com.pelsavio.tmmssuite.consumer.parentalControls.BackgroundTransparencyView
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.BaseActivity

import app.ui.click.ClickHandler
import app.ui.guide.ContentListAdapter
import app.auth.SignInEvent2
import listeners.ClickHandler as NextPageClickHandler
import app.ui.click2.DebouncedClickListener
import app.AppContextHolder
import app.Utils
import events.CoroutineScopes
import sellerel.BackPressedEvent
import sellerel.CloseTipEvent
import sellerel.FeatureItemDecoration
import sellerel.FeatureScrollListener
import sellerel.FirstTipGuideCallback
import sellerel.GuideButtonClickListener
import sellerel.GuidePageListener
import sellerel.TipDismissedEvent
import sellerel.TipProgressEvent
import sellerel.TipStepEvent
import geometry.HoleRect
import prefs.AppPrefs
import app.recycler.snap.PageSnapHelper
import broadcast.BroadcastHelper
import android.app.ProgressDialog
import support.CardLayoutBinding
import util.AppUtils

class FirstTipActivity : BaseActivity() {
    lateinit var binding: CardLayoutBinding
    /**
     * Pixels from the top of the window that the overlay lies below; it is subtracted from
     * dashboardStatusHeight when placing the hole.
     */
    var statusBarHeight: Int = 0
    var dashboardStatusHeight = 0
    /**
     * Registered in onCreate for two credential actions and unregistered in onDestroy.
     */
    var intentReceiver: FirstTipReceiver? = null
    /**
     * Holds the credential receiver and the progress dialog that onDestroy cleans up.
     */
    var tipController: CredentialLoginHelper? = null
    lateinit var bgView: BackgroundTransparencyView
    lateinit var handLayoutParam: ViewGroup.MarginLayoutParams
    /**
     * Current guide step: -1 until a tip is shown, 1 for the first tip and 3 for the final tip.
     */
    var step = -1
    /**
     * Every event-bus subscription uses this job, so cancelling it in onDestroy stops all of their
     * callbacks together.
     */
    val scopeJob = CoroutineScopes.newJob()


    fun showFinalTip() {
        step = 3
        // An all-zero hole leaves the whole screen masked, because the final tip highlights no
        // area.
        val holeRect = HoleRect()
        holeRect.left = 0
        holeRect.top = 0
        holeRect.width = 0
        holeRect.height = 0
        bgView.setHoleRect(holeRect)
        bgView.requestLayout()
        binding.featuresTipContent.visibility = View.VISIBLE
        binding.tvTmmsIntro.visibility = View.GONE
        binding.ivHand.visibility = View.GONE
        binding.btnTipsNext.visibility = View.GONE
        //adjust size to fit the width of phone
        var width = AppUtils.getScreenWidth(this@FirstTipActivity)
        // Using the smaller screen side keeps the card the same width in landscape: on 2340x1080
        // it gets 1080, so the card width is 972.
        val height = AppUtils.getScreenHeight(this@FirstTipActivity)
        if (width > height) {
            width = height
        }
        val layoutParams = binding.featuresTipContent.layoutParams
        layoutParams.width = (width * 0.9f).toInt()
        layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT
        binding.featuresTipContent.layoutParams = layoutParams

        val tipsView = binding.featuresTipContent
        val contentWidth = layoutParams.width

        val context = tipsView.context
        val layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )

        val adapter = ContentListAdapter(tipsView)


        // Worked example with a content width of 972: dotCount = 797, selectedPosition = (797 /
        // 230 * 126).toInt() = 436, and endIndex = 797 - (175 - 26dp in px).
        tipsView.dotCount = (contentWidth * 0.82f).toInt()

        tipsView.selectedPosition = (tipsView.dotCount / 230f * 126).toInt()

        tipsView.startIndex = tipsView.dotCount - AppUtils.dpToPx(
            tipsView.context, 6f
        )
        tipsView.endIndex = tipsView.dotCount - (
                contentWidth - tipsView.dotCount - AppUtils.dpToPx(
                    tipsView.context, 26f
                )
                )
        // Inside this block "this" is the FeaturesGuideView, so each listener and decoration
        // receives the view and not the activity.
        with(tipsView) {
            binding.close.setOnClickListener(DebouncedClickListener(GuideButtonClickListener(this, 0)))
            binding.signInExist.setOnClickListener(
                DebouncedClickListener(GuideButtonClickListener(this, 1))
            )
            // OK goes through a different click handler that also receives the adapter; the other
            // three buttons use GuideButtonClickListener with codes 0, 1 and 2.
            binding.btnOk.setOnClickListener(DebouncedClickListener(NextPageClickHandler(4, this, adapter)))
            binding.btnNo.setOnClickListener(
                DebouncedClickListener(GuideButtonClickListener(this, 2))
            )

            binding.signInExist.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            binding.signInExist.paint.isAntiAlias = true

            binding.recyclerView.addItemDecoration(FeatureItemDecoration(this, adapter.itemCount))
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = adapter

            val indicator = binding.indicator as FeaturesGuideIndicator

            val dotSize = AppUtils.dpToPx(
                tipsView.context, 6f
            ) //dot size 6dp
            val itemCount = adapter.itemCount

            // Builds one dot for each adapter item: a grey circle with a red circle stacked on it
            // at alpha 0. Only the red views go into indicator.views, so selection works by
            // changing their alpha. Every dot after the first gets a 4dp left gap.
            for (i in 0 until itemCount) {
                val frameLayout = FrameLayout(indicator.context)
                val imageParam = LinearLayout.LayoutParams(dotSize, dotSize)
                if (i != 0) {
                    imageParam.leftMargin = AppUtils.dpToPx(
                        indicator.context, 4f
                    ) // dot margin 4dp
                }
                frameLayout.layoutParams = imageParam

                val backView =
                    View(indicator.context).apply {
                        this.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setBackgroundResource(R.drawable.circle_grey_dot)
                    }
                frameLayout.addView(backView)


                val frontView =
                    View(indicator.context).apply {
                        this.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setBackgroundResource(R.drawable.circle_red_dot)
                        alpha = 0f
                    }
                frameLayout.addView(frontView)
                indicator.views.add(frontView)
                indicator.addView(frameLayout)
            }
            (binding.indicator as FeaturesGuideIndicator).setSelected(0)
            val snapHelper = PageSnapHelper(
                0f, AppUtils.dpToPx(tipsView.context, 6f), 6
            )
            // Snapping and scrolling both report to the view together with the adapter, which
            // keeps the page and the indicator in step.
            snapHelper.listener = GuidePageListener(this, adapter)
            snapHelper.attachToRecyclerView(binding.recyclerView)
            binding.recyclerView.addOnScrollListener(FeatureScrollListener(layoutManager, adapter, this))
            // For a signed-in user the "or" divider and the No button are hidden, and the bottom
            // spacer shrinks to 16dp.
            if (NetworkJobManager.getInstance(AppContextHolder.appContext)
                    .isLogin
            ) {
                binding.orContainer.visibility = View.GONE
                binding.btnNo.visibility = View.GONE
                val params = binding.bottomSpace.layoutParams
                params.height = AppUtils.dpToPx(tipsView.context, 16f)
                binding.bottomSpace.layoutParams = params
            }
            binding.notNowLayout.visibility = View.GONE
        }
        // Set after all listeners are wired, so it is the last step of building the final tip.
        binding.featuresTipContent.callback = FirstTipGuideCallback(this@FirstTipActivity)
    }

    /**
     * Tip layout needs the window insets, so it is done here and not in onCreate, where bgView and
     * dashboardStatusHeight are already set.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.decorView?.let {
            val insets = ViewCompat.getRootWindowInsets(it)
            if (insets != null) {
                // Only a display cutout's top inset is read; without a cutout the value stays 0
                // and the intent extra is used.
                statusBarHeight = insets.displayCutout?.safeInsetTop ?: 0
            }
        }

        // fall back to the height handed over by the caller
        if (statusBarHeight<=0){
            statusBarHeight = intent.getIntExtra("status_bar_height", 0)
        }
        Utils.logNotice("AppPrefs.getFirstTipStep():" + AppPrefs.getFirstTipStep())

        // A saved step of 3 resumes straight at the final tip; any other value begins with the
        // first tip.
        if (AppPrefs.getFirstTipStep() == 3) {
            showFinalTip()
        } else {
            showFirstTip()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isForeground = true

        val view = layoutInflater.inflate(R.layout.first_time_tips, null, false)
        // Each required view is looked up by id, and a missing one throws with the resource name
        // instead of failing later.
        val button = e_2.c(R.id.btn_tips_next, view) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_tips_next))
        val tipContent = e_2.c(R.id.features_tip_content, view) as FeaturesGuideView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.features_tip_content))
        val hand = e_2.c(R.id.iv_hand, view) as FrameLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_hand))
        val handStep = e_2.c(R.id.iv_hand_step, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_hand_step))
        val rootLayout = view as RelativeLayout
        val intro = e_2.c(R.id.tv_tmms_intro, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_tmms_intro))
        val background = e_2.c(R.id.v_background, view) as BackgroundTransparencyView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.v_background))

        // rootLayout is passed twice, as the root and as another slot of the binding.
        binding = CardLayoutBinding(rootLayout, button, tipContent, hand, handStep, rootLayout, intro, background, 3)
        setContentView(binding.root)

        // Top of the hole in showFirstTip, measured from the window top before statusBarHeight is
        // subtracted.
        dashboardStatusHeight =
            resources.getDimensionPixelSize(R.dimen.dashboard_status_height)



        CoroutineScopes.getEventBus().subscribe(scopeJob, eventType = CloseTipEvent::class.java){
            // Each handler returns without effect once the activity is finishing or destroyed,
            // because an event may arrive after that point.
            if (isFinishing || isDestroyed) return@subscribe Unit
            finish()
        }

        CoroutineScopes.getEventBus().subscribe(scopeJob, eventType = TipProgressEvent::class.java){
            if (isFinishing || isDestroyed) return@subscribe Unit
            showProgressDialog()
        }

        CoroutineScopes.getEventBus().subscribe(scopeJob, eventType = TipStepEvent::class.java){
            if (isFinishing || isDestroyed) return@subscribe Unit
            // showFinalTip sets step to 3 as well, so this assignment repeats its effect.
            step = 3
            showFinalTip()
        }

        CoroutineScopes.getEventBus().subscribe(scopeJob, eventType = SignInEvent2::class.java){
            if (isFinishing || isDestroyed) return@subscribe Unit
            finish()
        }

        // Receives the success and error broadcasts of the credential requests started from the
        // card.
        intentReceiver = FirstTipReceiver(this)

        val filter = IntentFilter().apply {
            addAction("com.pelsavio.tmmssuite.QueryCredentialFromStartTrial.succ")
            addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")
        }
        BroadcastHelper.registerReceiver(this, intentReceiver, filter)

        measureTextWidth()
        // Together with isForeground, this flag is set here and cleared in onDestroy.
        isTipShown = true
        bgView = binding.vBackground
        handLayoutParam = binding.ivHand.layoutParams as ViewGroup.MarginLayoutParams

        // The mask is 65% opaque, unblurred, and the hole has 4dp rounded corners; the path effect
        // uses the same radius so edges and corners match.
        bgView.setMaskAlpha(0.65f)

        bgView.setBlurEnabled(false)

        val radiusPx =  AppUtils.dpToPx(this, 4f)
        bgView.roundCorner = true
        bgView.cornerRadius = radiusPx
        bgView.cornerPathEffect = CornerPathEffect(radiusPx.toFloat())
        bgView.invalidate()

        binding.btnTipsNext.setOnClickListener(
            DebouncedClickListener(ClickHandler(this, 20))
        )

        // Created last, after the views exist; onDestroy reads it with null checks.
        tipController = CredentialLoginHelper(this)
    }

    override fun onDestroy() {
        isForeground = false
        // The dismissal event is posted before super.onDestroy and before the job is cancelled.
        CoroutineScopes.getEventBus().post(TipDismissedEvent())
        super.onDestroy()
        CoroutineScopes.cancel(scopeJob)
        tipController?.dismissProgressDialog()
        isTipShown = false
        // Both receivers are unregistered here, matching the registrations in onCreate and in the
        // helper.
        tipController?.let{ AppUtils.unregisterReceiver(it.context,it.credentialReceiver)}

        intentReceiver?.let{ AppUtils.unregisterReceiver(this, it)}
    }

    /** The wait dialog of the credential query started from the tip card. */
    fun showProgressDialog() {
        // Does nothing when there is no helper. Any earlier dialog is dismissed first so dialogs
        // never stack, and the new one is stored in the helper so onDestroy can dismiss it.
        val helper = tipController ?: return
        helper.dismissProgressDialog()
        val dialog = ProgressDialog(this)
        dialog.isIndeterminate = true
        dialog.setMessage(getString(R.string.wv_loading))
        helper.progressDialog = dialog
        dialog.show()
    }

    fun showFirstTip() {
        step = 1
        binding.tvTmmsIntro.visibility = View.VISIBLE
        binding.ivHand.visibility = View.VISIBLE
        binding.btnTipsNext.visibility = View.VISIBLE
        val holeRect = HoleRect()

        holeRect.left = AppUtils.dpToPx(
            this@FirstTipActivity,
            5f.toFloat()
        )
        // Example: with dashboardStatusHeight 300 and statusBarHeight 80, the hole starts 220px
        // down inside the overlay.
        holeRect.top = (dashboardStatusHeight - statusBarHeight)
        val rectWidth: Int
        val col = resources.getInteger(R.integer.dashboard_fc_column_num)
        // The hole matches one dashboard card. At 1080px wide and density 3, 2 columns give
        // (1080-60)/2 = 510, 3 columns give (1080-90)/3 = 330, and any other count gives 1080-30 =
        // 1050.
        when (col) {
            2 -> {
                rectWidth = (AppUtils.getScreenWidth(this) - AppUtils.dpToPx(
                    this,
                    20f.toFloat()
                )) / 2
            }

            3 -> {
                rectWidth= (AppUtils.getScreenWidth(this@FirstTipActivity) - AppUtils.dpToPx(
                    this@FirstTipActivity,
                    30f.toFloat()
                )) / 3
            }

            else -> {
                rectWidth= AppUtils.getScreenWidth(this@FirstTipActivity) - AppUtils.dpToPx(
                    this@FirstTipActivity,
                    10f.toFloat()
                )
            }
        }

        holeRect.width = rectWidth
        // topOffset is the companion value and is 0 unless set elsewhere, so by default the hole
        // is just 1.6dp tall.
        holeRect.height = (topOffset + AppUtils.dpToPx(
            this@FirstTipActivity,
            1.6f
        ))

        bgView.setHoleRect(holeRect)
        bgView.requestLayout()

        // Puts the hand 35% of 59dp above the bottom of the hole. At density 3 that is 177 * 0.35
        // = 61.95, so a bottom at 220 gives (220 - 61.95).toInt() = 158.
        handLayoutParam.topMargin =
            ((holeRect.top + holeRect.height) - AppUtils.dpToPx(
                this@FirstTipActivity,
                59f
            ) * 0.35).toInt()
        // Shifts the hand 18% of the hole width to the right: a left of 15 and a width of 510 give
        // (15 + 91.8).toInt() = 106.
        handLayoutParam.leftMargin = (holeRect.left + holeRect.width * 0.18f).toInt()
        binding.ivHand.setLayoutParams(handLayoutParam)

        binding.tvTmmsIntro.text = getString(R.string.activity_mainui_feature_desc)
        binding.ivHandStep.text = "1"
    }

    /**
     * Measures the string at 24sp with spec value 0, which is UNSPECIFIED mode with no size limit,
     * and so gets its natural single-line width. If the width comes out as 0, it falls back to
     * 107dp.
     */
    fun measureTextWidth(): Int {
        val textView = TextView(this)
        textView.setText(
            getString(R.string.status_things_to_fix),
            TextView.BufferType.NORMAL
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
        textView.measure(widthSpec, heightSpec)

        var textWidth = textView.measuredWidth
        if (textWidth == 0) {
            textWidth = AppUtils.dpToPx(this, 107.0f)
        }

        return textWidth
    }

    /**
     * Posts the back event and marks the guide finished in prefs, so the guide is not resumed,
     * then closes the activity.
     */
    override fun onBackPressed() {
        CoroutineScopes.getEventBus().post(BackPressedEvent())
        AppPrefs.finishFirstTip()
        finish()
    }


    /**
     * Process-wide flags that other code can read without an instance; they are set here in
     * onCreate and cleared in onDestroy.
     */
    companion object {
        @JvmField
        var isForeground: Boolean = false
        @JvmField
        var isTipShown: Boolean = false
        @JvmField
        var topOffset = 0
    }
}
