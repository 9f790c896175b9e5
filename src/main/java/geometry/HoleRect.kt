/*
 * All four fields start at zero, giving an empty hole until they are set.
 */
package geometry

/** The clear part of a tip's dimming mask, in pixels. */
class HoleRect {
    var left: Int = 0
    var top: Int = 0
    var width: Int = 0
    var height: Int = 0
}
