/*
 * Immutable value pairing a feature name with an image resource id.
 */
package mellera

data class EnabledFeature(val name: String, val imageRes: Int)
