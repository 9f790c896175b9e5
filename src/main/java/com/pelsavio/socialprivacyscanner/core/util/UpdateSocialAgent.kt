/*
 * Downloads and installs the scripts that the pattern controllers use. update requests server plus
 * path with the id and product version as a query, streams the response as a zip, writes only the
 * known script names flat into patternDir and stores the version in the caller's map. readScript
 * reads those same files back by social app type, which is where the controllers' fbJSLib and
 * twJSLib come from. Both sides go through patternDir, so they always agree on the location.
 */
package com.pelsavio.socialprivacyscanner.core.util

import app.AppContextHolder
import app.Utils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Keeps the social pattern: the page scripts that scan and change the Facebook and Twitter privacy
 * settings. update() fetches the pattern zip from the pattern server (its address is a setting),
 * unpacks it into the app's files and records its version as "Social Pattern".
 */
object UpdateSocialAgent {
    private const val PATTERN_NAME = "Social Pattern"
    /**
     * The index equals the social app type (0 facebook.js, 1 twitter.js); a type outside 0–1
     * throws in readScript and ends in its catch, which returns "".
     */
    private val SCRIPT_NAMES = arrayOf("facebook.js", "twitter.js")

    @JvmStatic
    fun patternDir(): File = File(AppContextHolder.context.filesDir, "social_pattern")

    /** The installed script of the given social app type (0 Facebook, 1 Twitter), or "". */
    @JvmStatic
    fun readScript(socialAppType: Int): String {
        return try {
            val file = File(patternDir(), SCRIPT_NAMES[socialAppType])
            if (file.isFile) file.readText() else ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun update(
        patternVersions: MutableMap<String, String?>,
        productVersion: String,
        server: String?,
        path: String?,
        patternId: String?
    ): Boolean {
        if (server.isNullOrEmpty()) {
            Utils.logSevere("Special Update - Social Pattern: no server")
            return false
        }
        Utils.logSevere("Special Update (START) - Social Pattern")
        var connection: HttpURLConnection? = null
        var isSuccess = false
        try {
            val url = URL(server + (path ?: "") + "?id=" + (patternId ?: "") + "&version=" + productVersion)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            // Any status other than 200 writes nothing and leaves isSuccess false.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val dir = patternDir()
                dir.mkdirs()
                var version: String? = null
                ZipInputStream(connection.inputStream).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        // Only the last path component is kept, so an entry "a/b/facebook.js" is
                        // written as patternDir/facebook.js.
                        val name = File(entry.name).name
                        if (!entry.isDirectory) {
                            if (name == "version") {
                                // The version entry's text is trimmed of surrounding whitespace
                                // before it is stored.
                                version = zip.readBytes().toString(Charsets.UTF_8).trim()
                            } else if (name in SCRIPT_NAMES) {
                                // This overwrites any existing script of that name; entries with
                                // other names are read past and ignored.
                                File(dir, name).writeBytes(zip.readBytes())
                            }
                        }
                        entry = zip.nextEntry
                    }
                }
                // A zip without a version entry keeps the previous recorded version but still
                // counts as success.
                if (version != null) {
                    patternVersions[PATTERN_NAME] = version
                }
                isSuccess = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        Utils.logSevere("Special Update (END) - Social Pattern, $isSuccess")
        return isSuccess
    }
}
