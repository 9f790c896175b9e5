/*
 * Keeps telemetry bookkeeping in its own MMKV store, so it survives process restarts. Each Boolean
 * property reads its key with a default, and its setter writes the opposite constant. A flag can
 * therefore move only once, from its default to the other value, and never back through this
 * object. The single Long property stores the assigned value unchanged.
 */
package com.pelsavio.tmmssuite.service.tc

import com.tencent.mmkv.MMKV

object TelemetryCollectionKV {

    /**
     * These strings are the persisted keys; renaming one leaves existing stored values
     * unreachable, and the flag falls back to its default.
     */
    private const val FIRST_TIME_MAIN_PAGE_VIEW = "first_time_main_page_view"
    private const val FIRST_TIME_PERMISSION_PAGE_VIEW = "first_time_permission_page_view"
    private const val FIRST_TIME_PERMISSION_PAGE_ALLOW_NOW = "first_time_permission_page_allow_now"
    private const val SKIP_FIRST_TIME_PERMISSION_PAGE = "skip_first_time_permission_page"
    private const val LAST_TIME_SESSION_START_RECORDED = "last_time_session_start_recorded"
    private const val WIFI_CHECKER_ON_RECORDED = "wifi_checker_on_recorded"
    private const val WEB_GUARD_ON_RECORDED = "web_guard_on_recorded"
    private const val FRAUD_BUSTER_ON_RECORDED = "fraud_buster_on_recorded"
    private const val PRE_INSTALL_SCAN_ON_RECORDED = "pre_install_scan_on_recorded"

    /**
     * Created on first access of this object, so MMKV must already be initialized by then; a null
     * instance fails here with a NullPointerException.
     */
    private val mmkv = MMKV.mmkvWithID("telemetry_kv")!!

    // The setters only record the flag transition; the passed value is ignored.
    @JvmStatic
    var firstTimeMainPageView: Boolean
    get() = mmkv.getBoolean(FIRST_TIME_MAIN_PAGE_VIEW, true)
    set(value) { mmkv.encode(FIRST_TIME_MAIN_PAGE_VIEW, false) }

    /**
     * Reads true until the first assignment, after which it reads false whatever value was
     * assigned.
     */
    @JvmStatic
    var firstTimePermissionPageView: Boolean
    get() = mmkv.getBoolean(FIRST_TIME_PERMISSION_PAGE_VIEW, true)
    set(value) { mmkv.encode(FIRST_TIME_PERMISSION_PAGE_VIEW, false) }

    /**
     * Starts false; any assignment, even of false, latches it to true.
     */
    @JvmStatic
    var firstTimePermissionPageAllowNow: Boolean
    get() = mmkv.getBoolean(FIRST_TIME_PERMISSION_PAGE_ALLOW_NOW, false)
    set(value) { mmkv.encode(FIRST_TIME_PERMISSION_PAGE_ALLOW_NOW, true) }

    @JvmStatic
    var skipFirstTimePermissionPage: Boolean
    get() = mmkv.getBoolean(SKIP_FIRST_TIME_PERMISSION_PAGE, false)
    set(value) { mmkv.encode(SKIP_FIRST_TIME_PERMISSION_PAGE, true) }

    /**
     * A value of -1 means no session start has been stored yet.
     */
    @JvmStatic
    var lastTimeSessionStartRecorded: Long
    get() = mmkv.getLong(LAST_TIME_SESSION_START_RECORDED, -1L)
    set(value) { mmkv.encode(LAST_TIME_SESSION_START_RECORDED, value) }

    @JvmStatic
    var wifiCheckerOnRecorded: Boolean
    get() = mmkv.getBoolean(WIFI_CHECKER_ON_RECORDED, false)
    set(value) { mmkv.encode(WIFI_CHECKER_ON_RECORDED, true) }

    @JvmStatic
    var webGuardOnRecorded: Boolean
    get() = mmkv.getBoolean(WEB_GUARD_ON_RECORDED, false)
    set(value) { mmkv.encode(WEB_GUARD_ON_RECORDED, true) }

    @JvmStatic
    var symeNixOnRecorded: Boolean
    get() = mmkv.getBoolean(FRAUD_BUSTER_ON_RECORDED, false)
    set(value) { mmkv.encode(FRAUD_BUSTER_ON_RECORDED, true) }

    @JvmStatic
    var preInstallScanOnRecorded: Boolean
    get() = mmkv.getBoolean(PRE_INSTALL_SCAN_ON_RECORDED, false)
    set(value) { mmkv.encode(PRE_INSTALL_SCAN_ON_RECORDED, true) }
}
