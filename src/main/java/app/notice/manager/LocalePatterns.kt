/*
 * Holds per-locale date format patterns in two lookup tables, one for a month-and-year heading and
 * one for a day label. Both tables are filled once, when the object is first used. Keys are
 * language tags in bare form ("ru") and with a region ("ru-RU"), and most regional entries repeat
 * the bare-language pattern. The patterns use the usual date-pattern letters, where text in single
 * quotes is kept literal, such as the 'г.' suffix or the CJK year and month markers.
 */
package app.notice.manager

import java.util.TreeMap

object LocalePatterns {
    /**
     * Case-insensitive ordering lets "PT-br" find the "pt-BR" entry. A tag with no entry, such as
     * "en", gets null, and no fallback from a regional tag to its bare language happens here.
     */
    val monthYearPatterns = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
    val dayPatterns = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)

    /**
     * Each language gets both a bare and a regional key, so a lookup by either form hits without
     * trimming the tag.
     */
    init {
        monthYearPatterns["ru"] = "MMMM yyyy 'г.'"
        monthYearPatterns["ru-RU"] = "MMMM yyyy 'г.'"
        dayPatterns["ru"] = "d"
        dayPatterns["ru-RU"] = "d"
        monthYearPatterns["pt"] = "MMMM' de 'yyyy"
        monthYearPatterns["pt-BR"] = "MMMM' de 'yyyy"
        monthYearPatterns["pt-PT"] = "MMMM' de 'yyyy"
        dayPatterns["pt"] = "EEEE d" //domingo 1
        dayPatterns["pt-BR"] = "EEEE d"
        dayPatterns["pt-PT"] = "EEEE d"
        monthYearPatterns["zh"] = "yyyy'年'M'月'" // 2015 年 4 月
        monthYearPatterns["zh-TW"] = "yyyy'年'M'月'"
        monthYearPatterns["zh-HK"] = "yyyy'年'M'月'"
        monthYearPatterns["zh-CN"] = "yyyy'年'M'月'"
        dayPatterns["zh"] = "d'日'" // 1日
        dayPatterns["zh-TW"] = "d'日'"
        dayPatterns["zh-HK"] = "d'日'"
        dayPatterns["zh-CN"] = "d'日'"
        monthYearPatterns["es"] = "MMMM' de 'yyyy"
        monthYearPatterns["es-ES"] = "MMMM' de 'yyyy"
        dayPatterns["es"] = "EEEE d" //domingo 1
        dayPatterns["es-ES"] = "EEEE d"
        monthYearPatterns["it"] = "MMMM yyyy" //aprile 2015
        monthYearPatterns["it-IT"] = "MMMM yyyy"
        dayPatterns["it"] = "EEEE d" //domenica 1
        dayPatterns["it-IT"] = "EEEE d"
        monthYearPatterns["nl"] = "MMMM yyyy" //maart 2017
        monthYearPatterns["nl-NL"] = "MMMM yyyy"
        monthYearPatterns["nl-BE"] = "MMMM yyyy"
        dayPatterns["nl"] = "EEEE d" //zondag 1
        dayPatterns["nl-NL"] = "EEEE d"
        dayPatterns["nl-BE"] = "EEEE d"
        monthYearPatterns["fr"] = "MMMM yyyy" //avril 2015
        monthYearPatterns["fr-FR"] = "MMMM yyyy"
        monthYearPatterns["fr-CA"] = "MMMM yyyy" //avril 2015
        dayPatterns["fr"] = "EEEE d" //dimanche 1
        dayPatterns["fr-FR"] = "EEEE d"
        // Unlike "fr" and "fr-FR", the Canadian entry drops the weekday and shows only the day
        // number.
        dayPatterns["fr-CA"] = "d" //1
        monthYearPatterns["vi"] = "MMMM yyyy"
        monthYearPatterns["vi-VN"] = "MMMM yyyy"
        dayPatterns["vi"] = "d" //1
        dayPatterns["vi-VN"] = "d"
        monthYearPatterns["ko"] = "yyyy'년' M'월'" //2015년 6월
        monthYearPatterns["ko-KR"] = "yyyy'년' M'월'"
        dayPatterns["ko"] = "d'일'"  //1일
        dayPatterns["ko-KR"] = "d'일'"
        monthYearPatterns["de"] = "MMMM yyyy" //"April 2015"
        monthYearPatterns["de-DE"] = "MMMM yyyy"
        dayPatterns["de"] = "EEEE d" //"Sonntag 1"
        dayPatterns["de-DE"] = "EEEE d"
        monthYearPatterns["tr"] = "MMMM yyyy" //"Nisan 2015"
        monthYearPatterns["tr-TR"] = "MMMM yyyy"
        // Turkish puts the day number before the weekday, the reverse of the "EEEE d" entries.
        dayPatterns["tr"] = "d EEEE" //"1 Pazartesi"
        dayPatterns["tr-TR"] = "d EEEE"
        monthYearPatterns["ja"] = "yyyy'年'M'月'" //"2015年4月"
        monthYearPatterns["ja-JP"] = "yyyy'年'M'月'"
        dayPatterns["ja"] = "d'日'" //1日
        dayPatterns["ja-JP"] = "d'日'"
    }
}
