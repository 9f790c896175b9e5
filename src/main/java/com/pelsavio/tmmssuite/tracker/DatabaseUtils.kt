/*
 * Every tracking call and the reset hold the lock on this class object, so a reader holding the
 * same lock never sees a half-updated period. The int counters are plain fields. The client-hello
 * counters are AtomicIntegers updated outside the lock, and resetCounters leaves them untouched.
 */
package com.pelsavio.tmmssuite.tracker

import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counters of checked and blocked URLs since the last feature-log alarm, by the path that saw
 * them (browser, VPN, messenger apps). The alarm sends them and resets them under this class's
 * lock.
 */
object DatabaseUtils {
    /** Browser: URLs checked, URLs known to the rating service, blocked by WRS, blocked by parental control. */
    @JvmField var browserInfo1 = 0
    @JvmField var browserInfo2 = 0
    @JvmField var browserInfo3 = 0
    @JvmField var browserInfo4 = 0

    /** VPN: URLs checked, blocked by WRS, blocked by parental control. */
    @JvmField var vpnInfo1 = 0
    @JvmField var vpnInfo2 = 0
    @JvmField var vpnInfo3 = 0

    /** Messenger apps: URLs seen and URLs blocked, per package. */
    @JvmField var imInfo1: MutableMap<String?, Int?> = HashMap()
    @JvmField var imInfo2: MutableMap<String?, Int?> = HashMap()

    /** VPN TLS client hellos seen, and those that carried a host name. */
    @JvmField val clientHello1 = AtomicInteger()
    @JvmField val clientHello2 = AtomicInteger()

    @JvmStatic
    fun trackBlock(viaVpn: Boolean, known: Boolean) = synchronized(DatabaseUtils::class.java) {
        // A VPN hit counts only as checked, because the known flag applies to the browser path
        // alone.
        if (viaVpn) {
            vpnInfo1++
        } else {
            browserInfo1++
            if (known) {
                browserInfo2++
            }
        }
    }

    @JvmStatic
    fun trackWrsBlock(viaVpn: Boolean) = synchronized(DatabaseUtils::class.java) {
        if (viaVpn) vpnInfo2++ else browserInfo3++
    }

    @JvmStatic
    fun trackParentalBlock(viaVpn: Boolean) = synchronized(DatabaseUtils::class.java) {
        if (viaVpn) vpnInfo3++ else browserInfo4++
    }

    @JvmStatic
    fun trackImPackage(pkg: String?) = synchronized(DatabaseUtils::class.java) {
        // A package seen for the first time starts at 1. A null package name is kept as a key of
        // its own, which HashMap allows.
        imInfo1[pkg] = (imInfo1[pkg] ?: 0) + 1
    }

    @JvmStatic
    fun trackImBlock(pkg: String?) = synchronized(DatabaseUtils::class.java) {
        imInfo2[pkg] = (imInfo2[pkg] ?: 0) + 1
    }

    @JvmStatic
    fun resetCounters() = synchronized(DatabaseUtils::class.java) {
        browserInfo1 = 0
        browserInfo2 = 0
        browserInfo3 = 0
        browserInfo4 = 0
        vpnInfo1 = 0
        vpnInfo2 = 0
        vpnInfo3 = 0
        // New maps replace the old ones instead of being cleared. A map reference taken before the
        // reset therefore keeps its counts.
        imInfo1 = HashMap()
        imInfo2 = HashMap()
    }
}
