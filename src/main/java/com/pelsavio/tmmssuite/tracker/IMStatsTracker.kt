/*
 * Counts messages sent and received for four fixed messaging package names and reports them in one
 * batch. recordSent and recordReceived ignore any other package, then bump the matching counter
 * while holding the object's lock. flushStats hands all eight current counts to FireBaseTracker
 * and then zeroes them, so each flush reports only what was recorded since the one before. If
 * AppContextHolder.context is null, the !! throws, the exception is caught and the counters keep
 * their values.
 */
package com.pelsavio.tmmssuite.tracker

import app.AppContextHolder

object IMStatsTracker {
    private var googleTalkSent = 0
    private var telegramSent = 0
    private var viberSent = 0
    private var signalSent = 0

    private var googleTalkReceived = 0
    private var telegramReceived = 0
    private var viberReceived = 0
    private var signalReceived = 0

    /**
     * Both record methods check this set first, so an unknown package returns before the lock is
     * taken.
     */
    private val supportedImPackages = setOf("com.google.android.talk" ,"org.telegram.messenger", "com.viber.voip", "org.thoughtcrime.securesms")


    fun flushStats() {
        try {
            FireBaseTracker.getInstance(AppContextHolder.context!!).trackSpecialIMStats(
                    googleTalkSent, telegramSent, viberSent, signalSent,
                    googleTalkReceived, telegramReceived, viberReceived, signalReceived)
            synchronized(this) {
                googleTalkSent = 0
                telegramSent = 0
                viberSent = 0
                signalSent = 0

                googleTalkReceived = 0
                telegramReceived = 0
                viberReceived = 0
                signalReceived = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun recordReceived(pkgName: String) {
        if (!supportedImPackages.contains(pkgName)) return
        synchronized(this) {
            when (pkgName) {
                "com.google.android.talk" -> googleTalkReceived++
                "org.telegram.messenger" -> telegramReceived++
                "com.viber.voip" -> viberReceived++
                "org.thoughtcrime.securesms" -> signalReceived++
            }

        }
    }

    fun recordSent(pkgName: String) {
        if (!supportedImPackages.contains(pkgName)) return
        synchronized(this) {
            when (pkgName) {
                "com.google.android.talk" -> googleTalkSent++
                "org.telegram.messenger" -> telegramSent++
                "com.viber.voip" -> viberSent++
                "org.thoughtcrime.securesms" -> signalSent++
            }
        }
    }

}
