package util.seq;

import java.util.Iterator;

import app.collections.EmptyIterators;
import kotlin.sequences.Sequence;

/**
 * Shared stateless empty sequence. All callers can use INSTANCE.
 */
final class EmptySequence implements Sequence, SequenceScopeLike {
    public static final EmptySequence INSTANCE = new EmptySequence();

    public EmptySequence() {}

    @Override
    public final Sequence take(int n) {
        return INSTANCE;
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterators.INSTANCE;
    }
}
