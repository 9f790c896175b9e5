/*
 * Holds a fixed set of package names and answers whether a given package is one of them.
 */
package com.pelsavio.tmmssuite.wtp.accessibility

/**
 * The messaging apps whose links web guard checks; a blocked link from one of them gets that app's
 * alert screen (RealtimeAlert4Line, RealtimeAlert4WhatsApp ...).
 */
object IMAccessibility {
    /**
     * A Set, so isIM is an exact, case-sensitive match on the whole package name, and a null
     * package is never a member.
     */
    @JvmField
    val packages = setOf(
        "jp.naver.line.android",
        "com.whatsapp",
        "com.facebook.orca",
        "com.facebook.katana",
        "com.facebook.lite",
        "com.google.android.gm",
        "com.google.android.googlequicksearchbox",
        "com.google.android.talk",
        "com.instagram.android",
        "com.my.mail",
        "ru.mail.mailapp",
        "com.google.android.apps.messaging",
        "com.snapchat.android",
        "org.telegram.messenger",
        "com.twitter.android"
    )

    @JvmStatic
    fun isIM(pkg: String?): Boolean = pkg != null && packages.contains(pkg)
}
