/*
 * An implementation receives the level, tag and message of each line that passes.
 */
package com.pelsavio.tmmssuite.tracker

/**
 * Receives every log line that passes the log level, for the support log.
 */
interface LogTracker {
    fun log(level: Int, tag: String, message: String)
}
