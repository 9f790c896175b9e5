package com.pelsavio.tmmssuite.consumer.mitarix.data

/**
 * The last result of the "things to fix" checks. Each status is the check's code: 12 means the
 * item needs fixing (11 for draw-over and battery, which count when 11); the Wi-Fi checker is fine
 * at 10, the fraud buster at 21, Pay Guard at 11, Facebook at 21 and Twitter at 23 (20: not
 * available).
 */
class MitaRixCheckResult {
    @JvmField var scanStatus = 11
    @JvmField var evriVoStatus = 11
    @JvmField var realtimeScanStatus = 11
    @JvmField var webGuardStatus = 11
    @JvmField var symeNixStatus = 21
    @JvmField var wifiCheckerStatus = 10
    @JvmField var lockScreenStatus = 11
    @JvmField var unknownSourceStatus = 11
    @JvmField var rootStatus = 11
    @JvmField var usbDebugStatus = 11
    @JvmField var parentControlStatus = 11
    @JvmField var ldpStatus = 11
    @JvmField var facebookPrivacyStatus = 21
    @JvmField var twitterPrivacyStatus = 23
    @JvmField var notificationPermissionStatus = 11
    @JvmField var drawOverPermissionStatus = 12
    @JvmField var scanPermissionStatus = 11
    @JvmField var systemTunerStatus = 11
    @JvmField var ignoreBatteryStatus = 12
}
