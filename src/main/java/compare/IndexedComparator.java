/*
 * Orders either files by age or locales by text, depending on kind.
 */
package compare;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/**
 * The comparators of the MPA feedback code, by kind: 4 orders cache files oldest first, 5 orders
 * locales by their tag.
 */
public final class IndexedComparator implements Comparator<Object> {
    public final Object owner;
    public final int kind;

    public IndexedComparator(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        // Only kind 4 compares files, oldest lastModified first; a missing file reports 0 and so
        // sorts first.
        if (kind == 4) {
            return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
        }
        // Every other kind compares Locale.toString text, for example "en" before "en_US".
        return ((Locale) a).toString().compareTo(((Locale) b).toString());
    }
}
