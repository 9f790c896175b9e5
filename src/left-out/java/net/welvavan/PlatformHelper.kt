/*
 * Implements three unrelated interfaces on one class whose integer level changes behaviour: snap
 * offsets and extra space come from the helper, decrypt passes through, and construct picks a
 * collection by level. The same level picks the ALPN path in buildAlpnPlatform and isSupported,
 * where 22 and 24 are handled separately. The companion holds stateless HTTP helpers that strip a
 * response body, turn an SSLSession into a Handshake, parse media types, map protocol names and
 * filter hop-by-hop header names.
 */
package net.welvavan

import android.os.Build
import android.view.View
import androidx.lifecycle.u0_2
import androidx.recyclerview.widget.n0_2
import app.recycler.snap.SnapOffsetProvider
import com.google.gson.internal.ObjectConstructor
import crypto.zip.Decrypter
import diagnostics.Diagnostics
import hk.b_2
import netutil.PlatformUtil
import net.jalvovia.CipherSuite
import net.jalvovia.Handshake
import net.jalvovia.MediaType
import net.jalvovia.Protocol
import net.jalvovia.Response
import net.jalvovia.ResponseBuilder
import ok.JettyAlpnPlatform
import ok.OkPlatform
import ok.c_2
import ok.k_2
import java.io.IOException
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TreeMap
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket

class PlatformHelper() : Decrypter, ObjectConstructor<Any>, SnapOffsetProvider {
    /**
     * Read by getExtraSpace, construct and both ALPN methods; the default 4 is not special to any
     * of them, so with it the extra space is helper.k() plus 4.
     */
    var level: Int = 4

     /**
      * Stores levelParam unchecked, so 0 makes construct return a TreeMap and 22 or 24 switch the
      * ALPN checks.
      */
     constructor(levelParam: Int) : this(){
         this.level = levelParam
     }

    override fun getOffset(targetView: View, helper: n0_2): Int {
        return helper.e(targetView)
    }

    /**
     * Returns length unchanged without reading or writing data.
     */
    override fun decrypt(offset: Int, length: Int, data: ByteArray): Int {
        return length
    }

    // Variants outside 3..29 fall back to 2.
      constructor(variant: Int, ignored: Int) : this() {
        // Since 0 is never the result, objects built here always get a LinkedHashSet from
        // construct; for example variant 30 gives level 2.
        this.level = if (variant in 3..29) variant else 2
    }

    override fun getExtraSpace(helper: n0_2): Int {
        return helper.k() + this.level
    }

    /**
     * Any level other than 0, negatives included, yields an empty LinkedHashSet; 0 yields an empty
     * TreeMap, whose keys must then be mutually comparable.
     */
    override fun construct(): Any {
        return when (this.level) {
            0 -> TreeMap<Any, Any>()
            else -> LinkedHashSet<Any>()
        }
    }

    fun buildAlpnPlatform(): OkPlatform? {
        // Level 22 short-circuits: the result depends only on isSupported, which for 22 reads
        // c_2.f, and the Java version check below is skipped.
        if (level == 22) return if (isSupported()) c_2() else null
        val specVersion = System.getProperty("java.specification.version", "unknown")
        // A value such as "1.8" or "unknown" fails toInt and the exception is swallowed, so the
        // reflective lookup still runs; "11" returns null here.
        try {
            if (specVersion.toInt() >= 9) return null
        } catch (e: NumberFormatException) {
        }
        return try {
            // A null loader makes Class.forName use the bootstrap class loader, and initialize is
            // true, so the classes' static initializers run here.
            val cls = Class.forName("org.eclipse.jetty.alpn.ALPN", true, null as ClassLoader?)
            val prov = Class.forName("org.eclipse.jetty.alpn.ALPN\$Provider", true, null as ClassLoader?)
            val clientProv = Class.forName("org.eclipse.jetty.alpn.ALPN\$ClientProvider", true, null as ClassLoader?)
            val serverProv = Class.forName("org.eclipse.jetty.alpn.ALPN\$ServerProvider", true, null as ClassLoader?)
            // put takes a socket and a provider, while get and remove take only the socket.
            JettyAlpnPlatform(
                cls.getMethod("put", SSLSocket::class.java, prov),
                cls.getMethod("get", SSLSocket::class.java),
                cls.getMethod("remove", SSLSocket::class.java),
                clientProv,
                serverProv
            )
        } catch (e: ClassNotFoundException) {
            // A missing ALPN class or method is reported as null, the same as the newer-runtime
            // case.
            null
        } catch (e: NoSuchMethodException) {
            null
        }
    }

    /**
     * Levels 22 and 24 read a flag from c_2 or k_2 respectively; every other level checks for
     * Android at API 29 or above.
     */
    fun isSupported(): Boolean {
            return when (this.level) {
                22 -> c_2.f
                24 -> k_2.e
                else -> {
                    // Only touches the platform instance and discards it; the Boolean comes from
                    // the next line.
                    OkPlatform.Companion.instance
                    PlatformUtil.isAndroid && android.os.Build.VERSION.SDK_INT >= 29
                }
            }
        }

    companion object {
        /**
         * Returns the same object when the response or its body is null; otherwise builds a new
         * Response from it with the body cleared. The Diagnostics.enabled read does not affect the
         * result.
         */
        @JvmStatic
        fun stripBody(response: Response?): Response? {
            Diagnostics.enabled
            if (response?.body == null) {
                return response
            }
            val builder = ResponseBuilder(response)
            builder.body = null
            return builder.build()
        }

        /**
         * Throws IllegalStateException when the cipher suite or protocol name is null, and
         * IOException for the null-cipher names or protocol NONE.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun handshake(session: SSLSession): Handshake {
            val cipherName = session.cipherSuite
            checkNotNull(cipherName) { "cipherSuite == null" }
            if ("TLS_NULL_WITH_NULL_NULL" == cipherName || "SSL_NULL_WITH_NULL_NULL" == cipherName) {
                throw IOException("cipherSuite == $cipherName")
            } else {
                val cipherSuite = CipherSuite.Companion.forJavaName(cipherName)
                val protocolName = session.protocol
                checkNotNull(protocolName) { "tlsVersion == null" }
                if ("NONE" == protocolName) {
                    throw IOException("tlsVersion == NONE")
                } else {
                    val tlsVersion = PlatformUtil.tlsVersionFor(protocolName)
                    // An unverified peer yields an empty list rather than an error, so such a
                    // session still produces a Handshake.
                    val peerCerts = try {
                        val p0 = session.peerCertificates
                        if (p0 != null) b_2.k(*p0)
                        else emptyList()
                    } catch (e: SSLPeerUnverifiedException) {
                        emptyList()
                    }
                    val localCerts = session.localCertificates?.let { b_2.k(*it) } ?: emptyList()

                    return Handshake(tlsVersion, cipherSuite, localCerts, u0_2(peerCerts, 12))
                }
            }
        }

        /**
         * TYPE_SUBTYPE must match at the start; then PARAMETER is matched repeatedly from the end
         * of the previous match until the string is used up, and any text that does not match
         * throws IllegalArgumentException. Example: "Text/HTML; charset=UTF-8" gives type text and
         * subtype html, while parameter names and values keep their case.
         */
        @JvmStatic
        fun parseMediaType(mediaType: String): MediaType {
            val typeSubtypeMatcher = MediaType.TYPE_SUBTYPE.matcher(mediaType)
            require(typeSubtypeMatcher.lookingAt()) { "No subtype found for: \"$mediaType\"" }
            val type = typeSubtypeMatcher.group(1).lowercase(Locale.US)
            val subtype = typeSubtypeMatcher.group(2).lowercase(Locale.US)
            val parameterNamesAndValues = mutableListOf<String?>()
            val parameterMatcher = MediaType.PARAMETER.matcher(mediaType)
            var s = typeSubtypeMatcher.end()

            while (s < mediaType.length) {
                // Setting the region and calling lookingAt anchors each match at s, so unmatched
                // characters cannot be skipped over.
                parameterMatcher.region(s, mediaType.length)
                require(parameterMatcher.lookingAt()) {
                    val remain = mediaType.substring(s)
                    "Parameter is not formatted correctly: \"${remain}\" for: \"${mediaType}\""
                }
                val name = parameterMatcher.group(1)
                // A match with no name consumes input but records nothing.
                if (name == null) {
                    s = parameterMatcher.end()
                } else {
                    var token = parameterMatcher.group(2)
                    if (token == null) {
                        token = parameterMatcher.group(3)
                    } else if (token.startsWith("'") && token.endsWith("'") && token.length > 2) {
                        token = token.substring(1, token.length - 1)
                    }
                    // Names and values alternate in one flat list, so duplicate names are all kept
                    // in order.
                    parameterNamesAndValues.add(name)
                    parameterNamesAndValues.add(token)
                    s = parameterMatcher.end()
                }
            }
            return MediaType(mediaType, type, subtype, parameterNamesAndValues.toTypedArray())
        }

        @JvmStatic
        fun parseMediaTypeOrNull(mediaType: String): MediaType? {
            try {
                return parseMediaType(mediaType)
            } catch (iae: IllegalArgumentException) {
                return null
            }
        }

        /**
         * Matching is exact and case-sensitive, so "HTTP/1.1" throws IOException just as an
         * unknown name does.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun toProtocol(protocol: String): Protocol {
            return when (protocol) {
                "http/1.0" -> Protocol.HTTP_1_0
                "http/1.1" -> Protocol.HTTP_1_1
                "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
                "h2" -> Protocol.HTTP_2
                "spdy/3.1" -> Protocol.SPDY_3
                "quic" -> Protocol.QUIC
                else -> throw IOException("Unexpected protocol: $protocol")
            }
        }

        /**
         * Returns false for the eight hop-by-hop names, compared case-insensitively, so
         * "keep-alive" gives false and "Content-Type" gives true.
         */
        @JvmStatic
        fun isEndToEnd(fieldName: String): Boolean {
            return !"Connection".equals(fieldName, ignoreCase = true) && !"Keep-Alive".equals(
                fieldName,
                ignoreCase = true
            ) && !"Proxy-Authenticate".equals(fieldName, ignoreCase = true) && !"Proxy-Authorization".equals(
                fieldName,
                ignoreCase = true
            ) && !"TE".equals(fieldName, ignoreCase = true) && !"Trailers".equals(
                fieldName,
                ignoreCase = true
            ) && !"Transfer-Encoding".equals(fieldName, ignoreCase = true) && !"Upgrade".equals(
                fieldName,
                ignoreCase = true
            )
        }

    }
}
