package com.pelsavio.trendvpn.inter

/**
 * A handler of the traffic the VPN passes on; when one is set (VpnManager.withVpnTrafficHandler),
 * the service is asked to hand it the traffic (EXTRA_NEED_HANDLE_TRAFFIC).
 */
interface ITrendVpnTrafficHandler
