package util.seq;

import kotlin.sequences.Sequence;

public class SequenceUtils extends SequenceBase {
    /** Returns an empty sequence. */
    public static final Sequence emptySequence() {
        return EmptySequence.INSTANCE;
    }
}
