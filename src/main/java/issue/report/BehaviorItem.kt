/*
 * Holds a behaviour's code as a BigInteger, which has no 64-bit limit, plus its label. Both start
 * null.
 */
package issue.report

import java.math.BigInteger

/**
 * One risky behaviour of the privacy pattern: its bit code and label.
 */
class BehaviorItem {
    @JvmField var code: BigInteger? = null
    @JvmField var label: String? = null
}
