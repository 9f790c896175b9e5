/*
 * Loads an encrypted XML pattern file on a background coroutine, decrypts it, and fills three
 * shared lists of vul, privacy and behavior items plus a version string. reload picks a
 * language-specific file and falls back to the default one, reads it as text, decrypts it with
 * CipherUtil.decryptCbc and hands the plain XML to parse. parse walks pull-parser events: it
 * clears the lists at document start, builds one item between that item's start and end tags, and
 * adds it at the end tag unless an equal item is already present. The lists and version live in
 * the companion, so every parser instance reads and writes the same state.
 */
package app.ralvelix

import android.util.Xml
import app.AppContextHolder
import app.LogUtils
import app.crypto.CipherUtil
import app.lifecycle.LocaleMapper
import app.scheduler.TrackingKey
import debug.DebugLog
import issue.report.BehaviorItem
import issue.report.PrivacyItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.util.Collections
import java.util.Locale

class RalveLixParser() {
    fun reload() {
        LogUtils.logSevereTagged(TAG, "reload data for mars pattern")
        // The work runs on Dispatchers.IO and reload returns at once, so callers see the lists
        // change later, not when this call returns.
        com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
            val language = LocaleMapper.formatLocale(
                AppContextHolder.appContext!!.resources
                    .configuration.locale.toString(), "_"
            )
            DebugLog.log("lan: ", language, TAG)
            val ralveLixFileDefault: String =
                com.bumptech.glide.d_2.e + "/" + "mars_vul_privacy_pattern.xml"
            // Any language value containing "en" uses the default file; for a value such as de the
            // name becomes mars_vul_privacy_pattern_de.xml in the same directory.
            val ralveLixFile: String =
                if (language.contains("en")) ralveLixFileDefault else (com.bumptech.glide.d_2.e
                        + "/" + "mars_vul_privacy_pattern_" + language + ".xml")
            DebugLog.log(
                "mars pattern file: \n",
                ralveLixFile,
                TAG
            )
            try {
                var file = File(ralveLixFile)
                // A missing localized file falls back to the default one; if that is also missing,
                // opening it throws and the catch below handles it.
                if (!file.exists()) {
                    file = File(ralveLixFileDefault)
                }
                val fin: FileInputStream = file.inputStream()
                val isr: InputStreamReader = InputStreamReader(fin, "UTF-8")
                val buff: BufferedReader = BufferedReader(isr)

                var line: kotlin.String? = ""
                val sBuffer: StringBuffer = StringBuffer()
                // Each line gets a trailing newline, so the text passed to decryption has its line
                // breaks restored, including one after the last line.
                while ((buff.readLine().also { line = it }) != null) {
                    sBuffer.append(line).append("\n")
                }
                val rawString: String = sBuffer.toString()
                val decrypted: String = CipherUtil.decryptCbc(rawString)

                // The also block runs while the argument is built, so the file stream is closed
                // before parse starts; parse reads only from the in-memory bytes.
                parse(
                    this@RalveLixParser, decrypted.toByteArray(Charsets.UTF_8).inputStream()
                        .also {
                            fin.close()
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "MarsBitmapPatternParser"

        /**
         * Wrapped with synchronizedList so each single call on a list is synchronized, since parse
         * fills these lists on an IO thread.
         */
        @JvmField
        val vulItems: MutableList<TrackingKey?> =
            Collections.synchronizedList(ArrayList<TrackingKey?>())
        val privacyItems: MutableList<PrivacyItem?> =
            Collections.synchronizedList(ArrayList<PrivacyItem?>())
        val behaviorItems: MutableList<BehaviorItem?> =
            Collections.synchronizedList(ArrayList<BehaviorItem?>())

        private fun parse(
            m: RalveLixParser,
            inputStream: ByteArrayInputStream
        ) {
            val parser = Xml.newPullParser()
            parser.setInput(inputStream, "UTF-8")
            var type =
                parser.eventType
            var vul: TrackingKey? = null
            var privacy: PrivacyItem? = null
            var behavior: BehaviorItem? = null
            var versionStr = ""
            var numVul: Int = 0
            var numPrivacy: Int = 0
            var numBehavior: Int = 0

            // Items are tracked in three locals and only one is expected to be open at a time;
            // child tags go to the first non-null one, checked in the order vul, privacy,
            // behavior.
            while (type != XmlPullParser.END_DOCUMENT) {
                val tagName = parser.name
                val vulTmp =
                    vulItems
                val privacyTmp =
                    privacyItems
                when (type) {
                    // Clearing here means each parse replaces the previous contents instead of
                    // adding to them.
                    XmlPullParser.START_DOCUMENT -> {
                        vulTmp.clear()
                        privacyTmp.clear()
                        behaviorItems.clear()
                    }

                    XmlPullParser.START_TAG -> {
                        if ("VERSION" == tagName) {
                            // nextText reads the element's text and moves the parser onto its end
                            // tag, so the next() at the bottom of the loop steps past that end
                            // tag.
                            versionStr = parser.nextText()
                            version = versionStr
                            AppContextHolder.patternVersions
                                .put("MarsBitmap", version)
                            DebugLog.log(
                                "RalveLixVersion: ",
                                version,
                                TAG
                            )
                        } else if ("vul" == tagName) {
                            vul = TrackingKey()
                        } else if ("privacy" == tagName) {
                            privacy = PrivacyItem()
                        } else if ("behavior" == tagName) {
                            behavior = BehaviorItem()
                        } else if ("id" == tagName) {
                            val idStr = parser.nextText().trim { it <= ' ' }
                            try {
                                // Ids starting with 0x in any case are read as hexadecimal and all
                                // others as binary: 0x1F becomes 31, and 101 becomes 5.
                                val number: BigInteger =
                                    if (idStr.lowercase(Locale.ENGLISH)
                                            .startsWith("0x")
                                    ) {
                                        BigInteger(
                                            idStr.lowercase(Locale.ENGLISH)
                                                .replace(
                                                    "0x",
                                                    ""
                                                ),
                                            16
                                        )
                                    } else {
                                        BigInteger(idStr, 2)
                                    }
                                // A vul item consumes the id text but does not keep the number.
                                if (vul != null) {
                                    // vul items do not store the id
                                } else if (privacy != null) {
                                    privacy.code = number
                                } else if (behavior != null) {
                                    behavior.code = number
                                }
                            } catch (ne: NumberFormatException) {
                                // An unreadable id drops the open item, and that item's end tag
                                // then skips it through the null check there.
                                if (vul != null) {
                                    vul = null
                                } else if (privacy != null) {
                                    privacy = null
                                } else if (behavior != null) {
                                    behavior = null
                                }
                            }
                        } else if ("name" == tagName) {
                            val name = parser.nextText()
                            if (vul != null) {
                                vul.category = name
                            } else if (privacy != null) {
                                privacy.name = name
                            }
                        } else if ("description" == tagName) {
                            if (vul != null) {
                                vul.identifier = parser.nextText()
                            } else if (privacy != null) {
                                privacy.description = parser.nextText()
                            }
                        } else if ("os" == tagName) {
                            if (vul != null) {
                                vul.variant = parser.nextText()
                            } else if (privacy != null) {
                                // The os text of a privacy item is read and discarded.
                                parser.nextText()
                            }
                        } else if ("securityLevel" == tagName) {
                            // A non-numeric level here is outside the id handler's try, so its
                            // NumberFormatException ends the whole parse and reaches the catch in
                            // reload; for vul items the converted value is not stored.
                            if (vul != null) {
                                (parser.nextText()).toInt()
                            } else if (privacy != null) {
                                privacy.securityLevel = (parser.nextText()).toInt()
                            }
                        } else if ("label" == tagName) {
                            if (behavior != null) {
                                behavior.label = parser.nextText()
                            }
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        if ("vul" == tagName) {
                            // The parser is advanced before continue because continue skips the
                            // next() at the bottom of the loop; without it the same END_TAG would
                            // be handled again forever.
                            if (vul == null) {
                                type = parser.next()
                                continue
                            }
                            // Duplicates are found with contains, which relies on the item class's
                            // equals; numVul counts only items actually added.
                            if (!vulTmp.contains(vul)) {
                                numVul++
                                vulTmp.add(vul)
                            }
                            vul = null
                        } else if ("privacy" == tagName) {
                            if (privacy == null) {
                                type = parser.next()
                                continue
                            }
                            if (!privacyTmp.contains(privacy)) {
                                numPrivacy++
                                privacyTmp.add(privacy)
                            }
                            privacy = null
                        } else if ("behavior" == tagName) {
                            if (behavior == null) {
                                type = parser.next()
                                continue
                            }
                            if (!behaviorItems.contains(behavior)) {
                                numBehavior++
                                behaviorItems.add(behavior)
                            }
                            behavior = null
                        }
                    }
                }

                type = parser.next()
            }

            LogUtils.logSevereTagged(
                TAG,
                "parse vul-item:" + numVul + " , privacy-item:" + numPrivacy + ", behavior-item:" + numBehavior
            )
        }

        /**
         * Set by parse from the VERSION element; it stays empty until a file with that tag has
         * been parsed.
         */
        var version: String = ""
        /**
         * The first access builds a RalveLixParser through index 0, and later reads return that
         * same instance.
         */
        val scope: Lazy<Any> = lazy(
            DependencyFactory.cacheFactory
        )
    }
}
