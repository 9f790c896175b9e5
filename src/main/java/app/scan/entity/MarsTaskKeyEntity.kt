/*
 * Data class identifying a task by app version, size, modification time, name and key.
 */
package app.scan.entity

data class MarsTaskKeyEntity(
    val versionCode:Int,
    val fileSize:Long,
    val lastModified:Long,
    val name:String,
    val key:String
) {
    // Printed and hashed with the name first, ahead of the constructor order.
    override fun toString(): String =
        "MarsTaskKeyEntity(name=$name, versionCode=$versionCode, fileSize=$fileSize, lastModified=$lastModified, key=$key)"

    /**
     * Fields are folded with factor 31 in name-first order; all five fields are used, as in the
     * generated equals, so equal objects share a hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = result * 31 + versionCode
        result = result * 31 + fileSize.hashCode()
        result = result * 31 + lastModified.hashCode()
        return result * 31 + key.hashCode()
    }
}
