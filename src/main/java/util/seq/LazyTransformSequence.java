/*
 * Sequence with two modes chosen by constructor: the Comparator one sorts the source and the
 * Function1 one maps it. In sort mode every iterator call copies all of source into a new
 * ArrayList and sorts it, so a source of 3, 1, 2 under natural order yields 1, 2, 3. Nothing is
 * computed at construction. In map mode, iteration goes element by element through
 * MappingIterator.
 */
package util.seq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class LazyTransformSequence implements Sequence {
    // 0: sorted with a Comparator, 1: mapped with a Function1
    public final int mode;
    public final Sequence source;
    /**
     * Cast to Comparator or Function1 according to mode; each constructor stores the matching
     * pair.
     */
    public final Object comparatorOrTransform;

    public LazyTransformSequence(Sequence source, Comparator comparator) {
        this.mode = 0;
        this.source = source;
        this.comparatorOrTransform = comparator;
    }

    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0: {
                ArrayList list = (ArrayList) SequencesKt.toCollection(source, new ArrayList());
                CollectionsKt.sortWith(list, (Comparator) comparatorOrTransform);
                return list.iterator();
            }
            default: {
                return new MappingIterator(this);
            }
        }
    }

    public LazyTransformSequence(Sequence source, Function1 transform) {
        this.mode = 1;
        this.source = source;
        this.comparatorOrTransform = transform;
    }
}
