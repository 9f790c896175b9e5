/*
 * Shows a full-screen popup listing the features unlocked during onboarding. The caller passes
 * granted permission keys under "key_granted_p". onCreate combines them with the license state to
 * pick rows, adds one EnabledFeatureItem per row into the popup, and reports the shown list to
 * FireBaseTracker. Pressing OK closes the screen, and finish() is also called when no row
 * qualifies.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import util.AppUtils
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import app.logNoticeTagged
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.BaseActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.license.LicenseUtils
import tipbinding.ActivityEnableFeaturesTipBinding
import mellera.EnabledFeature

class EnabledFeaturesTipActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setupWindow(this)
        // Lets the window extend beyond the screen decorations, so the dimmed background can cover
        // the whole display.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        binding = ActivityEnableFeaturesTipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.background.setMaskAlpha(0.65f)
        binding.background.setBlurEnabled(false)

        val width: Int = AppUtils.getScreenWidth(applicationContext)
        val height: Int = AppUtils.getScreenHeight(applicationContext)

        // The popup width is 85% of the screen width, e.g. 1080px gives 918px.
        binding.popup.layoutParams = binding.popup.layoutParams.apply {
            this.width = (width * 0.85f).toInt()
        }

        // Caps the list at half the screen height minus 160dp, e.g. a 2000px screen where
        // AppUtils.dpToPx(160f) is 480 gives 520px.
        binding.scrollContainer.maxHeightPixel = (height * 0.5f).toInt() - AppUtils.dpToPx(160f)

        binding.btnOk.setOnClickListener {
            finish()
        }

        // A click listener makes the popup consume its own taps, so touches inside it do nothing.
        binding.popup.setOnClickListener {
            /* no-op */
        }

        // A missing extra gives an empty list, which leaves only the license-based rows.
        val grantedPermissions =
            intent.getStringArrayListExtra("key_granted_p") ?: arrayListOf()
        logNoticeTagged(
            "enabled_features_tip",
            grantedPermissions.joinToString(separator = ",")
        )

        // Rows appear in the order the checks below run. A feature that needs several permissions
        // is shown only when every listed key was granted.
        val enabledFeatures = mutableListOf<EnabledFeature>()
        // Both rows use the scanner image and are added only when LicenseUtils reports the license
        // expired.
        if (LicenseUtils.isExpired(applicationContext)) {
            enabledFeatures += EnabledFeature(
                name = getString(R.string.premium_security_scanner),
                imageRes = R.drawable.onboarding_premium_security_scanner
            )
            enabledFeatures += EnabledFeature(
                name = getString(R.string.realtimescan),
                imageRes = R.drawable.onboarding_premium_security_scanner
            )
        }
        if (grantedPermissions.contains("p_fraud_buster_dcn") &&
            grantedPermissions.contains("p_sms")
        ) {
            enabledFeatures += EnabledFeature(
                name = getString(R.string.fraud_buster_title_new),
                imageRes = R.drawable.onboarding_fraud_buster_title_new
            )
        }
        if (grantedPermissions.contains("p_location_exp")) {
            enabledFeatures += EnabledFeature(
                name = getString(R.string.wifi_checker),
                imageRes = R.drawable.onboarding_wifi_checker
            )
        }

        // Needs all four permissions. If any one is missing, e.g. "p_usage_access", this row is
        // dropped, while the Wi-Fi row above can still appear.
        if (grantedPermissions.contains("p_location_exp") &&
            grantedPermissions.contains("p_accessibility_exp") &&
            grantedPermissions.contains("p_usage_access") &&
            grantedPermissions.contains("p_alert_window")
        ) {
            enabledFeatures += EnabledFeature(
                name = getString(R.string.feature_payment_guard),
                imageRes = R.drawable.onboarding_feature_payment_guard
            )
        }
        if (grantedPermissions.contains("p_accessibility_exp")) {
            enabledFeatures += EnabledFeature(
                name = getString(R.string.gp_blocker_setting_primary),
                imageRes = R.drawable.onboarding_premium_security_scanner
            )
        }

        if (grantedPermissions.contains("p_alert_window") &&
            grantedPermissions.contains("p_accessibility_exp")
        ) {
            enabledFeatures += EnabledFeature(
                name = getString(R.string.content_shield),
                imageRes = R.drawable.onboarding_shield
            )
        }

        // Like the first block, this row is shown only for an expired license, and here it also
        // needs usage access.
        if (LicenseUtils.isExpired(applicationContext)) {
            if(grantedPermissions.contains("p_usage_access")) {
                enabledFeatures += EnabledFeature(
                    name = getString(R.string.optimizer_title),
                    imageRes = R.drawable.onboarding_optimizer
                )
            }
        }

        // finish() does not return from onCreate, so the remaining steps still run on the empty
        // list and the tracker receives an empty string.
        if (enabledFeatures.isEmpty()) {
            finish()
        }

        enabledFeatures.forEach { feature ->
            val item = EnabledFeatureItem(this, null, 0)
            item.binding.featureName.text = feature.name
            item.binding.featureImg.setImageResource(feature.imageRes)
            binding.popupContents.addView(item, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // Reports the rows as their string forms joined with commas.
        FireBaseTracker.getInstance(applicationContext).trackNewOnBoardingEnabledFeaturesShown(enabledFeatures.joinToString(separator = ","))
    }

    /**
     * Assigned in onCreate before any view access; reading it earlier throws.
     */
    lateinit var binding: ActivityEnableFeaturesTipBinding
}
