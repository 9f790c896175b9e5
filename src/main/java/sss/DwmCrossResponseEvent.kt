/*
 * Event carrying one parsed cross-monitor response to CrossResponseHandler.
 */
package sss

import com.pelsavio.tmmssuite.service.ProtocolJsonParser

class DwmCrossResponseEvent(
    val result: ProtocolJsonParser.DwmCrossMonitorResponse
)
