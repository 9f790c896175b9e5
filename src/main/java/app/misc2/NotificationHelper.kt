/*
 * Static helpers for Java callers. The tagging methods write the same title and content extras to
 * a notification's click and delete intents. The feature checks map either to
 * notification-listener access or to PermissionChecker feature codes. The rest are collection
 * tests, a LiveData refresh, a location request, a package lookup, and key and counter-block
 * helpers for AES entries.
 */
package app.misc2

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import permission.PermissionChecker
import com.pelsavio.notificationcenter.receiver.NotificationDismissReceiver
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import sss.SssPkgInfo
import v2.LogFormat

/**
 * Notification helpers shared by every feature that posts a notification, plus the feature-state
 * checks the notifications depend on.
 *
 * A posted notification is tagged twice with its id, title and content (resource entry names or
 * text): its click intent, so the opened screen can track the click and mark the record read in the
 * notification center, and its delete intent, so NotificationDismissReceiver hears of a dismissal.
 */
object NotificationHelper {
    const val ACTION_DELETE = "com.pelsavio.notificationcenter.notification.delete"
    const val EXTRA_DELETE_ID = "com.pelsavio.notificationcenter.notification.id"

    /**
     * Click intent of a notification: the opened screen reads these extras.
     */
    @JvmStatic
    fun tagIntent(notificationId: Int, title: String?, content: String?, intent: Intent) {
        // The clicked flag is always true here, so an opened screen can tell a notification launch
        // by its presence.
        intent.putExtra("key_notification_id", notificationId)
        intent.putExtra("key_notification_clicked", true)
        // A null title or content becomes an empty string, so readers of these extras get no null.
        intent.putExtra("key_notification_title", title ?: "")
        intent.putExtra("key_notification_content", content ?: "")
    }

    /**
     * Delete intent of a notification under construction.
     */
    @JvmStatic
    fun tagBuilder(notificationId: Int, title: String?, content: String?, builder: NotificationCompat.Builder) {
        // Without an application context nothing is tagged, and the builder is left as it was.
        val context = AppContextHolder.context ?: return
        builder.setDeleteIntent(deleteIntent(context, notificationId, title, content))
    }

    /**
     * Delete intent of a notification already built.
     */
    @JvmStatic
    fun tagNotification(notificationId: Int, title: String?, content: String?, notification: Notification) {
        val context = AppContextHolder.context ?: return
        notification.deleteIntent = deleteIntent(context, notificationId, title, content)
    }

    private fun deleteIntent(context: Context, notificationId: Int, title: String?, content: String?): PendingIntent {
        val intent = Intent(context, NotificationDismissReceiver::class.java)
        intent.action = ACTION_DELETE
        intent.putExtra(EXTRA_DELETE_ID, notificationId)
        intent.putExtra("key_notification_title", title ?: "")
        intent.putExtra("key_notification_content", content ?: "")
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The request code is the notification id, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when an id is tagged again. For example, tagging
        // id 7 twice leaves one PendingIntent that holds the second title.
        return PendingIntent.getBroadcast(context, notificationId, intent, flags)
    }

    /**
     * Publishes a LiveData's current value again, after its content was changed in place.
     */
    @JvmStatic
    fun notifyChanged(liveData: LiveData<*>) {
        // Callers must pass a MutableLiveData, or this cast throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val data = liveData as MutableLiveData<Any?>
        // On the main thread the value is set at once and observers run synchronously. Elsewhere,
        // postValue hands it to the main thread, because setValue off the main thread throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.value = data.value
        } else {
            data.postValue(data.value)
        }
    }

    private fun isListenerEnabled(context: Context?): Boolean {
        val ctx = context ?: return false
        // True only when this app's own package is among the enabled notification listeners; a
        // null context gives false.
        return NotificationManagerCompat.getEnabledListenerPackages(ctx).contains(ctx.packageName)
    }

    /**
     * A null context gives false before PermissionChecker is asked.
     */
    private fun isGranted(context: Context?, feature: Int): Boolean =
        context != null && PermissionChecker.hasPermission(context, feature)

    /** Notification access, which the notification scan and the notification monitor need. */
    @JvmStatic
    fun isEnabled(context: Context?): Boolean = isListenerEnabled(context)

    /** A scan state equals the state currently in force. */
    @JvmStatic
    fun isEnabled(state: Any?, currentState: Any?): Boolean = state != null && state == currentState

    /**
     * isNotificationScanOn and isNotificationSymeNixEnabled return the same value as
     * isEnabled(context).
     */
    @JvmStatic
    fun isNotificationScanOn(context: Context?): Boolean = isListenerEnabled(context)

    @JvmStatic
    fun isNotificationSymeNixEnabled(context: Context?): Boolean = isListenerEnabled(context)

    /**
     * Code 1 is the app scan. Code 2 backs the three Wi-Fi checks and code 11 backs the three
     * checks below, so the members of each group always agree.
     */
    @JvmStatic
    fun isAppScanOn(context: Context?): Boolean = isGranted(context, 1)

    @JvmStatic
    fun isWifiScanOn(context: Context?): Boolean = isGranted(context, 2)

    @JvmStatic
    fun isWifiCheckerOn(context: Context?): Boolean = isGranted(context, 2)

    @JvmStatic
    fun isWfEnabled(context: Context?): Boolean = isGranted(context, 2)

    @JvmStatic
    fun isPreInstallScanOn(context: Context?): Boolean = isGranted(context, 3)

    @JvmStatic
    fun isPsEnabled(context: Context?): Boolean = isGranted(context, 4)

    @JvmStatic
    fun isSymeNixOn(context: Context?): Boolean = isGranted(context, 11)

    @JvmStatic
    fun isSmsSymeNixEnabled(context: Context?): Boolean = isGranted(context, 11)

    @JvmStatic
    fun isFrEnabled(context: Context?): Boolean = isGranted(context, 11)

    /** The app may post notifications. */
    @JvmStatic
    fun canShow(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The call-block notification switch. */
    @JvmStatic
    fun isNotificationEnabled(): Boolean =
        app.callblock.CallBlockStore.store.getBoolean("should_show_notification", false)

    /** True when at least one of candidates is in list. */
    @JvmStatic
    fun containsAny(list: Collection<*>?, candidates: Collection<*>?): Boolean {
        // Null on either side gives false, and so do empty candidates. For example, list [a, b]
        // with candidates [c, b] gives true.
        if (list == null || candidates == null) return false
        return candidates.any { list.contains(it) }
    }

    /**
     * Returns exactly containsAny(list, candidates): true as soon as one candidate is in list.
     */
    @JvmStatic
    fun hasMissingItems(list: Collection<*>?, candidates: Collection<*>?): Boolean = containsAny(list, candidates)

    @JvmStatic
    fun containsAll(list: Collection<*>?, candidates: Collection<*>?): Boolean {
        // Null on either side gives false, but empty candidates give true. For example, [a, b]
        // with [b] is true, and with [b, c] is false.
        if (list == null || candidates == null) return false
        return list.containsAll(candidates)
    }

    /** Asks for the location permission that the Wi-Fi check needs. */
    @JvmStatic
    fun requestLocation(activity: Activity) {
        // Request code 1 comes back in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
    }

    /**
     * The known SSS packages by package id. The tree names none, so every id is unknown.
     */
    @JvmField
    val sssPackages: MutableList<SssPkgInfo> = ArrayList()

    /**
     * Returns the first entry whose packageId equals the argument, or null; a null id matches only
     * entries whose id is null.
     */
    @JvmStatic
    fun findSssPackage(packageId: String?): SssPkgInfo? = sssPackages.firstOrNull { it.packageId == packageId }

    /**
     * Key material of a WinZip AES entry: PBKDF2 with HMAC-SHA1 and 1000 rounds, giving the AES key,
     * the MAC key and the 2-byte password verifier.
     */
    @JvmStatic
    fun deriveKey(salt: ByteArray, password: CharArray, keyStrength: Int): ByteArray {
        val keyLength = LogFormat.getKeyLength(keyStrength)
        val length = keyLength + LogFormat.getMacLength(keyStrength) + 2
        // PBEKeySpec takes the length in bits, hence the times eight. If LogFormat gave 32 key
        // bytes and 32 MAC bytes, length would be 66, asked for as 528 bits.
        val spec = PBEKeySpec(password, salt, 1000, length * 8)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
    }

    /**
     * Counter block of the AES CTR mode of WinZip AES: the counter little-endian, the rest zero.
     */
    @JvmStatic
    fun prepareCounterBlock(counter: Int, block: ByteArray) {
        // Low byte first: counter 258 gives block[0]=2, block[1]=1, block[2]=0 and block[3]=0.
        block[0] = counter.toByte()
        block[1] = (counter shr 8).toByte()
        block[2] = (counter shr 16).toByte()
        block[3] = (counter shr 24).toByte()
        // Every byte after the fourth is zeroed, so a block reused from an earlier call carries
        // nothing over; the block must hold at least four bytes.
        for (i in 4 until block.size) {
            block[i] = 0
        }
    }
}
