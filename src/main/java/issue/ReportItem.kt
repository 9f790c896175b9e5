/*
 * Holds a privacy risk's name, description and level. toString gives the name, or empty text when
 * the name is null.
 */
package issue

/**
 * One privacy risk of a scanned app, as the pattern's privacy catalog names it.
 */
class ReportItem(@JvmField val name: String?, @JvmField val description: String?, @JvmField val level: Int) {
    override fun toString(): String = name ?: ""
}
