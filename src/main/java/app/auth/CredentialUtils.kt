/*
 * Shares sign-in data between this app and installed apps signed with the same key, through
 * content providers whose authority ends in ".provider.sso". Readers gather one column from every
 * matching provider except this app's own, in the order the package manager lists them.
 * getClientToken takes the first value, or "" when there is none. Writers replace the single row
 * of one of this app's tables, so each save overwrites the last. setEasyActivation writes the same
 * token row as saveToken, so the two overwrite each other, and updateAccount stores "1" for a
 * non-empty account id and "0" for null or "".
 */
package app.auth

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import app.util.parseOidcState
import com.pelsavio.tmmssuite.sso.OIDCState
import com.pelsavio.tmmssuite.sso.SsoTokenProvider

/**
 * Single sign-on between this app and its sibling apps of the same maker. Each app shares its
 * tokens through its SsoTokenProvider ("<package>.provider.sso": tables ssotoken, login, oidc,
 * safetynet); the readers here look at the siblings' providers, the writers at this app's own.
 */
object CredentialUtils {
    @JvmField
    val TAG = "TMMS-CredentialUtils"

    private const val AUTHORITY_SUFFIX = ".provider.sso"

    /** The SSO providers of the other installed apps. */
    private fun siblingAuthorities(context: Context): List<String> {
        val own = context.packageName + AUTHORITY_SUFFIX
        // With a null process name and uid 0, the query lists providers across packages; a null
        // list means no siblings.
        val providers = context.packageManager.queryContentProviders(null as String?, 0, 0) ?: return emptyList()
        // The signature check keeps only packages signed like this app. An authority can name
        // several authorities joined by ";", so each part is tested alone; for example,
        // "x.provider.sso;x.files" keeps only "x.provider.sso".
        return providers.filter { context.packageManager.checkSignatures(context.packageName, it.packageName) == PackageManager.SIGNATURE_MATCH }
            .flatMap { (it.authority ?: "").split(";") }
            .filter { it.endsWith(AUTHORITY_SUFFIX) && it != own }
    }

    /** The values of one column of a table of every sibling's provider. */
    private fun readSiblings(context: Context, table: String, column: String): ArrayList<String> {
        val values = ArrayList<String>()
        for (authority in siblingAuthorities(context)) {
            try {
                // Each provider is queried inside its own try, so one sibling that fails or is
                // missing does not stop reading the others.
                context.contentResolver.query(Uri.parse("content://$authority/$table"), arrayOf(column), null, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // Null and empty cells are skipped, so an empty result means no sibling
                        // shared a value.
                        cursor.getString(0)?.takeIf { it.isNotEmpty() }?.let { values.add(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return values
    }

    /** Replaces the single row of one of this app's tables with value ("" clears it). */
    private fun writeOwn(context: Context, uri: Uri, column: String, value: String?) {
        try {
            // The delete comes first so the table never holds more than one row, and a null or
            // empty value leaves the table empty.
            context.contentResolver.delete(uri, null, null)
            if (!value.isNullOrEmpty()) {
                context.contentResolver.insert(uri, ContentValues().apply { put(column, value) })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A sibling's client token for the credential query, "" when no sibling is signed in. */
    @JvmStatic
    fun getClientToken(context: Context): String = readSiblings(context, "ssotoken", "token").firstOrNull() ?: ""

    /** Every client token the siblings share. */
    @JvmStatic
    fun getSsoTokens(context: Context): ArrayList<String> = readSiblings(context, "ssotoken", "token")

    /** The OpenID Connect sign-ins the siblings share. */
    @JvmStatic
    fun getOidcStates(context: Context): ArrayList<OIDCState> =
        readSiblings(context, "oidc", "oidcstate").mapTo(ArrayList()) { parseOidcState(it) }

    /** The accounts that single sign-on can use: the siblings' OpenID Connect sign-ins. */
    @JvmStatic
    fun getSsoAccounts(context: Context): ArrayList<OIDCState> = getOidcStates(context)

    /** Shares this app's client token with the siblings. */
    @JvmStatic
    fun saveToken(context: Context, token: String?) = writeOwn(context, SsoTokenProvider.tokenUri, "token", token)

    /** Shares the referrer's SafetyNet token with the siblings. */
    @JvmStatic
    fun saveSafetynetToken(context: Context, token: String?) =
        writeOwn(context, SsoTokenProvider.safetyNetUri, "safetynet", token)

    /** Shares this app's sign-in: "1" with an account, "0" without. */
    @JvmStatic
    fun updateAccount(context: Context, accountId: String?) =
        writeOwn(context, SsoTokenProvider.loginUri, "islogin", if (accountId.isNullOrEmpty()) "0" else "1")

    /** Shares this app's OpenID Connect state (its access token) with the siblings. */
    @JvmStatic
    fun saveOidcState(context: Context, accessToken: String?) =
        writeOwn(context, SsoTokenProvider.oidcUri, "oidcstate", accessToken)

    /** Shares the easy-activation code this install received, for a sibling's sign-in. */
    @JvmStatic
    fun setEasyActivation(context: Context, code: String?) = saveToken(context, code)
}
