/*
 * Holds a fixed x and y point with mutable count and index fields.
 */
package app.config;

public final class PointPair {
    public final float x;
    public final float y;
    public int count = 0;
    public int index = 0;

    public PointPair(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
