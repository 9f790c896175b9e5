/*
 * close takes no arguments, so implementers learn only that closing happened.
 */
package sellerel

/** Told by the feature guide card (FeaturesGuideView) when the user closes it. */
interface SelleRelCallback {
    fun close()
}
