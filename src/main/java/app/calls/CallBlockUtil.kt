/*
 * Call-blocking helpers on one singleton: a permission gate, a read of the newest call log row,
 * contact lookup, number normalization to "+<country code><digits>", one-time setup, and a mapping
 * from a rating to a numeric code. checkdNumber ties most of these together. It normalizes the
 * number, looks it up in contacts and in two pattern files named in CallBlockStore, and reports
 * through a callback. Two fields hold process-wide state: initialized makes initCallBlock run
 * once, and limitUnsupported switches getRecentCall to a different way of limiting rows after the
 * provider rejects the first.
 */
package app.calls

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.CallLog
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.AppContextHolder
import app.Utils
import app.config.AppPermissionUtils
import app.hub.flags.HubPrefs
import records.CallRecord
import app.phone.PhoneNumberParser
import prefs.AppPrefs as SharedPrefs
import com.pelsavio.tmmssuite.service.CheckPhoneRequest
import com.pelsavio.tmmssuite.service.NetworkJobManager
import java.io.File
import java.net.URLDecoder
import java.util.Locale

object CallBlockUtil {
    @JvmField
    var initialized = false
    // Set once the call log provider rejects a LIMIT in the sort order.
    var limitUnsupported = false

    init {
        ArrayList<Any>()
    }

    /**
     * True only when all of these hold: the call-block pref is on, the app holds the default
     * caller role, it has READ_CONTACTS, READ_CALL_LOG and READ_PHONE_STATE, it has
     * ANSWER_PHONE_CALLS on Android O and later, it can draw overlays, and it has
     * POST_NOTIFICATIONS on Android 13 and later. The log lines query each check separately before
     * the return asks again.
     */
    fun hasCallBlockPermissions(): Boolean {
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission has Callbock : " + HubPrefs.isIncludingCallblock
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission default caller : " + AppPermissionUtils.isDefaultCallerHeld()
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission READ_CONTACTS : " + AppPermissionUtils.hasPermission(
                AppContextHolder.context,
                "android.permission.READ_CONTACTS"
            )
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission READ_CALL_LOG : " + AppPermissionUtils.hasPermission(
                AppContextHolder.context,
                "android.permission.READ_CALL_LOG"
            )
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission READ_PHONE_STATE : " + AppPermissionUtils.hasPermission(
                AppContextHolder.context,
                "android.permission.READ_PHONE_STATE"
            )
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission DeviceUtil.isAndroidO() : " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission ANSWER_PHONE_CALLS : " + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AppPermissionUtils.hasPermission(
                AppContextHolder.context,
                "android.permission.ANSWER_PHONE_CALLS"
            ) else true)
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission checkAlertWindow : " + AppPermissionUtils.canDrawOverlays(
                AppContextHolder.context
            )
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission Build.VERSION_CODES.TIRAMISU : " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        )
        Utils.logSevereTagged(
            "b",
            "checkCallBlockPermission POST_NOTIFICATIONS : " + AppPermissionUtils.hasPermission(
                AppContextHolder.context,
                "android.permission.POST_NOTIFICATIONS"
            )
        )
        // The chain short-circuits, so it stops at the first requirement that fails.
        return HubPrefs.isIncludingCallblock && AppPermissionUtils.isDefaultCallerHeld() &&
                AppPermissionUtils.hasPermission(
                    AppContextHolder.context,
                    "android.permission.READ_CONTACTS"
                ) &&
                AppPermissionUtils.hasPermission(
                    AppContextHolder.context,
                    "android.permission.READ_CALL_LOG"
                ) &&
                AppPermissionUtils.hasPermission(
                    AppContextHolder.context,
                    "android.permission.READ_PHONE_STATE"
                ) &&
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AppPermissionUtils.hasPermission(
                    AppContextHolder.context,
                    "android.permission.ANSWER_PHONE_CALLS"
                ) else true) &&
                (AppPermissionUtils.canDrawOverlays(AppContextHolder.context)) &&
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) AppPermissionUtils.hasPermission(
                    AppContextHolder.context,
                    "android.permission.POST_NOTIFICATIONS"
                ) else true)
    }

    /**
     * Returns the call log row with the highest _ID as a CallRecord. It returns null when the log
     * is empty, when the query throws anything but IllegalArgumentException, or when more than one
     * row comes back.
     */
    fun getRecentCall(): CallRecord? {
        var record: CallRecord? = null
        try {
            val uri: Uri
            var sortOrder: String
            // Both branches ask for one row. One uses a "limit" query parameter; the other puts
            // LIMIT inside the sort order.
            if (limitUnsupported) {
                uri = CallLog.Calls.CONTENT_URI.buildUpon()
                    .appendQueryParameter(
                        "limit",
                        1L.toString()
                    )
                    .build()
                sortOrder = CallLog.Calls._ID + " DESC"
            } else {
                uri = CallLog.Calls.CONTENT_URI
                sortOrder = CallLog.Calls._ID + " DESC LIMIT 1"
            }
            val cursor = AppContextHolder.context.contentResolver.query(
                uri,
                null,
                null,
                null,
                sortOrder
            )!!
            Utils.logSevereTagged("b", "generateRecentCallList cursor.count = " + cursor.count)
            // More than one row means the limit was ignored, so the whole log is not walked.
            if (cursor.count > 1) {
                Utils.logNoticeTagged("b", "limit not work skip")
                cursor.close()
                return null
            }
            if (cursor.moveToFirst()) {
                // At most one row is expected, and the last row read becomes the record.
                do {
                    val id: String? =
                        cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID))
                    var number: String? =
                        cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER))
                    try {
                        // A null number throws here and is only logged, so the record keeps a null
                        // number.
                        if (number!!.contains("%")) {
                            number = URLDecoder.decode(number, "UTF-8")
                        }
                    } catch (e: Exception) {
                        Utils.logSevereTagged("b", "URL decode number error " + e.message)
                    }
                    val name: String? = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME))
                    val date: Long = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))
                    val type: Int = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE))
                    // The cached contact name is shown if present, else the raw number.
                    val usedNumber: String? = if (name == null || name.length <= 0) number else name
                    // The uri is the call log content URI plus "/" and the row id. The result code
                    // 5 matches classifyResult's default.
                    record = CallRecord(
                        Uri.parse(
                            CallLog.Calls.CONTENT_URI.toString() + "/" + id
                        )
                            .toString(),
                        usedNumber, number, "", 5, 0, type, date
                    )
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException is taken as the provider refusing LIMIT in the sort
            // order, and the query is retried once the flag is set.
            limitUnsupported = true
            return getRecentCall()
        } catch (e: Exception) {
            Utils.logNoticeTagged("b", e.message)
        }
        return record
    }

    /**
     * Looks up contact phone rows whose NUMBER equals the input or whose data4 (the phone's
     * normalized-number column) equals normalizeNumber's output. It takes the last row in
     * ascending number order. It returns that row's display name, or the input itself when the
     * name is null or empty. It returns null when no row matches or the query fails.
     */
    fun getContactName(str: String?): String? {
        var str2: String
        try {
            str2 = CallBlockUtil.normalizeNumber(str)
            val contactCursor = AppContextHolder.context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? OR " +
                        "data4" + " = ?",
                arrayOf(
                    str,
                    str2
                ),
                ContactsContract.CommonDataKinds.Phone.NUMBER + " ASC"
            )
            if (contactCursor!!.moveToLast()) {
                val name =
                    contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                contactCursor.close()
                if (name != null) {
                    if (name.isNotEmpty()) return name
                }
                return str
            }
            contactCursor.close()
        } catch (e: Exception) {
            Utils.logNoticeTagged("b", "getContact error " + e.message)
        }
        return null
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    fun dialNumber(context: Context, number: String?) {
        val uri = Uri.parse("tel:$number")
        val intent = Intent(Intent.ACTION_DIAL, uri)
        context.startActivity(intent)
    }

    /**
     * Parses the number with the SIM's country and returns "+" followed by the country code and
     * the digits. If the number starts with neither "0" nor "+", the country code is put in front
     * of the raw input rather than the parsed national number; with a country code of 81, "12345"
     * becomes "+8112345". If both parses fail, including for a null input, the result is "".
     */
    fun normalizeNumber(str: String?): String {
        var normalizeNumber: String
        try {
            val phoneNumber = PhoneNumberParser.getInstance().parse(
                str,
                (AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso.uppercase(
                    Locale.getDefault()
                )
            )
            normalizeNumber = if (!str!!.startsWith("0")) {
                if (!str.startsWith("+")) {
                    Utils.logSevereTagged(
                        "b",
                        "getNormalizedNumber just add country code for number that not start with 0 or +"
                    )
                    String.format("+" + phoneNumber.countryCode + str, *arrayOfNulls(0))
                } else {
                    String.format(
                        "+" + phoneNumber.countryCode + phoneNumber.nationalNumber,
                        *arrayOfNulls(0)
                    )
                }
            } else {
                String.format(
                    "+" + phoneNumber.countryCode + phoneNumber.nationalNumber,
                    *arrayOfNulls(0)
                )
            }
        } catch (e: Exception) {
            // Fall back to Japan when the SIM country can't be used.
            normalizeNumber = try {
                // Same shaping as above, but the region is "JP".
                val phoneNumber = PhoneNumberParser.getInstance().parse(
                    str,
                    Locale.JAPAN.country.uppercase(Locale.getDefault())
                )
                if (!str!!.startsWith("0")) {
                    if (!str.startsWith("+")) {
                        Utils.logSevereTagged(
                            "b",
                            "getNormalizedNumber just add country code for number that not start with 0 or +"
                        )
                        String.format("+" + phoneNumber.countryCode + str, *arrayOfNulls(0))
                    } else {
                        String.format(
                            "+" + phoneNumber.countryCode + phoneNumber.nationalNumber,
                            *arrayOfNulls(0)
                        )
                    }
                } else {
                    String.format(
                        "+" + phoneNumber.countryCode + phoneNumber.nationalNumber,
                        *arrayOfNulls(0)
                    )
                }
            } catch (e1: Exception) {
                ""
            }
        }
        Utils.logSevereTagged("b", "getNormalizedNumber number $str = $normalizeNumber")
        return normalizeNumber
    }

    /**
     * Runs its body once per process. initialized is set even when registering the observer fails.
     * Handler() binds to the calling thread's Looper; on a thread without one, registration throws
     * and the error is only logged.
     */
    fun initCallBlock() {
        Utils.logSevereTagged("b", "initCallBlock")
        if (!initialized) {
            Utils.logSevereTagged("b", "registerRecentCallObserver")
            try {
                AppContextHolder.context.contentResolver
                    .registerContentObserver(CallLog.Calls.CONTENT_URI, false, RecentCallObserver(Handler()))
            } catch (e: Exception) {
                Utils.logNoticeTagged("b", "registerRecentCallObserver error : $e")
            }
            // Without the "registered_saga" pref the app registers; with it, it fetches the saga
            // contacts instead.
            if (!SharedPrefs.prefs.getBoolean("registered_saga", false)) {
                NetworkJobManager.getInstance(AppContextHolder.context).registerSaga()
            } else {
                NetworkJobManager.getInstance(AppContextHolder.context).getSagaContacts()
            }
            // Starts downloads of the block pattern and the yellow book; this code does not wait
            // for them to finish.
            NetworkJobManager.getInstance(AppContextHolder.context).downloadPhonePattern("BLOCK", "block")
            NetworkJobManager.getInstance(AppContextHolder.context).downloadYellowBook()
            initialized = true
        }
    }

    /**
     * Order decides the code. "scam" gives 2001 and "noise" gives 2002 before tags are checked.
     * The "international" tag gives 10 even for a safe number. "safe" maps its sub-category to
     * 1001 to 1005, or gives 1 otherwise. "no_result" gives 4, and any other rating gives 5. For
     * example, rating "safe" with tags ["international"] gives 10, not 1.
     */
    fun classifyResult(result: CheckPhoneRequest.Result): Int {
        if (TextUtils.equals("scam", result.rating)) {
            return 2001
        }
        if (TextUtils.equals("noise", result.rating)) {
            return 2002
        }
        if (CallBlockUtil.hasInternationalTag(result.tags) != 0) {
            return CallBlockUtil.hasInternationalTag(result.tags)
        }
        if (TextUtils.equals("safe", result.rating)) {
            return if (TextUtils.equals("transport", result.category.sub)) {
                1004
            } else if (TextUtils.equals("govern_and_schools", result.category.sub)) {
                1001
            } else if (TextUtils.equals("catering", result.category.sub)) {
                1003
            } else if (TextUtils.equals("business", result.category.sub)) {
                1005
            } else {
                1
            }
        } else if (TextUtils.equals("no_result", result.rating)) {
            return 4
        }
        return 5
    }

    /**
     * Returns 10 if any tag equals "international", else 0; an empty list gives 0.
     */
    fun hasInternationalTag(list: ArrayList<String>): Int {
        for (str in list) {
            if (TextUtils.equals("international", str)) {
                return 10
            }
        }
        return 0
    }

    /**
     * Checks a number with what the device holds and hands the verdict to [callback] on the calling
     * thread: a saved contact is "safe" under its name; else the downloaded block pattern
     * ("pattern_file_BLOCK_block") rates it "scam" or "noise" and the yellow-page pattern
     * ("yellow_page_pattern_file_name") names a listed business ("safe" with its category); a
     * number of another country is tagged "international"; anything else is "no_result".
     * The result's rawNumber is [number] as given, so callers can match it to their input.
     */
    fun checkdNumber(number: String?, callback: (CheckPhoneRequest.Result?, String?) -> Unit) {
        // A null or empty number gets one callback with two nulls and no lookups.
        if (TextUtils.isEmpty(number)) {
            callback(null, null)
            return
        }
        val result = CheckPhoneRequest.Result()
        result.rawNumber = number
        result.rating = "no_result"
        // Normalized outside the try, since normalizeNumber catches its own errors and returns ""
        // at worst.
        val normalized = normalizeNumber(number)
        try {
            // All three lookups run. The if chain below gives contacts priority, then the block
            // file, then the yellow-page file.
            val contactName = getContactName(number)
            val blockEntry = findPatternEntry("pattern_file_BLOCK_block", number, normalized)
            val yellowEntry = findPatternEntry("yellow_page_pattern_file_name", number, normalized)
            if (contactName != null) {
                result.rating = "safe"
                result.displayName = contactName
            } else if (blockEntry != null) {
                // Field 1 is the rating, defaulting when the line holds only a number; field 3 is
                // the name. Field 2 is not used for block entries.
                result.rating = blockEntry.getOrNull(1) ?: "scam"
                result.displayName = blockEntry.getOrNull(3)
            } else if (yellowEntry != null) {
                result.rating = yellowEntry.getOrNull(1) ?: "safe"
                result.category.sub = yellowEntry.getOrNull(2)
                result.displayName = yellowEntry.getOrNull(3)
            }
            // An empty normalized number gets no tag. Any other number that lacks "+" plus the
            // home calling code as a prefix is tagged.
            if (normalized.isNotEmpty() && !normalized.startsWith("+" + homeCountryCode())) {
                result.tags.add("international")
            }
        } catch (e: Exception) {
            Utils.logNoticeTagged("b", "checkdNumber error " + e.message)
        }
        Utils.logSevereTagged("b", "checkdNumber $number rating ${result.rating}")
        // Called exactly once on every path past the empty check, even after an exception, with
        // whatever fields were set.
        callback(result, result.displayName)
    }

    /** The calling code of the SIM's country, else of Japan. */
    fun homeCountryCode(): Int {
        // A failed lookup gives "", which then falls back to the "JP" entry.
        val iso = try {
            (AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
                .uppercase(Locale.getDefault())
        } catch (e: Exception) {
            ""
        }
        return PhoneNumberParser.CALLING_CODES[iso] ?: PhoneNumberParser.CALLING_CODES[Locale.JAPAN.country]!!
    }

    /**
     * The line of a pattern file (named by the store entry [fileKey], in filesDir) whose first field is
     * the number as given or normalized. Lines are "number,rating[,category[,name]]"; "#" starts a
     * comment. Null when there is no such file or line.
     */
    fun findPatternEntry(fileKey: String, number: String?, normalized: String): List<String>? {
        val fileName = app.callblock.CallBlockStore.store.getString(fileKey, "")
        if (TextUtils.isEmpty(fileName)) return null
        val file = File(AppContextHolder.context.filesDir, fileName!!)
        if (!file.exists()) return null
        // Keeps only digits and "+", so "090-1234-5678" becomes "09012345678".
        val plain = number?.filter { it.isDigit() || it == '+' }
        // The whole file is read on each call, and the first matching line wins.
        for (line in file.readLines()) {
            if (line.isBlank() || line.startsWith("#")) continue
            // split always gives at least one element, so fields[0] exists even for a line with no
            // commas.
            val fields = line.split(",").map { it.trim() }
            val entry = fields[0]
            // A line matches on the raw number, its digits-only form, or the normalized form; the
            // empty check keeps "" from matching.
            if (entry == number || entry == plain || (normalized.isNotEmpty() && entry == normalized)) {
                return fields
            }
        }
        return null
    }
}
