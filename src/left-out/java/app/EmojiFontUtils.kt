@file:JvmName("EmojiFontUtils")

package app

// Copies of library internals (emoji2's default config, the font provider query, the binary XML
// attribute formatter, the pooling container's listener cleanup) that were in Utils.kt. Nothing
// in the app calls them; they stay out of the build.

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.util.TypedValue.TYPE_ATTRIBUTE
import android.util.TypedValue.TYPE_DIMENSION
import android.util.TypedValue.TYPE_FIRST_INT
import android.util.TypedValue.TYPE_FLOAT
import android.util.TypedValue.TYPE_FRACTION
import android.util.TypedValue.TYPE_INT_BOOLEAN
import android.util.TypedValue.TYPE_INT_COLOR_ARGB8
import android.util.TypedValue.TYPE_INT_COLOR_RGB4
import android.util.TypedValue.TYPE_INT_HEX
import android.util.TypedValue.TYPE_LAST_INT
import android.util.TypedValue.TYPE_REFERENCE
import android.util.TypedValue.TYPE_STRING
import android.view.View
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.ByteBufferReader
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import fingerprint.cert.CertificatePinCallback
import support.EmojiConfigFactory
import emoji.EmojiProviderResolver
import fonts.ByteArrayComparator
import fonts.FontInfo
import fonts.FontProviderHelper
import fonts.FontRequest
import fontmeta.FontMetadata
import viewtree.ViewTreeSequence
import viewtree.ViewTreeSequenceBuilder
import pooling.ViewListenerHolder
import util.Checks
import helpers.BinaryXmlParser
import java.io.IOException
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Arrays

/**
 * These are scale factors for dimension and fraction values, picked by bits 4-5. The first is
 * 1/256.
 */
val unitScales = floatArrayOf(
    0.00390625f,
    3.051758e-05f,
    1.192093e-07f,
    4.656613e-10f,
)

/**
 * Indexed by the low 4 bits of a dimension value. Units 6 and 7 have no suffix.
 */
val unitSuffixes = arrayOf("px", "dip", "sp", "pt", "in", "mm", "", "")
val percentSuffixes = arrayOf("%", "%p", "", "", "", "", "", "")


val signatureComparator = ByteArrayComparator(0)

fun disposeViewListeners(root: View) {
    // Every view in the tree gets a listener holder tag, created and stored if absent.
    for (item in ViewTreeSequence(ViewTreeSequenceBuilder(root, null), 3).iterator()) {
        val v = item as View
        val holder = v.getTag(R.id.pooling_container_listener_holder_tag) as ViewListenerHolder?
            ?: ViewListenerHolder().also {
                v.setTag(R.id.pooling_container_listener_holder_tag, it)
            }
        // Each registered listener is released, the last one added first.
        for (index in holder.listeners.lastIndex downTo 0) {
            holder.listeners[index].onRelease()
        }
    }
}


/**
 * Only the first system-installed provider is used. Returns null when there is none, or when its
 * font request cannot be built.
 */
fun createEmojiCompat(context: Context): FontRequestEmojiCompatConfig? {
    val builder = EmojiConfigFactory(0)
    val pm = context.packageManager
    Checks.checkNotNull(pm, "Package manager required to locate emoji font provider")
    val providers: List<ResolveInfo> = (builder.delegate as EmojiProviderResolver).queryProviders(pm, Intent("androidx.content.action.LOAD_EMOJI_FONT"))
    var providerInfo: ProviderInfo? = null
    for (resolveInfo in providers) {
        val candidate = (builder.delegate as EmojiProviderResolver).resolveProvider(resolveInfo)
        // only providers installed as system apps are accepted
        if (candidate != null && candidate.applicationInfo != null && (candidate.applicationInfo!!.flags and 1) == 1) {
            providerInfo = candidate
            break
        }
    }
    var request: FontRequest? = null
    if (providerInfo != null) {
        try {
            request = builder.buildFontRequest(providerInfo, pm)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.wtf("emoji2.text.DefaultEmojiConfig", e)
        }
    }
    return if (request != null) FontRequestEmojiCompatConfig(context, request) else null
}

fun formatResourceValue(parser: BinaryXmlParser, index: Int): String {
    val typeIndex = parser.attributeData[parser.getAttributeOffset(index) + 3]
    val rawValue = parser.attributeData[parser.getAttributeOffset(index) + 4]
    return when {
        typeIndex == TYPE_STRING -> parser.getAttributeValue(index)
        // A high byte of 1 marks a framework resource, which gets the "android:" prefix. Other ids
        // print as bare 8-digit hex.
        typeIndex == TYPE_ATTRIBUTE -> String.format("?%s%08X", if (rawValue ushr 24 == 1) "android:" else "", rawValue)
        typeIndex == TYPE_REFERENCE -> String.format("@%s%08X", if (rawValue ushr 24 == 1) "android:" else "", rawValue)
        typeIndex == TYPE_FLOAT -> java.lang.Float.intBitsToFloat(rawValue).toString()
        typeIndex == TYPE_INT_HEX -> String.format("0x%08X", rawValue)
        typeIndex == TYPE_INT_BOOLEAN -> if (rawValue != 0) "true" else "false"
        // Bits 8-31 hold the value, bits 4-5 pick the scale and bits 0-3 the unit. For example,
        // 0x00001001 gives 4096 * 0.00390625 = 16.0 with suffix "dip", so the result is "16.0dip".
        typeIndex == TYPE_DIMENSION -> ((rawValue and 0xFF.inv()) * unitScales[3 and (rawValue shr 4)]).toString() + unitSuffixes[rawValue and 0xF]
        typeIndex == TYPE_FRACTION -> ((rawValue and 0xFF.inv()) * unitScales[3 and (rawValue shr 4)]).toString() + percentSuffixes[rawValue and 0xF]
        typeIndex in TYPE_INT_COLOR_ARGB8..TYPE_INT_COLOR_RGB4 -> String.format("#%08X", rawValue)
        typeIndex in TYPE_FIRST_INT..TYPE_LAST_INT -> rawValue.toString()
        else -> String.format("<0x%X, type 0x%02X>", rawValue, typeIndex)
    }
}


fun queryFontProvider(context: Context, request: FontRequest): CertificatePinCallback {
    val packageManager = context.packageManager
    val resources = context.resources
    val providerAuthority = request.authority
    var info: ProviderInfo? = packageManager.resolveContentProvider(providerAuthority, 0)
        ?: throw PackageManager.NameNotFoundException("No package found for authority: $providerAuthority")

    // The authority must resolve to the package named in the request, or NameNotFoundException is
    // thrown.
    if (info!!.packageName != request.packageName) {
        throw PackageManager.NameNotFoundException("Found content provider $providerAuthority, but package was not ${request.packageName}")
    }

    val packageSignatures = mutableListOf<ByteArray>()
    for (sig in packageManager.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures!!) {
        packageSignatures.add(sig.toByteArray())
    }
    // Both sides are sorted with the same comparator, so a set matches regardless of certificate
    // order. A set matches only with the same count and byte-equal entries.
    packageSignatures.sortWith(signatureComparator)

    val requestSignatures = request.certificates ?: com.bumptech.glide.d_2.y(resources, request.certificatesArrayResId)

    var found = false
    for (i in requestSignatures.indices) {
        val expectedSignatures = mutableListOf<ByteArray>()
        for (arr in requestSignatures[i]) {
            expectedSignatures.add(arr as ByteArray)
        }
        expectedSignatures.sortWith(signatureComparator)

        var matches = false
        if (packageSignatures.size == expectedSignatures.size) {
            matches = true
            for (j in packageSignatures.indices) {
                if (!Arrays.equals(packageSignatures[j], expectedSignatures[j])) {
                    matches = false
                }
            }
        }
        if (matches) {
            found = true
            break
        }
    }
    // No matching certificate set yields status 1 with no fonts rather than an exception.
    if (!found) {
        info = null
    }

    if (info == null) {
        return CertificatePinCallback(1, null)
    }

    val authority = info.authority
    var fontInfos = ArrayList<FontInfo>()
    val contentUri = Uri.Builder().scheme("content").authority(authority).build()
    val fileUri = Uri.Builder().scheme("content").authority(authority).appendPath("file").build()
    var cursor: Cursor? = null
    try {
        val projection = arrayOf("_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code")
        cursor = FontProviderHelper.query(context.contentResolver, contentUri, projection, "query = ?", arrayOf(request.query), null, null)
        if (cursor != null && cursor.count > 0) {
            val resultCodeIndex = cursor.getColumnIndex("result_code")
            fontInfos = ArrayList()
            val idIndex = cursor.getColumnIndex("_id")
            val fileIdIndex = cursor.getColumnIndex("file_id")
            val ttcIndex = cursor.getColumnIndex("font_ttc_index")
            val weightIndex = cursor.getColumnIndex("font_weight")
            val italicIndex = cursor.getColumnIndex("font_italic")
            while (cursor.moveToNext()) {
                val resultCode = if (resultCodeIndex != -1) cursor.getInt(resultCodeIndex) else 0
                val ttcValue = if (ttcIndex != -1) cursor.getInt(ttcIndex) else 0
                // Without a file_id column the URI is built from _id on the base URI. Otherwise
                // file_id is appended under the "file" path.
                val uri = if (fileIdIndex == -1) {
                    ContentUris.withAppendedId(contentUri, cursor.getLong(idIndex))
                } else {
                    ContentUris.withAppendedId(fileUri, cursor.getLong(fileIdIndex))
                }
                // Missing columns fall back to weight 400, TTC index 0, result code 0 and
                // non-italic.
                val weight = if (weightIndex != -1) cursor.getInt(weightIndex) else 400
                val italic = italicIndex != -1 && cursor.getInt(italicIndex) == 1
                fontInfos.add(FontInfo(uri, ttcValue, weight, italic, resultCode))
            }
        }
    } finally {
        // The cursor is closed even when reading a row throws.
        cursor?.close()
    }

    // A null or empty cursor still yields status 0, with an empty array.
    return CertificatePinCallback(0, fontInfos.toTypedArray<FontInfo>())
}


fun readFontMetadata(buffer: MappedByteBuffer): FontMetadata {
    // A duplicate leaves the caller's buffer position unchanged.
    val dup = buffer.duplicate()
    val reader = ByteBufferReader(0, dup)
    reader.b(4)
    val intBuffer = reader.a
    // The count is read as unsigned 16-bit, and anything over 100 is rejected before the directory
    // is walked.
    val tableCount = intBuffer.short.toInt() and 65535
    if (tableCount > 100) {
        throw IOException("Cannot read metadata.")
    }
    reader.b(6)
    var tableDirOffset = -1L
    for (i in 0 until tableCount) {
        val tag = intBuffer.int
        reader.b(4)
        tableDirOffset = reader.a()
        reader.b(4)
        if (1835365473 == tag) { // "meta"
            break
        }
        tableDirOffset = -1L
    }

    if (tableDirOffset != -1L) {
        reader.b((tableDirOffset - intBuffer.position()).toInt())
        reader.b(12)
        val metaTable = reader.a()
        for (i in 0 until metaTable) {
            val tag = intBuffer.int
            val offset = reader.a()
            reader.a()
            if (1164798569 == tag || 1701669481 == tag) { // "Emji" or "emji"
                // The entry offset is relative to the meta table, so the table's own offset is
                // added.
                dup.position((offset + tableDirOffset).toInt())
                val metadata = FontMetadata()
                dup.order(ByteOrder.LITTLE_ENDIAN)
                // From here on ints are read little-endian, after the table directory above has
                // been read. Worked layout: position 1000 holding 12 gives rootOffset 1012, and 8
                // stored at 1012 gives tableOffset 1004.
                val rootOffset = dup.getInt(dup.position()) + dup.position()
                metadata.buffer = dup
                metadata.rootOffset = rootOffset
                val tableOffsetFromRoot = dup.getInt(rootOffset)
                metadata.tableOffset = rootOffset - tableOffsetFromRoot
                metadata.entryCount = dup.getShort(metadata.tableOffset)
                return metadata
            }
        }
    }

    // Reached when the font has no meta table, or its meta table has no emji entry.
    throw IOException("Cannot read metadata.")
}

