/*
 * Answers device and package questions with one-line platform calls and unregisters local
 * broadcast receivers; it holds no state.
 */
package core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelsavio.tmmssuite.service.NetworkJobManager

object DeviceUtils {
    /**
     * From Android 8 manifest receivers miss implicit broadcasts and background services must run
     * in the foreground, so MainService registers its receivers itself and goes to the foreground.
     */
    @JvmStatic
    fun isFeatureAvailable(): Boolean = Build.VERSION.SDK_INT >= 26

    /** The app has a licence (trial or full) on this device. */
    @JvmStatic
    fun isActivated(context: Context): Boolean = NetworkJobManager.getInstance(context).isActivated

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun unregisterLocal(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
