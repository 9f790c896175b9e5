/*
 * Value holder for a handled URL record: its Base64-encoded address, a status code and a
 * millisecond timestamp, with equality over all three fields.
 */
package malicious.url.feedback

class HandledURLEntity(val encodedURL: String, val status: Int, val time: Long) {
    override fun toString(): String {
        return "HandledURLEntity(encodedURL=$encodedURL, status=$status, time=$time)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandledURLEntity) return false

        return encodedURL == other.encodedURL &&
                status == other.status &&
                time == other.time
    }

    /**
     * Folds the same three fields that equals compares, each step multiplying by 31, so records
     * that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = encodedURL.hashCode()
        result = 31 * result + status
        result = 31 * result + time.hashCode()
        return result
    }
}
