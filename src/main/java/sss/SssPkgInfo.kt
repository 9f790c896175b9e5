/*
 * Package entry whose hash and text form treat type and channel through helper lookups.
 */
package sss

import enums.EnumSupport
import textutil.StringHelpers

data class SssPkgInfo(
    val type: Int,
    val channel: Int,
    val packageId: String,
    val packageName: String
) {
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 before adding the next field, in
        // declaration order.
        var result = EnumSupport.hashOf(type) * 31
        result = (EnumSupport.hashOf(channel) + result) * 31
        result = (packageId.hashCode() + result) * 31
        return packageName.hashCode() + result
    }

    override fun toString(): String {
        return "SssPkgInfo(type=${StringHelpers.typeName(type)}, channel=${StringHelpers.channelName(channel)}, packageId=$packageId, packageName=$packageName)"
    }
}
