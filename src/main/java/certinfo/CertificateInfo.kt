/*
 * A single process-wide value; @JvmField lets Java read and write it as a plain static field.
 */
package certinfo

/**
 * The issuer of the certificate that the Wi-Fi checker's certificate pinning last refused, for
 * its report (CertificatePinCallback); null when none was seen.
 */
object CertificateInfo {
    @JvmField
    var issuer: String? = null
}
