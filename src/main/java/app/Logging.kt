/*
 * Each function passes its arguments unchanged to the Utils function of the same name and returns
 * its result, so level, tag handling and output belong to Utils.
 */
package app

// Top-level forms of the Utils log functions, for Kotlin files that import them by name.

fun logSevere(message: String?) = Utils.logSevere(message)

fun logSevereTagged(tag: String?, message: String?) = Utils.logSevereTagged(tag, message)

fun logNotice(message: String?) = Utils.logNotice(message)

fun logNoticeTagged(tag: String?, message: String?) = Utils.logNoticeTagged(tag, message)

fun logDiagnostic(message: String?) = Utils.logDiagnostic(message)

fun logDiagnosticTagged(tag: String?, message: String?) = Utils.logDiagnosticTagged(tag, message)

/**
 * The warning level exists here only in a tagged form.
 */
fun logWarningTagged(tag: String?, message: String?) = Utils.logWarningTagged(tag, message)

fun logVerboseTagged(tag: String?, message: String?) = Utils.logVerboseTagged(tag, message)
