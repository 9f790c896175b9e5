/*
 * Lazy iterator for the mapping mode of LazyTransformSequence. Each next pulls one element from
 * its own source iterator and returns the owner's transform applied to it, while hasNext simply
 * asks the source. It relies on the owner having been built with a Function1.
 */
package util.seq;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.functions.Function1;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final LazyTransformSequence owner;
    public final Iterator iterator;

    public MappingIterator(LazyTransformSequence owner) {
        this.owner = owner;
        iterator = owner.source.iterator();
    }

    @Override
    public final Object next() {
        return ((Function1) owner.comparatorOrTransform).invoke(iterator.next());
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
