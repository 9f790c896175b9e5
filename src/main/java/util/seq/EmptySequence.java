/*
 * Shared sequence with no elements: iteration uses the JDK empty iterator, and take returns the
 * same instance for any n.
 */
package util.seq;

import java.util.Collections;
import java.util.Iterator;

import kotlin.sequences.Sequence;

final class EmptySequence implements Sequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    public EmptySequence() {}

    public final Sequence take(int n) {
        return INSTANCE;
    }

    @Override
    public final Iterator iterator() {
        return Collections.emptyIterator();
    }
}
