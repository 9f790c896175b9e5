package app.vpndata

/**
 * One row of vpn_state: whether the web guard VPN was running when the state was asked for.
 */
class VpnStateEntity(val running: Boolean, val timestamp: Long = System.currentTimeMillis())
