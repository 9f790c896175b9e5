package keys

/**
 * Named signing keys. The decompiled code keeps no key material (the shipped app assembled its
 * keys from parts stored in native code), so every name has no chunks and decodes to an empty key:
 * a signature made with it fails, and the request goes without a valid token, which the server
 * (unreachable here) would refuse.
 */
fun keyChunks(name: String): List<String> = emptyList()

/** Joins the chunks and decodes them as UTF-8 bytes (empty when there are none). */
fun decodeKey(chunks: List<String>): ByteArray = chunks.joinToString("").toByteArray(Charsets.UTF_8)
