/*
 * Three constants naming the level at which a threat is reported.
 */
package push

/** How a detected threat is reported: ransomware, a dangerous app, or a suspicious one. */
enum class ThreatLevel {
    RANSOMWARE,
    SUSPICIOUS,
    DANGEROUS
}
