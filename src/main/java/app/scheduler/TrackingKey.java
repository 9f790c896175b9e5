/*
 * A mutable three-string key whose text form is category@identifier#variant; null fields print as
 * "null".
 */
package app.scheduler;

public final class TrackingKey {
    public String category;

    public String identifier;

    public String variant;

    @Override
    public final String toString() {
        return this.category + "@" + this.identifier + "#" + this.variant;
    }
}
