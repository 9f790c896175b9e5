package util.seq;

import kotlin.sequences.Sequence;

public class SequenceUtils {
    /** Returns an empty sequence. */
    public static final Sequence emptySequence() {
        return EmptySequence.INSTANCE;
    }
}
