/*
 * A mutable record for one reported issue: the app and file it concerns, privacy-leak fields and
 * risk-behaviour bits. toString, equals and hashCode all cover the same eleven fields, so two
 * instances with identical field values print, compare and hash alike.
 */
package issue.report

class IssueInfo(level: Int) {
    // ========= app =========
    @JvmField var appName: String? = null
    @JvmField var virusType: String? = null
    @JvmField var pkgName: String? = null

    /**
     * The Int fields default to 0, and equals and hashCode compare them by value.
     */
    @JvmField var fileType: Int = 0
    @JvmField var filePath: String? = null

    // ========= 隐私 ============
    @JvmField var leakBits: String? = null

    @JvmField var virusName: String? = null
    @JvmField var newLeakBit: String? = null

    @JvmField var newLeakLevel: Int = 0
    // 隐私危害等级
    @JvmField var privacyLevel: Int = 0

    // 风险行为bits
    @JvmField var behaviorBits: String? = null

    override fun toString(): String {
        return "IssueInfo(" +
                "appName=$appName, " +
                "virusType=$virusType, " +
                "pkgName=$pkgName, " +
                "fileType=$fileType, " +
                "filePath=$filePath, " +
                "leakBits=$leakBits, " +
                "virusName=$virusName, " +
                "newLeakBit=$newLeakBit, " +
                "newLeakLevel=$newLeakLevel, " +
                "privacyLevel=$privacyLevel, " +
                "behaviorBits=$behaviorBits)"
    }

    /**
     * Kotlin's != on nullable strings treats two nulls as equal. The fields are mutable, so
     * changing one after the object is used as a hash key leaves it filed under its old hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueInfo) return false

        if (appName != other.appName) return false
        if (virusType != other.virusType) return false
        if (pkgName != other.pkgName) return false
        if (fileType != other.fileType) return false
        if (filePath != other.filePath) return false
        if (leakBits != other.leakBits) return false
        if (virusName != other.virusName) return false
        if (newLeakBit != other.newLeakBit) return false
        if (newLeakLevel != other.newLeakLevel) return false
        if (privacyLevel != other.privacyLevel) return false
        if (behaviorBits != other.behaviorBits) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, using the usual 31 multiplier. A null string
     * adds 0 and an Int adds its own value. Overflow wraps silently. An instance with every field
     * null or 0 hashes to 0.
     */
    override fun hashCode(): Int {
        var result = appName?.hashCode() ?: 0
        result = 31 * result + (virusType?.hashCode() ?: 0)
        result = 31 * result + (pkgName?.hashCode() ?: 0)
        result = 31 * result + fileType
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (leakBits?.hashCode() ?: 0)
        result = 31 * result + (virusName?.hashCode() ?: 0)
        result = 31 * result + (newLeakBit?.hashCode() ?: 0)
        result = 31 * result + newLeakLevel
        result = 31 * result + privacyLevel
        result = 31 * result + (behaviorBits?.hashCode() ?: 0)
        return result
    }


}
