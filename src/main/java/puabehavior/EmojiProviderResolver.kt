/*
 * Parses the bits as one hex BigInteger, so any length works, then appends the label of each
 * catalog item whose code shares a set bit. For "5" (binary 101), items with codes 1 and 4 match
 * and code 2 does not. Null, empty or non-hex input appends nothing. The comma goes before a label
 * whenever out already holds text, including text the caller put there.
 */
package puabehavior

import app.ralvelix.RalveLixParser
import java.math.BigInteger

/**
 * Names the behaviours of a potentially unwanted app from its behaviour bits (hex), using the
 * behaviour items of the pattern's catalog.
 */
class EmojiProviderResolver {
    /** Appends the labels of the behaviours whose bit is set, separated by ",". */
    fun describeBehaviors(out: StringBuilder, behaviorBits: String?) {
        if (behaviorBits.isNullOrEmpty()) return
        val bits = try {
            BigInteger(behaviorBits, 16)
        } catch (e: NumberFormatException) {
            return
        }
        synchronized(RalveLixParser.behaviorItems) {
            for (item in RalveLixParser.behaviorItems) {
                val code = item?.code ?: continue
                if (bits.and(code) != BigInteger.ZERO) {
                    if (out.isNotEmpty()) out.append(",")
                    out.append(item.label)
                }
            }
        }
    }

    companion object {
        @JvmField
        val instance = EmojiProviderResolver()
    }
}
