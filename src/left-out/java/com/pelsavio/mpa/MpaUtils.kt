// Lines cut from src/pending/java/com/pelsavio/mpa/MpaUtils.kt (background), unchanged. The abstract members
// below were merged into MpaUtils from another class (the spline members are constraintlayout's CurveFit);
// no subclass of MpaUtils (WifiLocationTracker, LocationReporter) implements them and nothing calls them.
abstract class MpaUtils {
    /**
     * Each subclass decides what to do with the optional callback and the untyped value.
     */
    abstract fun handleEvent(callback: BooleanCallback?, value: Any?)

    /**
     * A parameter t gives either a single position value or, in the overloads below, values
     * written into the caller's array.
     */
    abstract fun getPos(t: Double): Double

    abstract fun getPos(t: Double, out: FloatArray)

    abstract fun getPos(out: DoubleArray, t: Double)

    abstract fun getSlope(out: DoubleArray, t: Double)
}
