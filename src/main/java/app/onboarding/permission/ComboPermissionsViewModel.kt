/*
 * Holds the status of each onboarding permission group, finishes the screen once no group is still
 * pending, and reports the outcome. A repeating timer drives periodic checks. skipPendingGroup
 * marks the first pending group SKIPPED and then tries completeAndTrack. completeAndTrack stops
 * the timer, sets the activity result with flow flags and granted labels, plays a completion
 * animation and sends a tracking event chosen by flowType. The UI state lives in stateFlow and is
 * exposed read-only through stateEvents, and hasSkipped records whether any group was changed to
 * SKIPPED.
 */
package app.onboarding.permission

import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.AppContextHolder
import app.anim.AnimatorUpdateHandler
import events.CoroutineScopes
import app.data.PermissionsRepository
import app.permission.ComboPermissionsUiState
import app.permission.GroupStatus
import app.permission.PermissionsItem
import permission.PermissionChecker
import app.timer.TimerAction
import java.util.ArrayList
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ComboPermissionsViewModel : ViewModel() {

    lateinit var repository: PermissionsRepository
    lateinit var cbLogic: PermissionRequester
    /**
     * Null until startPolling runs, and cancelled and purged before it is replaced, on completion
     * and in onCleared.
     */
    var pollTimer: Timer? = null
    var lastResult: String? = null
    var hasSkipped: Boolean = false
    var activity: ComboPermissionsActivity? = null
    /**
     * Chooses which tracking call completeAndTrack makes, while the result intent extras read the
     * activity's own flowType instead.
     */
    var flowType: String? = null
    /**
     * Starts with no groups, so findPendingGroup returns null and completeAndTrack would complete
     * until items are set.
     */
    val stateFlow = MutableStateFlow(ComboPermissionsUiState(R.drawable.tmms_logo, "", emptyList()))
    val stateEvents: SharedFlow<ComboPermissionsUiState> = stateFlow.asSharedFlow()

    /**
     * Replaces any running timer so that only one polls at a time. After the initial delay, the
     * TimerAction fires every 700 ms.
     */
    fun startPolling(delay: Long) {
        pollTimer?.cancel()
        pollTimer?.purge()
        pollTimer = PermissionChecker.createTimer("combo_permissions_check").apply {
            scheduleAtFixedRate(TimerAction(this@ComboPermissionsViewModel, 5), delay, 700)
        }
    }

    /**
     * The first group whose status is NONE counts as pending, so the order of permissionsItems
     * decides which group that is.
     */
    fun findPendingGroup(): PermissionsItem? =
        stateFlow.value.permissionsItems.firstOrNull { it.status == GroupStatus.NONE }

    fun skipPendingGroup() {
        val target = findPendingGroup()
        if (target != null) {
            val updatedGroups = stateFlow.value.permissionsItems.map { group ->
                var nextGroup = group
                if (target.id == group.id) {
                    val newStatus = GroupStatus.SKIPPED
                    // Tracking and hasSkipped happen only when the status actually changes, so a
                    // group that is already SKIPPED is not reported again.
                    if (group.status != newStatus) {
                        FireBaseTracker.getInstance(AppContextHolder.context).trackMOBPermissionDeny(group.id)
                        // only when one group status changes to SKIPPED, we consider skipped
                        hasSkipped = true
                    }
                    nextGroup = target.withStatus(newStatus)
                }
                nextGroup
            }
            stateFlow.update { it.copy(permissionsItems = updatedGroups) }

            // Completion runs on the main dispatcher because it sets the activity result and
            // changes view visibility and animation.
            viewModelScope.launch(Dispatchers.Main) {
                completeAndTrack()
            }
        }
    }

    /**
     * A group fails only when onClick or onStart explicitly returns false for one of its
     * permissions, and the check invokes onClick with the activity. With no activity, or with an
     * empty list, the group passes.
     */
    fun checkGroupPassed(group: PermissionsItem): Boolean {
        if (group.permissions.isNotEmpty()) {
            for (permission in group.permissions) {
                if (activity?.let { permission.onClick.invoke(it as ComboPermissionsActivity) } == false) {
                    return false
                }
                if (permission.onStart?.let { start -> activity?.let { start.invoke(it as ComboPermissionsActivity) } } == false) { // only when direct return false we think this permission not fulfilled
                    return false
                }
            }
        }
        return true
    }

    /**
     * Collects the labels of every permission in GRANTED groups, in group order. For example, A
     * (GRANTED, [x, y]) and B (SKIPPED, [z]) give [x, y].
     */
    fun collectGrantedPermissions(): ArrayList<String> =
        ArrayList<String>().apply {
            for (group in stateFlow.value.permissionsItems) {
                if (group.status == GroupStatus.GRANTED) {
                    for (permission in group.permissions) {
                        add(permission.label)
                    }
                }
            }
        }

    /**
     * Returns false with no side effects while any group is pending; otherwise it returns true
     * after setting the result and tracking.
     */
    fun completeAndTrack(): Boolean {
        val pendingGroup = findPendingGroup()
        if (pendingGroup != null) {
            return false // there is still pending unanswered permission group, don't complete
        }

        pollTimer?.cancel()
        pollTimer?.purge()
        // return result
        (activity as ComboPermissionsActivity?)?.let {
            val resultIntent = Intent()
            // Notification scanning is flagged for f_store_mob and the four organic flows, while
            // key_from_onboard_permission is true only for f_store_mob.
            resultIntent.putExtra(
                "key_need_enable_noti_scan",
                it.flowType == "f_store_mob"
                        || it.flowType == "f_organic_full_classical"
                        || it.flowType == "f_organic_lite_classical"
                        || it.flowType == "f_organic_full_oot"
                        || it.flowType == "f_organic_lite_oot"
            )
            resultIntent.putExtra("key_from_onboard_permission", (it.flowType == "f_store_mob"))
            resultIntent.putExtra("r_from", it.flowType)
            resultIntent.putExtra("granted_permissions", it.mViewModel.collectGrantedPermissions())
            it.setResult(10, resultIntent)

            val binding = it.binding
            val lottie = binding.lottie
            // The animation starts only if Lottie is not already playing, so a repeated completion
            // does not restart it.
            if (!lottie.isAnimating) {
                binding.background.visibility = View.VISIBLE
                binding.lottie.visibility = View.VISIBLE
                binding.lottie.imageAssetsFolder = "anim/permission/"
                binding.lottie.setAnimation("permission_complete.json")
                binding.lottie.repeatCount = 0

                // A separate 4000 ms animator from 0 to 1 drives AnimatorUpdateHandler alongside
                // the Lottie playback.
                val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                animator.duration = 4e3.toLong()
                animator.addUpdateListener(AnimatorUpdateHandler(1, it, animator))
                binding.lottie.playAnimation()
                animator.start()
            }
        }

        // track
        val resultStr = collectGrantedPermissions().joinToString(",")
        // Any other flowType, including null, sends no event. The label becomes
        // completed_with_skipped whenever hasSkipped is set.
        when (flowType) {
            "f_organic_full_oot", "f_organic_lite_oot",
                "f_organic_full_classical", "f_organic_lite_classical" -> {
                FireBaseTracker.getInstance(AppContextHolder.context).trackNewOnBoardingPermissionComplete(
                    if (hasSkipped) {
                        "completed_with_skipped"
                    } else {
                        "completed_all_granted"
                    }, resultStr)
            }
            "f_store_mob" -> {
                FireBaseTracker.getInstance(AppContextHolder.context).trackMOBPermissionComplete(
                    if (hasSkipped) {
                        "completed_with_skipped"
                    } else {
                        "completed_all_granted"
                    }, resultStr)
            }
        }

        return true
    }

    /**
     * Any throwable, including one from a cbLogic that was never initialized, is only printed, so
     * clearing never throws.
     */
    override fun onCleared() {
        try {
            pollTimer?.cancel()
            pollTimer?.purge()
            CoroutineScopes.cancel(cbLogic.job)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
