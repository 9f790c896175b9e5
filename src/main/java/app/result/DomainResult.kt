/*
 * A plain mutable record of one URL's check, which callers fill field by field. Its defaults
 * describe a URL that is not blocked, not exempt and rated 3 (safe).
 */
package app.result

/**
 * What the URL checks found for one URL: exemptions, how it is blocked (0 not blocked, 1 parental
 * control category, 2 web reputation, 3 parental control list), and the rating server's answer.
 */
class DomainResult {
    @JvmField var blockType: Int = 0
    @JvmField var pcExempt: Boolean = false
    @JvmField var wrsExempt: Boolean = false
    @JvmField var type: Int = 0
    @JvmField var category: Int = 0
    @JvmField var subCategory: Int = 0
    @JvmField var score: Int = 0
    @JvmField var timestamp: Long = 0L
    @JvmField var clientIp: String? = null
    @JvmField var sessionId: String? = null
    @JvmField var deviceId: String? = null
    @JvmField var resultCode: Int = 0
    /** The risk level (0 dangerous, 1 highly suspicious, 2 suspicious, 3 safe): safe until rated. */
    @JvmField var rating: Int = 3
    @JvmField var domain: String? = null
    @JvmField var ip: String? = null
    @JvmField var reason: String? = null

    /**
     * typeName gives the block type's decimal text, so 2 becomes "2". ratingOf returns the index
     * of the first limit in CodeTable.sizes that the score does not exceed. A score above every
     * limit makes indexOfFirst return -1 and is rated 3.
     */
    companion object {
        /** The text of a block type as the alert screens pass it (DATA_BLOCK_TYPE). */
        @JvmStatic
        fun typeName(blockType: Int): String = blockType.toString()

        /** The risk level of a rating server score, by the web reputation levels' limits (CodeTable.sizes). */
        @JvmStatic
        fun ratingOf(score: Int): Int = web.urlfilter.CodeTable.sizes.indexOfFirst { score <= it }.let { if (it < 0) 3 else it }
    }
}
