/*
 * In mode 0 the task blocks its thread and polls once a second, while the activity reports
 * running, for the permission chosen by activity.step. Once that permission is granted, it clears
 * running and posts a mode-1 copy to the main looper 300 ms later, and that copy relaunches
 * PermissionJumpActivity. Mode 0 must therefore run off the main thread.
 */
package permission.jump

import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationManagerCompat

import app.AppContextHolder
import app.config.AppUtils
import app.config.AppPermissionUtils

import com.pelsavio.tmmssuite.consumer.mitarix.permission.PermissionJumpActivity

class PermissionJumpTask(private val activity: PermissionJumpActivity, private val mode: Int) : Runnable {
    override fun run() {
        when(mode) {
            0 -> {
                // 检测权限
                val activity = activity
                // The loop also ends if something else clears running, and in that case no
                // relaunch is posted.
                while (activity.isRunning()) {
                    val success:Boolean = when(activity.step) {
                        301 -> {
                            AppPermissionUtils.isNotificationListenerEnabled(activity)
                        }
                        302 -> {
                            AppPermissionUtils.canDrawOverlays(activity)
                        }
                        303 -> {
                            // This reads the application context rather than the activity, and !!
                            // throws if that context is null.
                            NotificationManagerCompat.from(AppContextHolder.getContext()!!).areNotificationsEnabled()
                        }
                        else -> {
                            // An unrecognised step counts as granted, so the loop stops on its
                            // first pass.
                            true
                        }
                    }
                    if(success) {
                        // Running is cleared before the post, so the loop exits after the current
                        // sleep and only one mode-1 task is queued.
                        activity.setRunning(false)
                        Handler(Looper.getMainLooper()).postDelayed(PermissionJumpTask(activity, 1), 300)
                    }
                    try {
                        AppUtils.sleep(1000)
                    } catch (ex:Exception) {}
                }
            }
            else -> {
                // 切换显示界面
                activity.startActivity(Intent(activity, PermissionJumpActivity::class.java))
            }
        }
    }
}
