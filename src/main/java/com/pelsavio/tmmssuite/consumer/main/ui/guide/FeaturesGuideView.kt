/*
 * Inflates the features guide layout into itself and exposes its required children through
 * binding. Construction fails fast if any child is missing. The index, animation and position
 * fields start as shown and are not changed here. Detaching from the window reports a dismissal to
 * the tracker.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

import sellerel.SelleRelCallback

import j4.PremiumProduct

import app.AppContextHolder
import app.config.AppUtils

class FeaturesGuideView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField
    val binding: PremiumProduct
    var callback: SelleRelCallback? = null

    /**
     * Both indices start at -1, and nothing in this class sets them.
     */
    var startIndex = -1
    var endIndex = -1
    var animating = false
    var dotCount = 0
    @JvmField
    var lastPosition = 0
    var selectedPosition = 0

    init {
        AppUtils.isPackageInstalled(context, "com.android.chrome")
        // The layout is inflated unattached and then added once by addView, so its root becomes a
        // child of this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_features_guide, this, false)
        addView(view)

        // every child view is required; the first missing one aborts with its resource name
        fun requireView(id: Int): View =
            (e_2.c(id, view) as View?)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val bottomSpace = requireView(R.id.features_guide_bottom_space) as Space
        val btnNo = requireView(R.id.features_guide_btn_no) as TextView
        val btnOk = requireView(R.id.features_guide_btn_ok) as AppCompatTextView
        val close = requireView(R.id.features_guide_close) as ImageView
        val indicator = requireView(R.id.features_guide_indicator) as FeaturesGuideIndicator
        val orContainer = requireView(R.id.features_guide_or_container) as RelativeLayout
        val orLabel = requireView(R.id.features_guide_or_label) as TextView
        val recyclerView = requireView(R.id.features_guide_recyclerView) as RecyclerView
        val signInExist = requireView(R.id.features_guide_sign_in_exist) as AppCompatTextView
        val notNowLayout = requireView(R.id.layout_not_now) as LinearLayout
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        binding = PremiumProduct(view as LinearLayout, bottomSpace, btnNo, btnOk, close, indicator,
            orContainer, orLabel, recyclerView, signInExist, notNowLayout)
    }

    /**
     * This runs on every detach, whatever removed the view, so each removal counts as one
     * dismissal.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // It uses the application context rather than the view's own context.
        FireBaseTracker.getInstance(AppContextHolder.appContext)
            .trackFeelingCuriousDismiss()
    }
}
