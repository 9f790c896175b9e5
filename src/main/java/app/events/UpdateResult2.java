/*
 * Pairs a result code with the pattern entries that came with it.
 */
package app.events;

import pattern.PatternEntry;

public final class UpdateResult2{ 
    public final int code;
    public final PatternEntry[] patterns;

    public UpdateResult2(int code, PatternEntry[] p) {
        this.code = code;
        this.patterns = p;
    }
}
