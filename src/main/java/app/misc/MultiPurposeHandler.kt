package app.misc

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import app.AppContextHolder
import app.Utils
import app.wifi2.WifiCheckStore
import app.worker.DatabaseHelper
import callback.IntListener
import com.pelsavio.mpa.feedback.FeedbackRecord
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity
import com.pelsavio.tmmssuite.service.PreferenceHelper
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * One handler instance serves one role, picked by `type`, and `target` is what that role works on:
 * 7 = feedback database (DatabaseHelper), 9 = WelcomeActivity SafetyNet recover status,
 * 12 = OkHttp client builder with the pinned key store.
 * The library roles the decompiled class also carried (header map, drag list, call adapters, gzip
 * reader, connection pool) had no caller in the app and were left out.
 */
class MultiPurposeHandler(
  @JvmField val target: Any,
  @JvmField var type: Int
) : IntListener {
    constructor(type: Int) : this(createTarget(type), type)
    constructor(context: Context) : this(DatabaseHelper.getInstance(context), 7)

    /** The object this handler works on (OkHttpClient.Builder for type 12). */
    val value: Any
      get() = target

    val openHelper: DatabaseHelper
      get() = target as DatabaseHelper

    companion object {
      private fun createTarget(type: Int): Any {
        return when (type) {
          12 -> OkHttpClient.Builder()
          else -> Any()
        }
      }
    }

    override fun onValue(status: Int) {
      val welcomeActivity = target as WelcomeActivity
      Utils.logSevereTagged(welcomeActivity.logTag, "checkIsRecover: Received status = $status")
      // Status 1 recovers (leave SafetyNet flow and sign in), 2 means the token expired.
      when (status) {
        0 -> Utils.logSevereTagged(welcomeActivity.logTag, "Service not recovered")
        1 -> {
          Utils.logSevereTagged(welcomeActivity.logTag, " Service is recovered")
          // The auto-sign-in flag of the original is derived in PreferenceHelper (referrer token
          // present and not leaving), so only the leave flag is stored here.
          PreferenceHelper.getInstance(AppContextHolder.context).setShouldLeaveSafetynet(true)
          Handler(Looper.getMainLooper()).post(androidx.activity.b_2(this, 27))
        }
        2 -> {
          PreferenceHelper.getInstance(AppContextHolder.context).setShouldLeaveSafetynet(true)
          Utils.logSevereTagged(welcomeActivity.logTag, "Token expired, back to normal flow")
        }
        else -> Utils.logSevereTagged(welcomeActivity.logTag, "Unexpected status received: $status")
      }
    }

    /**
     * Loads the BKS key store `resId` (plus the MDM CA certificates when that check is on) and
     * installs it as key and trust material of the OkHttp builder, with strict host names.
     */
    @Throws(Exception::class)
    fun applySslConfig(resources: Resources, resId: Int, password: CharArray?) {
      val trustStore = KeyStore.getInstance("BKS")
      resources.openRawResource(resId).use { trustStore.load(it, password) }
      if (WifiCheckStore.store.decodeBool("wifi_check_mdm", false)) {
        try {
          val context: Context? = AppContextHolder.getContext()
          if (context != null) {
            val directory = File(context.filesDir.toString() + "/mitm_cer")
            var index = 0
            if (directory.exists()) {
              for (file in directory.listFiles() ?: emptyArray()) {
                FileInputStream(file).use { input ->
                  val cer = CertificateFactory.getInstance("X.509").generateCertificate(input)
                  trustStore.setCertificateEntry("mdm_ca$index", cer)
                  index++
                }
              }
            }
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
      keyManagerFactory.init(trustStore, password)
      val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
      tmf.init(trustStore)
      val trustManager = tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager
      val sslContext = SSLContext.getInstance("TLS")
      sslContext.init(keyManagerFactory.keyManagers, arrayOf<TrustManager>(trustManager), null)
      val builder = target as OkHttpClient.Builder
      builder.hostnameVerifier(OkHostnameVerifier)
      builder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }

    fun deleteFeedback(token: String?) {
      openHelper.writableDatabase.delete("FeebackData", "token=?", arrayOf(token))
    }

    val feedbackList: ArrayList<FeedbackRecord>
      get() {
        val records = ArrayList<FeedbackRecord>()
        val cursor = openHelper.readableDatabase.query(
            "FeebackData", arrayOf("token", "file_name", "retry_num", "type", "extra"),
            null, null, null, null, null
        ) ?: return records
        cursor.use {
          val colToken = it.getColumnIndex("token")
          val colFileName = it.getColumnIndex("file_name")
          val colRetryNum = it.getColumnIndex("retry_num")
          val colType = it.getColumnIndex("type")
          val colExtra = it.getColumnIndex("extra")
          while (it.moveToNext()) {
            records.add(
                FeedbackRecord(
                    it.getInt(colRetryNum), it.getString(colToken), it.getInt(colType),
                    it.getString(colFileName), it.getString(colExtra)
                )
            )
          }
        }
        return records
      }

    val feedbackCount: Long
      get() = openHelper.readableDatabase.compileStatement("select count(*) from FeebackData;")
          .simpleQueryForLong()
  }
