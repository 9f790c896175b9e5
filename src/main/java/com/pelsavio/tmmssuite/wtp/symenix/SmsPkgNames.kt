/*
 * Compile-time constant package names, usable in Kotlin when branches and as constants from Java.
 */
package com.pelsavio.tmmssuite.wtp.symenix

/** Package names of the SMS apps the fraud buster knows. */
object SmsPkgNames {
    const val TEXRA_SMS = "com.textra"
    const val SAMSUNG_SMS = "com.samsung.android.messaging"
    const val DOCOMO_SMS = "com.nttdocomo.android.msg"
    const val KDDI_SMS = "com.kddi.android.cmail"
    const val SOFTBANK_SMS = "jp.softbank.mb.mail"
    const val SONY_SMS = "com.sonyericsson.conversations"
}
