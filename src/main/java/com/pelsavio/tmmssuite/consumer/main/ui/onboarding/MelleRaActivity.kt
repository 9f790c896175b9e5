/*
 * Shows the onboarding intro page: feature cards chosen from the A/B test mode, the opt-out trial
 * flag, the license and intent extras, rendered through MelleRaFeaturesController, plus one
 * button. In LITE mode the button opens ComboPermissionsActivity for a result; this screen then
 * returns the granted permissions to its caller and finishes. In other modes the button restarts
 * the task on MelleRaDetailActivity. The static isResumed flag tracks whether an instance is
 * between onResume and onPause, and back presses are ignored.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContextHolder
import app.logNoticeTagged
import app.ui.click2.DebouncedClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import events.CoroutineScopes
import events.EventBus
import sellerel.EvriVoConcernCount
import introbinding.MyActivityWelcomeIntroBinding
import app.license.LicenseUtils
import mellera.GrantedPermissionsEvent
import mellera.MelleRaFeatureItem
import mellera.MelleRaFeatureViewModel
import mellera.MelleRaMode

class MelleRaActivity : TrackedActivity() {

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances: true from onResume until
         * onPause.
         */
        var isResumed = false
        /**
         * This only delegates to EvriVoConcernCount.showConcern with false as the last argument.
         * It does not start this activity itself.
         */
        @JvmStatic
        fun launch(activity: Activity, activityResult: Int, source: String? = null, fromOot: Boolean) {
            EvriVoConcernCount.showConcern(activity, activityResult, source, fromOot, false)
        }
    }

    lateinit var binding : MyActivityWelcomeIntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Used only for the launch log; a missing extra logs "null".
        val source = intent.getStringExtra("k_source")
        logNoticeTagged("MelleRaActivity", "launch from ${source ?: "null"}")

        binding = MyActivityWelcomeIntroBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        binding.featuresList.layoutManager = LinearLayoutManager(this)
        // The controller must exist before the cards are built, since its models and context are
        // used below.
        adapter = MelleRaFeaturesController(this)
        binding.featuresList.adapter = adapter.adapter
        // Read once here and reused by the button handler. A null mode matches neither LITE branch
        // and takes the else path.
        val melleRaMode = ABTest.melleRaMode()
        val melleRaFeatures = mutableListOf<MelleRaFeatureItem>().also { l ->
            val isPremium = !LicenseUtils.isExpired(applicationContext)
            when {
                // For opt-out trial users the cards depend on the license and the
                // "k_from_oot_skip" extra; all other users get a fixed set per mode.
                ABTest.isOptOutTrial() -> when (melleRaMode) {
                    MelleRaMode.LITE -> {
                        // Premium users without "k_from_oot_skip" see the scam and web guard
                        // cards. Everyone else sees the threat scan and system tuner cards, e.g.
                        // an expired license always gets the latter pair.
                        if (!intent.getBooleanExtra("k_from_oot_skip", false) && isPremium) {
                            l.add(
                                MelleRaFeatureItem(
                                    name = "avoid_scam_fraud",
                                    imageResId = R.drawable.welcome_intro_avoid_scam_fraud,
                                    titleResId = R.string.welcome_intro_scam_1,
                                    descResId = R.string.welcome_intro_scam_2
                                )
                            )
                            l.add(
                                MelleRaFeatureItem(
                                    name = "web_guard",
                                    imageResId = R.drawable.welcome_intro_webguard,
                                    titleResId = R.string.welcome_intro_webguard_1,
                                    descResId = R.string.welcome_intro_webguard_2
                                )
                            )
                        } else {
                            l.add(
                                MelleRaFeatureItem(
                                    name = "stop_threats",
                                    imageResId = R.drawable.welcome_intro_scan,
                                    titleResId = R.string.welcome_intro_scan_1,
                                    descResId = R.string.welcome_intro_scan_2
                                )
                            )
                            l.add(
                                MelleRaFeatureItem(
                                    name = "system_tuner",
                                    imageResId = R.drawable.welcome_intro_optimize,
                                    titleResId = R.string.welcome_intro_optimize_1,
                                    descResId = R.string.welcome_intro_optimize_2
                                )
                            )
                        }
                    }

                    else -> {
                        // Same test as the LITE branch, but both outcomes add the Wi-Fi card in
                        // the middle, giving three cards.
                        if (!intent.getBooleanExtra("k_from_oot_skip", false) && isPremium) {
                            l.add(MelleRaFeatureItem("avoid_scam_fraud", R.drawable.welcome_intro_avoid_scam_fraud, R.string.welcome_intro_scam_1, R.string.welcome_intro_scam_2))
                            l.add(MelleRaFeatureItem("wi_fi_checker", R.drawable.welcome_intro_wi_fi_checker, R.string.welcome_intro_wifi_1, R.string.welcome_intro_wifi_2))
                            l.add(
                                MelleRaFeatureItem(
                                    name = "web_guard",
                                    imageResId = R.drawable.welcome_intro_webguard,
                                    titleResId = R.string.welcome_intro_webguard_1,
                                    descResId = R.string.welcome_intro_webguard_2
                                )
                            )

                        } else {
                            l.add(MelleRaFeatureItem("stop_threats", R.drawable.welcome_intro_scan, R.string.welcome_intro_scan_1, R.string.welcome_intro_scan_2))
                            l.add(MelleRaFeatureItem("wi_fi_checker", R.drawable.welcome_intro_wi_fi_checker, R.string.welcome_intro_wifi_1, R.string.welcome_intro_wifi_2))
                            l.add(
                                MelleRaFeatureItem(
                                    name = "system_tuner",
                                    imageResId = R.drawable.welcome_intro_optimize,
                                    titleResId = R.string.welcome_intro_optimize_1,
                                    descResId = R.string.welcome_intro_optimize_2
                                )
                            )

                        }
                    }
                }
                else -> when (melleRaMode) {
                    MelleRaMode.LITE -> {
                        // Uses the third scam description, unlike every other scam card here.
                        l.add(
                            MelleRaFeatureItem(
                                name = "avoid_scam_fraud",
                                imageResId = R.drawable.welcome_intro_avoid_scam_fraud,
                                titleResId = R.string.welcome_intro_scam_1,
                                descResId = R.string.welcome_intro_scam_3
                            )
                        )
                        l.add(
                            MelleRaFeatureItem(
                                name = "stop_threats",
                                imageResId = R.drawable.welcome_intro_scan,
                                titleResId = R.string.welcome_intro_scan_1,
                                descResId = R.string.welcome_intro_scan_2
                            )
                        )
                    }
                    else -> {
                        l.add(
                            MelleRaFeatureItem(
                                name = "avoid_scam_fraud",
                                imageResId = R.drawable.welcome_intro_avoid_scam_fraud,
                                titleResId = R.string.welcome_intro_scam_1,
                                descResId = R.string.welcome_intro_scam_2
                            )
                        )
                        l.add(
                            MelleRaFeatureItem(
                                name = "wi_fi_checker",
                                imageResId = R.drawable.welcome_intro_wi_fi_checker,
                                titleResId = R.string.welcome_intro_wifi_1,
                                descResId = R.string.welcome_intro_wifi_2
                            )
                        )
                        l.add(
                            MelleRaFeatureItem(
                                name = "web_guard",
                                imageResId = R.drawable.welcome_intro_webguard,
                                titleResId = R.string.welcome_intro_webguard_1,
                                descResId = R.string.welcome_intro_webguard_2
                            )
                        )
                    }
                }
            }
        }
        // Clearing first makes the models hold exactly this page's cards. Each model gets its
        // index as id and position, and the list size as total, e.g. three cards give positions 0
        // to 2 with total 3.
        adapter.models.clear()
        melleRaFeatures.forEachIndexed { index, feature ->
            adapter.models.add(MelleRaFeatureViewModel().apply {
                id(index.toLong())
                imgRes = feature.imageResId
                // Texts are resolved through the controller's context before they are handed to
                // the model.
                title = adapter.context.getString(feature.titleResId)
                desc = adapter.context.getString(feature.descResId)
                position = index
                total = melleRaFeatures.size
            })
        }
        // Asks the controller to rebuild from the models just filled.
        adapter.requestModelBuild()
        // Tracking uses the card names, e.g. "stop_threats,system_tuner".
        val featureListForTracking = melleRaFeatures.joinToString(separator = ",") {
            it.name
        }
        // The mode is read again here; a null mode sends a null tracking name.
        FireBaseTracker.getInstance(AppContextHolder.context).trackMelleRaPageShown(ABTest.melleRaMode()?.trackingName, featureListForTracking)

        // Set before any click or result can arrive, since all three handlers below read it.
        fromOot = intent.getBooleanExtra("k_from_oot", false)

        binding.btnGoNext.setOnClickListener(DebouncedClickListener {
            if (melleRaMode == MelleRaMode.LITE) {
                onQuickScanClick()
            } else {
                onTourButtonClick()
            }
        })
    }

    lateinit var adapter: MelleRaFeaturesController

    /**
     * Back is swallowed without calling super, so the back key cannot leave this page.
     */
    override fun onBackPressed() {
    }

    /** LITE mode: asks for the scan permissions (combo screen, "lite" flow) for a result. */
    private fun onQuickScanClick() {
        // This source tag is sent both to the combo screen and to the tracker.
        val from = if (fromOot) "f_organic_lite_oot" else "f_organic_lite_classical"
        val intent = Intent(this, ComboPermissionsActivity::class.java).apply {
            putExtra("k_from", from)
            putExtra("k_show_back", true)
            // The skip flag is forwarded under a different key, "k_oot_skip".
            putExtra("k_oot_skip", this@MelleRaActivity.intent.getBooleanExtra("k_from_oot_skip", false))
        }
        // Request code 103 is the code onActivityResult checks.
        startActivityForResult(intent, 103)
        FireBaseTracker.getInstance(applicationContext).trackComboPermissionShown(from)
    }

    private fun onTourButtonClick() {
        startActivity(
            Intent.makeRestartActivityTask(ComponentName(this, MelleRaDetailActivity::class.java)).apply {
                putExtra("k_from_oot", fromOot)
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any code except RESULT_CANCELED counts, so custom result codes are handled too.
        if (requestCode == 103 && resultCode != RESULT_CANCELED) {
            val rFrom = data?.getStringExtra("r_from")
            // May be null when the result carries no data or no list.
            val grantedPermissions = data?.getStringArrayListExtra("granted_permissions")
            logNoticeTagged("MelleRaActivity",
                if(grantedPermissions != null) "back with result from $rFrom, granted permissions: ${grantedPermissions.joinToString()}"
                else "back with result from $rFrom, granted permissions: null"
            )
            val intentResult = Intent().apply {
                // The caller always gets a list, which is empty when none came back.
                putExtra("granted_permissions", grantedPermissions ?: arrayListOf<String>())
                // The notification-scan flag is passed on only when it arrived as true.
                if(data?.getBooleanExtra("key_need_enable_noti_scan", false) == true) {
                    putExtra("key_need_enable_noti_scan", true)
                }
            }
            // Reports RESULT_OK for any non-cancel code that came back.
            setResult(RESULT_OK, intentResult)
            if(fromOot) {
                // Only the fromOot path posts the event, and it carries the raw list, which may be
                // null.
                EventBus.post(CoroutineScopes.getEventBus(), GrantedPermissionsEvent(grantedPermissions))
            }
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        Companion.isResumed = false
    }

    override fun onResume() {
        super.onResume()
        Companion.isResumed = true
    }

    /**
     * False until onCreate reads "k_from_oot".
     */
    var fromOot: Boolean = false
}
