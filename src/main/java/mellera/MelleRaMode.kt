/*
 * Each constant carries a fixed lower-case label, and both of its string properties return that
 * label.
 */
package mellera

/**
 * How the feature intro (MelleRa) runs after the EULA: FULL shows the intro cards and the detail
 * tour, LITE the cards and a quick permission request, DIRECT no intro. FULL_FUNCTION and
 * MAL_PRI_ONLY are the two set-up choices of the detail tour (every feature, or only malware and
 * privacy).
 */
enum class MelleRaMode(@JvmField val label: String) {
    /**
     * The label is independent of the constant's name, e.g. FULL_FUNCTION's label is
     * "full_function", so renaming a constant leaves stored or tracked values unchanged.
     */
    FULL("full"),
    LITE("lite"),
    DIRECT("direct"),
    FULL_FUNCTION("full_function"),
    MAL_PRI_ONLY("mal_pri_only");

    /** The name sent with the analytics events. */
    val trackingName: String
        get() = label

    /**
     * Returns the same text as trackingName.
     */
    val mode: String
        get() = label
}
