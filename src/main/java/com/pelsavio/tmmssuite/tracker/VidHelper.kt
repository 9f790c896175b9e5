/*
 * The VID is read through ServiceConfig with the application context. The method returns "" when
 * no context is held yet or no VID is stored.
 */
package com.pelsavio.tmmssuite.tracker

import app.AppContextHolder
import com.pelsavio.tmmssuite.service.ServiceConfig

/**
 * The vendor id that the licence server gave this device, for URLs and reports ("" before any).
 */
object VidHelper {
    @JvmStatic
    fun getVid(): String {
        val context = AppContextHolder.getContext() ?: return ""
        return ServiceConfig.getVID(context) ?: ""
    }
}
