/*
 * Creates an AES/CBC/PKCS7 key in the Android keystore and a cipher for encryption, then turns
 * fingerprint authentication callbacks into app-lock screen updates. All crypto setup runs in the
 * constructor as separate try blocks that only log failures. So keyStore, keyGenerator or cipher
 * can be left null or uninitialised, and later blocks rely on earlier ones having worked. The
 * overridden callbacks do nothing until presenter is set. M, N and O reach presenter.host, whose
 * view they cast to AppLockScreenFingerprintView and whose pkgName and className name the locked
 * app, while L talks to presenter directly.
 */
package app.lock2

import android.os.Build
import android.security.keystore.KeyProperties
import app.Utils
import app.DeviceUtils
import app.lock3.FingerprintResultHandler
import androidx.appcompat.widget.KeyGenPreparation
import biometric.AuthResult
import androidx.core.os.CancellationSignal
import com.bumptech.glide.d_2
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import fingerprint.auth.DeviceApiHelper
import fingerprint.auth.CryptoHolder
import keygen.KeyGenCompat
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

class FingerprintHelper : n_2() {
    /**
     * Receives the results; while it is null, M, N, O and L return without doing anything.
     */
    @JvmField
    var presenter: FingerprintResultHandler? = null
    @JvmField
    var fingerprintSettings: CryptoHolder? = null
    @JvmField
    var prefs: CancellationSignal? = null
    /**
     * Has no initializer: the init block assigns null first and then asks for a keystore instance,
     * so it stays null if that lookup throws.
     */
    @JvmField
    var keyStore: KeyStore?
    @JvmField
    var keyGenerator: KeyGenerator? = null
    @JvmField
    var cipher: Cipher? = null

    init {
        keyStore = null
        try {
            keyStore = KeyStore.getInstance("AndroidkeyStore")
        } catch (ex: KeyStoreException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to get an instance of keystore")
        }
        try {
            keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        } catch (ex: NoSuchAlgorithmException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to get an instance of KeyGenerator")
        } catch (ex: NoSuchProviderException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to get an instance of KeyGenerator")
        }
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        } catch (ex: NoSuchAlgorithmException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to get an instance of cipher")
        } catch (ex: NoSuchPaddingException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to get an instance of cipher")
        }
        // Loads the keystore, then builds key parameters that require user authentication and use
        // CBC with PKCS7, matching the "AES/CBC/PKCS7Padding" cipher requested above. Catching
        // Exception here also absorbs a NullPointerException from keyStore!! or keyGenerator!!
        // when an earlier lookup failed.
        try {
            keyStore!!.load(null)
            KeyGenPreparation.o()
            var b = DeviceApiHelper.newKeyGenBuilder()
            b = DeviceApiHelper.requireUserAuth(b.setBlockModes(KeyProperties.BLOCK_MODE_CBC))
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // The condition is strictly greater than N, so applyExtras runs on API 25 and up but
            // not on API 24 itself.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                KeyGenCompat.applyExtras(b)
            }
            keyGenerator!!.init(b.build())
            keyGenerator!!.generateKey()
        } catch (ex: Exception) {
            Utils.logSevereTagged("FingerprintHelper", "failed to generate key")
        }
        // Reloads the keystore and initialises the cipher for encryption with the key stored under
        // the alias "default_key". KeyStore.getKey returns null when no entry has that alias.
        try {
            keyStore!!.load(null)
            cipher!!.init(Cipher.ENCRYPT_MODE, keyStore!!.getKey("default_key", null) as SecretKey?)
        } catch (ex: KeyStoreException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to init cipher")
        } catch (ex: CertificateException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to init cipher")
        } catch (ex: UnrecoverableKeyException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to init cipher")
        } catch (ex: IOException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to init cipher")
        } catch (ex: NoSuchAlgorithmException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to init cipher")
        } catch (ex: InvalidKeyException) {
            Utils.logSevereTagged("FingerprintHelper", "failed to init cipher")
        }
    }

    /**
     * Failure path: records a failed attempt for the locked package with
     * AttemptCounter.recordFailure, then calls updateFingerprintState(true) on the fingerprint
     * view. view!! throws if the host has no view.
     */
    override fun M() {
        if (presenter != null) {
            val display = presenter!!.host
            val packageName = display.pkgName
            val view = display.view as AppLockScreenFingerprintView?
            val context = view!!.context
            com.bumptech.glide.AttemptCounter.recordFailure(context, packageName)
            view.updateFingerprintState(true)
        }
    }

    /**
     * Error path: only when DeviceUtils.matchesDevice matches the given manufacturer string and
     * errMsgId is 1011 does it ask the view to handle lockout. A failing cast or handler exception
     * is printed and swallowed. Every other error id and errString are ignored.
     */
    override fun N(errMsgId: Int, errString: CharSequence?) {
        if (presenter != null) {
            val display = presenter!!.host
            val isHuaweiDevice = DeviceUtils.matchesDevice("HUAWEI", "")
            if (isHuaweiDevice && errMsgId == 1011) {
                try {
                    (display.view as AppLockScreenFingerprintView).handleLockout()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Unlike N, this callback lets a wrong view type throw. The AttemptCounter values are reset only after
     * Utils.updateAppLock returns.
     */
    override fun O(event: AuthResult?) {
        // Success path: updateFingerprintState(false) is the counterpart of the true passed by M.
        // Utils.updateAppLock receives the locked app's package and class names with the
        // "finger_p" tag, and both AttemptCounter fields are zeroed so earlier failures stop
        // counting.
        if (presenter != null) {
            val display = presenter!!.host
            (display.view as AppLockScreenFingerprintView).updateFingerprintState(false)
            Utils.updateAppLock(true, false, display.pkgName, display.className, "finger_p")
            com.bumptech.glide.AttemptCounter.failedAttempts = 0
            com.bumptech.glide.AttemptCounter.lastFailedTime = 0L
        }
    }

    /**
     * Forwards only errMsgId to presenter.onFingerprintResult; helpString is dropped.
     */
    override fun L(errMsgId: Int, helpString: CharSequence?) {
        if (presenter != null) {
            presenter!!.onFingerprintResult(errMsgId)
        }
    }

}
