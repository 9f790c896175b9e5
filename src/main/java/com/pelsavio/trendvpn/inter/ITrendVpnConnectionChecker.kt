package com.pelsavio.trendvpn.inter

/**
 * A checker of the connections the VPN opens (VpnManager.withVpnConnectionChecker).
 */
interface ITrendVpnConnectionChecker
