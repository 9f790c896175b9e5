/*
 * Handles the hub screen's clicks, with type choosing the action: 0 closes the screen, 1 shares a
 * link through a chooser, 2 and 3 drive two app cards, and any other value opens the premium
 * service page in a web view. Every action except closing first checks a flag on HubMainEntry,
 * does nothing when that flag is off, and records a telemetry event before starting an activity.
 * The two card types mirror each other: each opens the install page for its app, or launches the
 * app if it is installed.
 */
package app.hub

import android.content.Intent
import android.view.View
import app.hub.flags.PwmPackageHelper
import com.bumptech.glide.AppConfig
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView
import com.pelsavio.tmmssuite.consumer.hub.ui.HubMainEntry
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager

class HubClickListener(
    private val entry: HubMainEntry,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // Finishes the hub activity without checking any flag.
            0 -> {
                entry.apply {
                    entry.finish()
                }
            }
            1 -> {
                entry.apply {
                    if (isShareEnabled) {
                        TelemetryCollectionManager.hubShareLink()
                        // The share text fills the format string's placeholder with the fixed
                        // share address; the subject comes from a separate string resource.
                        val intent = Intent().apply {
                            action = "android.intent.action.SEND"
                            val formatString = getString(R.string.hub_other_device_share_desc)
                            val domain = "https://share.example/hub"
                            // Inside Intent().apply, type resolves to the intent's MIME type, not
                            // to the listener's type field.
                            type = "text/plain"

                            val domainText = String.format(formatString, domain)
                            putExtra(Intent.EXTRA_TEXT, domainText)
                            putExtra(
                                Intent.EXTRA_SUBJECT,
                                getString(R.string.hub_other_device_share_title)
                            )
                        }
                        // The chooser gets no title of its own.
                        startActivity(Intent.createChooser(intent, null))
                    }
                }
            }
            2 -> {
                entry.apply {
                    // When this flag is false, the click does nothing.
                    if (isFirstCardEnabled) {
                        // isPwpFirst swaps the cards. When it is true, card 2 handles
                        // com.pelsavio.wifiprotection and card 3 the package from
                        // PwmPackageHelper. When false, the reverse.
                        if (isPwpFirst) {
                            if (!isPwpInstalled) {
                                TelemetryCollectionManager.hubPwpInstall()
                                PwmPackageHelper.PWM_PKG_JP
                                HubMainEntry.openAppInstallPage(this, "com.pelsavio.wifiprotection")
                            } else {
                                TelemetryCollectionManager.hubPwpOpen()
                                PwmPackageHelper.PWM_PKG_JP
                                val packageManager = this.packageManager
                                // A null launch intent, such as for an app with no launcher
                                // activity, ends the click silently after the telemetry event has
                                // already been recorded.
                                val intent =
                                    packageManager?.getLaunchIntentForPackage("com.pelsavio.wifiprotection")
                                        ?: return
                                startActivity(intent)
                            }
                        } else {
                            // Install state decides the path: not installed opens the install
                            // page, installed launches the app.
                            if (!isPwmInstalled) {
                                TelemetryCollectionManager.hubPwmInstall()
                                val packName = PwmPackageHelper.PWM_PKG_JP
                                HubMainEntry.openAppInstallPage(this, packName)
                            } else {
                                TelemetryCollectionManager.hubPwmOpen()
                                val packName = PwmPackageHelper.PWM_PKG_JP
                                val packageManager = this.packageManager
                                // Same rule as the other launch paths: with no launch intent
                                // nothing starts, but telemetry was still sent.
                                val intent =
                                    packageManager?.getLaunchIntentForPackage(packName)
                                        ?: return
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
            3 -> {
                entry.apply {
                    // Gated by its own flag, independent of isFirstCardEnabled.
                    if (isSecondCardEnabled) {
                        if (isPwpFirst) {
                            if (!isPwmInstalled) {
                                TelemetryCollectionManager.hubPwmInstall()
                                val packName = PwmPackageHelper.PWM_PKG_JP
                                HubMainEntry.openAppInstallPage(this, packName)
                            } else {
                                TelemetryCollectionManager.hubPwmOpen()
                                val packName = PwmPackageHelper.PWM_PKG_JP
                                val packageManager = this.packageManager
                                val intent =
                                    packageManager?.getLaunchIntentForPackage(packName)
                                        ?: return
                                startActivity(intent)
                            }
                        } else {
                            if (!isPwpInstalled) {
                                TelemetryCollectionManager.hubPwpInstall()
                                PwmPackageHelper.PWM_PKG_JP
                                HubMainEntry.openAppInstallPage(this, "com.pelsavio.wifiprotection")
                            } else {
                                TelemetryCollectionManager.hubPwpOpen()
                                PwmPackageHelper.PWM_PKG_JP
                                val packageManager = this.packageManager
                                val intent =
                                    packageManager?.getLaunchIntentForPackage("com.pelsavio.wifiprotection")
                                        ?: return
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
            else -> {
                entry.apply {
                    // Opens in a web view whatever URL AppConfig resolves for the HubPage and
                    // PremiumService names.
                    if (isPremiumServiceEnabled) {
                        TelemetryCollectionManager.hubPremiumServiceContact()
                        val url = AppConfig.getPageUrl(this, "HubPage", "PremiumService")
                        val intent = CommonWebView.createIntent(entry, url)
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
