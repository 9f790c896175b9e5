/*
 * Immutable name/kind pair whose toString returns only the name, so kind never shows in logs or
 * string joins.
 */
package tags;

/** A name with a numeric kind, used as a log or lookup tag. */
public final class NameTag {
    public final String name;
    public final int kind;

    public NameTag(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return name;
    }
}
