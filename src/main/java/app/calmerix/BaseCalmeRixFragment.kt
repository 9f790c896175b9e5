/*
 * Abstract base for fragments hosted by an activity that implements SafeInstaller; subclasses
 * decide whether installs are allowed and handle cancel, install request and path selection.
 */
package app.calmerix

import androidx.fragment.app.Fragment
import com.pelsavio.tmmssuite.antimalware.ui.calmerix.SafeInstaller
import issue.report.AppInfo

abstract class BaseCalmeRixFragment : Fragment() {
    /**
     * The cast is unchecked, so it throws when the fragment is detached or its host does not
     * implement SafeInstaller.
     */
    fun getSafeInstaller(): SafeInstaller {
        return activity as SafeInstaller
    }

    abstract fun isInstallAllowed(): Boolean

    abstract fun onInstallCancelled()

    abstract fun onInstallRequested(appInfo: AppInfo, certificateHash: String, packageName: String)
    abstract fun onPathSelected(s: String)
}
