/*
 * Ends the ARP check and posts its verdict to two event buses.
 */
package wg

import app.error.ErrorInfo
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService
import events.CoroutineScopes
import events.EventBus
import services.AppServiceLocator

/**
 * Gets the verdict of an ARP check ("wifi_safe" or "wifi_unsafe") and hands it on as the
 * "arp_detect" stage of the Wi-Fi check.
 */
class ArpResultCallback(private val detector: ArpDetector, private val service: WifiCheckService) {
    fun onResult(verdict: String) {
        detector.quit()
        // Quitting and then clearing leaves the finished detector neither running nor reachable
        // from the service.
        service.arpDetector = null
        // The same stage name and verdict are posted on both buses, so listeners on either bus get
        // them.
        EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("arp_detect", verdict))
        EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("arp_detect", verdict))
    }
}
