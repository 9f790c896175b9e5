/*
 * run() acts only for kind 4; any other kind does nothing. For kind 4 the scanner is initialized
 * only if it is not already, and the ready message is logged either way.
 */
package prepare

import android.content.Context
import app.Utils
import scanner.ScannerFactory

/**
 * Start-up work run on the shared single thread. Kind 4 makes sure browsing protection is ready.
 */
class PrepareTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                val scanner = ScannerFactory.getInstance()
                if (!scanner.isInitialized) {
                    scanner.init(context)
                }
                Utils.logDiagnosticTagged("MainService", "browsing protection ready")
            }
        }
    }
}
