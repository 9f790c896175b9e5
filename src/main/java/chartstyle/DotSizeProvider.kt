/*
 * Implementers supply the dot size; callers read it through getDotSize.
 */
package chartstyle

/**
 * Gives the size in pixels of the red dot that marks a highlighted bar.
 */
interface DotSizeProvider {
    fun getDotSize(): Float
}
