/*
 * A mutable holder: code, name and description start null and securityLevel starts at 0 until a
 * caller sets them.
 */
package issue.report

import java.math.BigInteger

/**
 * One privacy item of the privacy pattern: its bit code, name, description and security level.
 */
class PrivacyItem {
    @JvmField var code: BigInteger? = null
    @JvmField var name: String? = null
    @JvmField var description: String? = null
    @JvmField var securityLevel: Int = 0
}
