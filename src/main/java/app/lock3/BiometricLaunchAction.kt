/*
 * Starts BiometricHoldingActivity in a new task with the locked app's package and activity names
 * read from the container view. Index 0 treats the container as an AppLockScreenView and any other
 * index as an ApplockScreenViewOIDC, so a mismatched pair throws ClassCastException. It returns
 * Unit, or null when there is no application context and nothing starts.
 */
package app.lock3

import android.content.Intent
import android.widget.FrameLayout
import app.AppContextHolder
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.BiometricHoldingActivity
import kotlin.jvm.internal.Lambda

/**
 * AppLockScreenView 和 ApplockScreenViewOIDC 启动 BiometricHoldingActivity 的回调
 *
 * 应用上下文为空时返回 null
 */
class BiometricLaunchAction(
    val container: FrameLayout,
    val index: Int
) : Lambda<Unit?>(0), Function0<Unit?> {

    override fun invoke(): Unit? {
        return when (index) {
            0 -> {
                // The Intent is built even when AppContextHolder.context is null; only
                // startActivity is skipped.
                val intent = Intent(
                    AppContextHolder.context,
                    BiometricHoldingActivity::class.java
                ).apply {
                    // NEW_TASK is required because the activity is started from an application
                    // context rather than an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val view = container as AppLockScreenView
                    putExtra("package_name", view.packageName)
                    putExtra("class_name", view.activityName)
                }
                AppContextHolder.context?.startActivity(intent)
            }
            else -> {
                val intent = Intent(
                    AppContextHolder.context,
                    BiometricHoldingActivity::class.java
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val oidc = container as ApplockScreenViewOIDC
                    putExtra("package_name", oidc.packageName)
                    putExtra("class_name", oidc.activityName)
                }
                AppContextHolder.context?.startActivity(intent)
            }
        }
    }
}
