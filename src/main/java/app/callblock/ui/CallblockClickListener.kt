/*
 * Handles clicks on the call-block fragment, with `action` choosing the effect. One action
 * requests call-block permissions and records telemetry. Two forward clicks to the scam and spam
 * switches. Two open the history or scam-alert-contact screens and log the tap. Any other action
 * hides the feature description and stores that choice so it stays hidden.
 */
package app.callblock.ui

import android.content.Intent
import android.view.View
import app.callblock.CallBlockStore
import com.pelsavio.callblock.ui.CallblockHistoryActivity
import com.pelsavio.callblock.ui.CallblockScamAlertListActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class CallblockClickListener(
    private val owner: CallBlockFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val defaultValue = CallBlockFragment.defaultValue

                owner.requestCallBlockPermission()

                TelemetryCollectionManager.openCallblock()
            }

            1 -> {
                val defaultValue = CallBlockFragment.defaultValue

                // performClick toggles the switch as a user tap would, so the switch's
                // checked-change listener runs the permission and preference logic.
                owner.binding.scamSwitch.performClick()
            }

            2 -> {
                val defaultValue = CallBlockFragment.defaultValue

                owner.binding.spamSwitch.performClick()
            }

            3 -> {
                val defaultValue = CallBlockFragment.defaultValue

                owner.startActivity(
                    Intent(
                        owner.activity,
                        CallblockHistoryActivity::class.java
                    )
                )

                val tracker = FireBaseTracker.getInstance(owner.context)
                tracker.trackCallblockTapHistory()
            }

            4 -> {
                val defaultValue = CallBlockFragment.defaultValue

                owner.startActivity(
                    Intent(
                        owner.activity,
                        CallblockScamAlertListActivity::class.java
                    )
                )

                val tracker = FireBaseTracker.getInstance(owner.context)

                tracker.trackCallblockTapAlertContact()
            }

            else -> {
                val defaultValue = CallBlockFragment.defaultValue

                // Hides the description first and persists the choice, so both take effect even if
                // the tracking below fails.
                owner.binding.featureDescLayout.visibility =
                    View.GONE

                CallBlockStore.store.putBoolean(
                    "callblock_feature_desc_should_show",
                    false
                )

                // requireContext throws IllegalStateException when the fragment is not attached.
                // The exception is only printed, so tracking is skipped without crashing.
                try {
                    val tracker =
                        FireBaseTracker.getInstance(
                            owner.requireContext()
                        )
                    tracker.trackCallblockDescClose()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
