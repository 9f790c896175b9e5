/*
 * Undoes one virus count for a cleaned fake-ad finding, and also one cleaner PUA count when the ad
 * name matches, then posts the package name on the event bus.
 */
package app.scan2

import app.binding.SocialScanUpdater
import events.CoroutineScopes
import events.EventBus
import app.detect.FakeAdInfo
import app.packages.PackageEntry
import app.result.CodeWithDefault
import kotlin.jvm.internal.Ref

fun cleanFakeAd(
    adInfoRef: Ref.ObjectRef<FakeAdInfo?>,
    pkgHelper: SocialScanUpdater,
    pkgInfo: PackageEntry
) {            var adInfo1 = adInfoRef.element
            ScanStats.setVirusCount(ScanStats.getVirusCount() - 1)
            // A null adInfo gives false, while a null adName gives null; the elvis check below
            // treats both as false.
            val SHOW_FORCE_SCAN_DLG = if (adInfo1 != null) {
                adInfo1.adName?.let { ad -> ad.contains("AndroidOS_FakeAdAlertCleaner", true) }
            } else {
                false
            }
            if (SHOW_FORCE_SCAN_DLG ?: false) {
                ScanStats.setCleanerPuaCount(ScanStats.getCleanerPuaCount() - 1)
            }
            val pkgName = pkgInfo.pkgName
            val scope = CoroutineScopes.getEventBus()
            EventBus.post(scope, CodeWithDefault(pkgName))
}
