/*
 * Loads the installed package names on the AsyncTask background thread and, when asked, then runs
 * the partner check on that same thread.
 */
package startup

import android.os.AsyncTask
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import java.lang.ref.WeakReference

/**
 * Run by the main screen on every start: reads the installed package names into
 * [TmmsSuiteComMainEntry.packageList] off the main thread and, when [checkPartners] is set, looks
 * for another edition of the app to take the license over from
 * ([TmmsSuiteComMainEntry.checkPartnerApps]).
 */
@Suppress("DEPRECATION")
class StartupTask(entry: TmmsSuiteComMainEntry, private val checkPartners: Boolean) :
    AsyncTask<Void?, Void?, Void?>() {

    /**
     * A weak reference lets the main screen be collected while the task runs; once it is gone, the
     * task does nothing.
     */
    private val entryRef = WeakReference(entry)

    override fun doInBackground(vararg params: Void?): Void? {
        val entry = entryRef.get() ?: return null
        // Any failure is printed and swallowed. If listing the packages fails, packageList keeps
        // its previous value and the partner check does not run.
        try {
            entry.packageList = entry.packageManager.getInstalledPackages(0).map { it.packageName }
            if (checkPartners) {
                TmmsSuiteComMainEntry.checkPartnerApps(entry)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
