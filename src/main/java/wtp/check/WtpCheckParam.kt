package wtp.check

/**
 * Mask 223 (0xDF) sets every bit but 0x20, giving timeOut 10000 and padlockStatus 10, while
 * bFilterUntested keeps the passed value.
 */
data class WtpCheckParam(
    val bUse4Browser: Boolean,
    val idnUrl: String?,
    val timeOut: Int,
    val bCheckCache: Boolean,
    val bCheckWrs: Boolean,
    val bFilterUntested: Boolean,
    val padlockStatus: Int,
    val isFromSlientFeedback: Boolean
) {
    // Each set bit in mask selects the preset value of its field; an unset bit leaves false or 0.
    constructor(bFilterUntested: Boolean, mask: Int) : this(
        (mask and 1) != 0,
        null,
        if ((mask and 4) != 0) 10000 else 0,
        (mask and 8) != 0,
        (mask and 0x10) != 0,
        if ((mask and 0x20) != 0) true else bFilterUntested,
        if ((mask and 0x40) != 0) 10 else 0,
        false
    )
}
