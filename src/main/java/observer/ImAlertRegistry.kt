/*
 * Read-only map from an Android package name to the alert screen class used for links opened in
 * that app. Keys must match the package name exactly; separate apps from one vendor each get their
 * own entry. Map.get returns null for a package that is not listed.
 */
package observer

import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4FaceBook
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4FaceBookLite
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Gmail
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4GoogleSearch
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Hangouts
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Instagram
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Line
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Messenger
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4MyMail
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4RuMail
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4SMS
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Snapchat
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Telegram
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Twitter
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4WhatsApp

/**
 * The alert screen of each messaging app whose links web guard checks (IMAccessibility.packages):
 * a blocked link opened from that app shows this screen.
 */
object ImAlertRegistry {
    @JvmField
    val alertClasses: Map<String, Class<*>> = mapOf(
        "jp.naver.line.android" to RealtimeAlert4Line::class.java,
        "com.whatsapp" to RealtimeAlert4WhatsApp::class.java,
        "com.facebook.orca" to RealtimeAlert4Messenger::class.java,
        "com.facebook.katana" to RealtimeAlert4FaceBook::class.java,
        "com.facebook.lite" to RealtimeAlert4FaceBookLite::class.java,
        "com.google.android.gm" to RealtimeAlert4Gmail::class.java,
        "com.google.android.googlequicksearchbox" to RealtimeAlert4GoogleSearch::class.java,
        "com.google.android.talk" to RealtimeAlert4Hangouts::class.java,
        "com.instagram.android" to RealtimeAlert4Instagram::class.java,
        "com.my.mail" to RealtimeAlert4MyMail::class.java,
        "ru.mail.mailapp" to RealtimeAlert4RuMail::class.java,
        "com.google.android.apps.messaging" to RealtimeAlert4SMS::class.java,
        "com.snapchat.android" to RealtimeAlert4Snapchat::class.java,
        "org.telegram.messenger" to RealtimeAlert4Telegram::class.java,
        "com.twitter.android" to RealtimeAlert4Twitter::class.java
    )
}
