/*
 * Hands out a single BrowsingScanner, created when this object is first used.
 */
package scanner

import scannerimpl.BrowsingScanner

object ScannerFactory {
    private val scanner = BrowsingScanner()

    @JvmStatic
    fun getInstance(): BrowsingScanner = scanner
}
