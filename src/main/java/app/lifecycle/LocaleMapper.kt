/*
 * Builds a table from uppercase, dash-separated locale tags to the tag of a supported language,
 * then answers lookups against it. English entries are added unconditionally. Every other language
 * group is added only when BuildFlags.languageSet matches one of the region names tested in the
 * init block, compared without regard to case. normalizeLocale turns a raw locale string into a
 * table key and falls back to EN-US. formatLocale takes that result and changes its letter case
 * and separator.
 */
package app.lifecycle

import android.text.TextUtils
import enums.OrdinalMapper
import app.worker.BuildFlags
import java.util.Locale

/**
 * Maps uppercase, dash-separated locale tags to a supported locale. Non-English entries depend on
 * BuildFlags.languageSet, which is read once when the object is initialised.
 */
object LocaleMapper {

    /**
     * Keys are uppercase with a dash, the form normalizeLocale produces, so a direct lookup with a
     * lowercase or underscore tag misses. Values are the tags handed back to callers. The field is
     * exposed to Java as a plain static field.
     */
    @JvmField
    val LOCALE_MAP:HashMap<String,String> = HashMap()



    /**
     * Later puts overwrite earlier ones, so the Chinese keys repeated in two blocks just store
     * ZH-TW again. Example: languageSet "EMEA" adds the French, Spanish, German, Italian, Dutch,
     * Portuguese, Turkish and Russian groups, but no Japanese, Chinese, Korean or Vietnamese
     * entries.
     */
    init {
        LOCALE_MAP["EN-AU"] = "EN-US"
        LOCALE_MAP["EN-BZ"] = "EN-US"
        LOCALE_MAP["EN-CA"] = "EN-US"
        LOCALE_MAP["EN-CB"] = "EN-US"
        LOCALE_MAP["EN-IE"] = "EN-US"
        LOCALE_MAP["EN-JM"] = "EN-US"
        LOCALE_MAP["EN-NZ"] = "EN-US"
        LOCALE_MAP["EN-PH"] = "EN-US"
        LOCALE_MAP["EN-ZA"] = "EN-US"
        LOCALE_MAP["EN-TT"] = "EN-US"
        LOCALE_MAP["EN-GB"] = "EN-US"
        LOCALE_MAP["EN-US"] = "EN-US"
        LOCALE_MAP["EN-ZW"] = "EN-US"


        val s: String = BuildFlags.languageSet
        // "JP" adds Japanese and nothing else beyond English. "ALL" and "CESSP" also add it.
        if (s.equals("ALL", ignoreCase = true) || s.equals("JP", ignoreCase = true) || s.equals("CESSP", true)) {
            LOCALE_MAP["JA-JP"] = "JA-JP"
        }
        // "NABU" appears only here, so it adds French and Spanish and nothing more.
        if (s.equals("ALL", ignoreCase = true) || s.equals("NABU", ignoreCase = true) || s.equals("EMEA", ignoreCase = true) || s.equals("CESSP", true)) {

            LOCALE_MAP["FR-FR"] = "FR-FR"
            LOCALE_MAP["FR-BE"] = "FR-FR"
            LOCALE_MAP["FR-LU"] = "FR-FR"
            LOCALE_MAP["FR-CH"] = "FR-FR"
            LOCALE_MAP["FR-MC"] = "FR-FR"
            LOCALE_MAP["FR-CA"] = "FR-FR"
            LOCALE_MAP["ES-US"] = "ES-ES"
            LOCALE_MAP["ES-ES"] = "ES-ES"
            LOCALE_MAP["ES-AR"] = "ES-ES"
            LOCALE_MAP["ES-BO"] = "ES-ES"
            LOCALE_MAP["ES-CL"] = "ES-ES"
            LOCALE_MAP["ES-CO"] = "ES-ES"
            LOCALE_MAP["ES-CR"] = "ES-ES"
            LOCALE_MAP["ES-DO"] = "ES-ES"
            LOCALE_MAP["ES-EC"] = "ES-ES"
            LOCALE_MAP["ES-GT"] = "ES-ES"
            LOCALE_MAP["ES-HN"] = "ES-ES"
            LOCALE_MAP["ES-MX"] = "ES-ES"
            LOCALE_MAP["ES-NI"] = "ES-ES"
            LOCALE_MAP["ES-PA"] = "ES-ES"
            LOCALE_MAP["ES-PE"] = "ES-ES"
            LOCALE_MAP["ES-PR"] = "ES-ES"
            LOCALE_MAP["ES-PY"] = "ES-ES"
            LOCALE_MAP["ES-SV"] = "ES-ES"
            LOCALE_MAP["ES-UY"] = "ES-ES"
            LOCALE_MAP["ES-VE"] = "ES-ES"
        }
        if (s.equals("ALL", ignoreCase = true) || s.equals("EMEA", ignoreCase = true) || s.equals("CESSP", true)) {

            LOCALE_MAP["DE-DE"] = "DE-DE"
            LOCALE_MAP["DE-AT"] = "DE-DE"
            LOCALE_MAP["DE-LI"] = "DE-DE"
            LOCALE_MAP["DE-LU"] = "DE-DE"
            LOCALE_MAP["DE-CH"] = "DE-DE"
            LOCALE_MAP["IT-IT"] = "IT-IT"
            LOCALE_MAP["IT-CH"] = "IT-IT"
            LOCALE_MAP["NL-NL"] = "NL-NL"
            LOCALE_MAP["NL-BE"] = "NL-NL"
            // Both Portuguese tags resolve to PT-BR.
            LOCALE_MAP["PT-PT"] = "PT-BR"
            LOCALE_MAP["PT-BR"] = "PT-BR"
            LOCALE_MAP["TR-TR"] = "TR-TR"
        }
        if (s.equals("ALL", ignoreCase = true) || s.equals("EMEA", ignoreCase = true)) {
            LOCALE_MAP["RU-RU"] = "RU-RU"
            LOCALE_MAP["RU-MO"] = "RU-RU"
        }
        // ZH-CN, ZH-SG and KO-KR are added only by this block. With "CESSP", Traditional Chinese
        // tags map through the next block, but ZH-CN falls back to EN-US.
        if (s.equals("ALL", ignoreCase = true) || s.equals("APAC", ignoreCase = true)) {
            LOCALE_MAP["ZH-CN"] = "ZH-CN"
            LOCALE_MAP["ZH-SG"] = "ZH-CN"
            LOCALE_MAP["ZH-HK"] = "ZH-TW"
            LOCALE_MAP["ZH-MO"] = "ZH-TW"
            LOCALE_MAP["ZH-TW"] = "ZH-TW"
            LOCALE_MAP["KO-KR"] = "KO-KR"
        }
        if (s.equals("ALL", ignoreCase = true) || s.equals("APAC", ignoreCase = true) || s.equals("CESSP", true)) {
            LOCALE_MAP["VI-VN"] = "VI-VN"
            LOCALE_MAP["ZH-HK"] = "ZH-TW"
            LOCALE_MAP["ZH-MO"] = "ZH-TW"
            LOCALE_MAP["ZH-TW"] = "ZH-TW"
        }
        if (s.equals("CESSP", true)) {
        }

    }

    /**
     * Returns a value from LOCALE_MAP, or EN-US when the normalized key is absent. Example:
     * "fr_CA" becomes "FR-CA", which gives "FR-FR" if the French group was loaded and "EN-US"
     * otherwise. Empty input skips the suffix strip, finds no entry and gets the fallback.
     */
    @JvmStatic
    fun normalizeLocale(locale: String): String {
        var normalized=locale;
        if (!TextUtils.isEmpty(normalized)) {
            // Locale.toString puts "_#" before a script or extension, for example "zh_TW_#Hant",
            // which is cut to "zh_TW". The check requires a position above 0, so a string that
            // starts with "_#" is left whole.
            val indexOf: Int = normalized.indexOf("_#");
            if (indexOf > 0) {
                normalized = normalized.substring(0, indexOf);
            }
        }
        val normalizedLocale: String? = LOCALE_MAP.get(normalized.uppercase(Locale.getDefault()).replace("_", "-"));
        var fallback="EN-US";
        // This returns JA-JP before the lookup result is used, even when languageSet did not add
        // the JA-JP entry.
        if (BuildFlags.forceJapanese) {
            fallback = "JA-JP"
            return "JA-JP"
        }
        return if (normalizedLocale == null) fallback else normalizedLocale;
    }

    /**
     * Example with style 2 and separator "_": "fr_BE" normalizes to "FR-FR", then becomes "fr-FR",
     * then "fr_FR".
     */
    @JvmStatic
    fun formatLocale(locale: String, separator: String): String {
        var formatted: String
        // selects the letter case of the result
        val caseStyle: Int = OrdinalMapper.ordinal(3);
        // Every map value and both fallbacks are five characters long, so branch 2 always has two
        // leading characters to lowercase. Any style outside 0 to 2 keeps normalizeLocale's
        // uppercase form.
        when (caseStyle) {
            0 -> {
                formatted = normalizeLocale(locale).uppercase(Locale.getDefault())
            }

            1 -> {
                formatted = normalizeLocale(locale).lowercase(Locale.getDefault())
            }

            2 -> {
                val prefix = normalizeLocale(locale).substring(0, 2)
                val rest = normalizeLocale(locale).substring(2);
                formatted = prefix.lowercase(Locale.getDefault()) + rest.uppercase(Locale.getDefault())
            }

            else -> {
                formatted = normalizeLocale(locale)
            }
        }
        // The separator is used as a regex replacement string, so a "$" or backslash in it is read
        // as replacement syntax rather than copied literally.
        return formatted.replace("-".toRegex(), separator)
    }

}
