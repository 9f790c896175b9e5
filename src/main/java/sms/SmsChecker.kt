/*
 * Finds web addresses with the platform WEB_URL pattern and keys each one by its form with a
 * protocol added.
 */
package sms

import android.util.Patterns

/**
 * Finds the web addresses in a message text, for the URL checks of messages and notifications.
 */
object SmsChecker {

    /**
     * Each address found, with a protocol added where it had none, in the order of the text; the
     * value is the address as written.
     */
    @JvmStatic
    fun extractUrls(text: String?): LinkedHashMap<String, String> {
        val urls = LinkedHashMap<String, String>()
        if (text.isNullOrEmpty()) return urls
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            val found = matcher.group()
            urls[withProtocol(found)] = found
        }
        return urls
    }

    /** The address with "http://" in front when it names no protocol. */
    @JvmStatic
    fun withProtocol(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return if (url.contains("://")) url else "http://$url"
    }
}
