/*
 * Runs the safe-install scan screen for a pending APK and routes the outcome. On first creation it
 * checks the license: with a valid license it starts the install or asks for storage access, and
 * with an expired one it shows an expiry toast or a license dialog. Install callbacks either
 * finish the host activity or hand off to an alert through startAlertActivity, which finishes the
 * host afterwards. The binding lives from onCreateView to onDestroy, so each binding!! access
 * needs the view to exist.
 */
package app.notify

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.AppContextHolder
import app.config.AppUtils
import app.DeviceUtils
import app.config.AppUtils as ConfigAppUtils
import app.ui.click.ClickHandler
import app.ui.click2.DebouncedClickListener
import app.license.LicenseUtils
import app.url.ScanResultUtils
import compat.PermissionCompat
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmspersonal.jp.googleplayversion.databinding.PkgInstallerScanBinding
import com.pelsavio.tmmssuite.antimalware.ui.PkgAlertActivity
import com.pelsavio.tmmssuite.antimalware.ui.PkgInstallerExpireToast
import com.pelsavio.tmmssuite.license.LicenseAlertDialog
import issue.report.AppInfo
import prefs.AppPrefs
import scan.ScanPresenter
import app.calmerix.BaseCalmeRixFragment

class CalmeRixScanFragment : BaseCalmeRixFragment() {
    private var binding: PkgInstallerScanBinding? = null
    private var scanPresenter: ScanPresenter? = null

    /**
     * Reads the boolean resource portrait_only; with no app context the result is false rather
     * than an exception.
     */
    override fun isInstallAllowed(): Boolean {
        val context = AppContextHolder.appContext
        return context != null && context.resources?.getBoolean(R.bool.portrait_only) ?: false
    }

    /**
     * Only the exact MANAGE_EXTERNAL_STORAGE permission string selects the target-R key; any other
     * path gets the plain key, and the alert carries the installer's APK path with no app name.
     */
    override fun onPathSelected(path: String) {
        startAlertActivity(
            if ("android.permission.MANAGE_EXTERNAL_STORAGE" == path) "scan not work target R" else "scan not work",
            getSafeInstaller().apkPath,
            null
        )
    }

    /**
     * All three binding!! accesses throw if this runs after onDestroy has cleared the binding.
     */
    override fun onInstallCancelled() {
        binding!!.root.visibility  = View.VISIBLE
        binding!!.btnSkip.visibility = View.VISIBLE
        scanPresenter?.startScan()
        binding!!.tvScanApp.text  = getSafeInstaller().certificateHash
    }

    private fun startAlertActivity(key: String, filePath: String?, appName: String?) {
        // Puts the key, path, name and installer package under fixed extra names, then finishes
        // the host activity so the alert replaces this screen.
        startActivity(
            Intent(activity, PkgAlertActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                putExtra("key", key)
                putExtra("file_path", filePath)
                putExtra("app_name", appName)
                putExtra("package_name", getSafeInstaller().packageName)
            }
        )
        activity?.finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup runs only on first creation; after recreation scanPresenter stays null and the new
        // skip button gets no listener.
        if (savedInstanceState == null) {
            scanPresenter = ScanPresenter(activity)
            val clickListener = ClickHandler(this, 8)
            binding!!.btnSkip.setOnClickListener(DebouncedClickListener(clickListener))

            if (!LicenseUtils.isExpired(activity)) {
                if (!AppPrefs.isCalmeRixFirstTime()) {
                    AppPrefs.editor.putBoolean("safe_install_expired_first_time", true)
                }
                if (!TextUtils.isEmpty(getSafeInstaller().apkPath)) {
                    val safeInstaller = getSafeInstaller()
                    // Storage access means all-files access on Android R and later, or
                    // WRITE_EXTERNAL_STORAGE granted (result 0) before it; an empty APK path skips
                    // this check entirely.
                    if ((if (DeviceUtils.isAndroidR()) Environment.isExternalStorageManager()
                        else {PermissionCompat.checkSelfPermission(safeInstaller, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0})){
                        safeInstaller.startInstall()
                    } else if (DeviceUtils.isAndroidR()) {
                        safeInstaller.installFragment?.onPathSelected(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        safeInstaller.requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            100
                        )
                    }
                }
            } else {
                // With an expired license, a set first-time flag is cleared and the license dialog
                // follows; otherwise the expiry toast may replace the dialog.
                if (AppPrefs.isCalmeRixFirstTime()) {
                    AppPrefs.editor.putBoolean("safe_install_expired_first_time", false)
                } else if (AppUtils.shouldShowExpireToast()) {
                    // Logs the event, runs ConfigAppUtils.waitMillis(1500), shows the expiry toast
                    // and finishes; the return skips the license dialog below.
                    AppUtils.logInstallEvent(activity, getSafeInstaller().apkPath, true)
                    ConfigAppUtils.waitMillis(1500)
                    startActivity(Intent(activity, PkgInstallerExpireToast::class.java))
                    activity?.finish()
                    return
                }
                startActivity(
                    Intent(activity, LicenseAlertDialog::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        putExtra("safe_install_flag", true)
                        putExtra("safe_install_filepath", this@CalmeRixScanFragment.getSafeInstaller().apkPath
                        )
                    }
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.pkg_installer_scan, container, false).let {
        binding = PkgInstallerScanBinding.bind(it)
        binding!!.root
    }

    override fun onInstallRequested(info: AppInfo, packageName: String, packageInfo: String) {
        // Only threats whose type is neither Fake nor PUA raise the alert, with the package name
        // passed as the file path and packageInfo as the app name; Fake, PUA and clean results are
        // logged and just finish the host.
        if (info.hasThreat) {
            val threatType = ScanResultUtils.getThreatType(info)
            if (threatType == "Fake" || threatType == "PUA") {
                AppUtils.logInstallEvent(activity, packageName, false)
                activity?.finish()
            } else {
                startAlertActivity("scan virus found", packageName, packageInfo)
            }
        } else {
            AppUtils.logInstallEvent(activity, packageName, false)
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the views; any later callback that uses binding!! would throw.
        binding = null
    }
}
