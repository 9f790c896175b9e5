/*
 * Maps a protection level to the lowest risk level shown. Levels 1 and 3 map to themselves; 2 and
 * any unknown value map to 2.
 */
package risk

/**
 * Privacy risk levels: 1 low, 2 medium, 3 high. A protection level shows the risks from its own
 * level up: level 1 all of them, level 2 medium and high, level 3 high only.
 */
object RiskLevels {
    @JvmStatic
    fun toMinimumLevel(protectionLevel: Int): Int = when (protectionLevel) {
        1 -> 1
        3 -> 3
        else -> 2
    }
}
