/*
 * Lazy iterator behind FilteringSequence: it pulls source elements only on demand and keeps those
 * whose predicate result equals sendWhen. hasNext and next call advance only while state is -1, so
 * each match is looked up once. Repeated hasNext calls therefore do not consume the source.
 */
package util.seq;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class FilteringIterator implements Iterator, KMappedMarker {
    public Object nextItem;
    public final FilteringSequence owner;
    public final Iterator source;
    // -1: next item not computed yet, 0: no more items, 1: nextItem holds the next item
    public int state;

    public FilteringIterator(FilteringSequence owner) {
        this.owner = owner;
        source = owner.source.iterator();
        state = -1;
    }

    /**
     * Skips rejected elements until a match or the end of source. With source 1, 2, 3, an is-even
     * predicate and sendWhen false, the first call stores 1 and the next skips 2 and stores 3.
     */
    public final void advance() {
        int newState;
        while (true) {
            Iterator iter = source;
            if (!iter.hasNext()) {
                newState = 0;
                break;
            }
            Object item = iter.next();
            FilteringSequence owner = this.owner;
            if (((Boolean) owner.predicate.invoke(item)).booleanValue() == owner.sendWhen) {
                nextItem = item;
                newState = 1;
                break;
            }
        }
        state = newState;
    }

    @Override
    public final boolean hasNext() {
        if (state == -1) {
            advance();
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (state == -1) {
            advance();
        }
        if (state == 0) {
            throw new NoSuchElementException();
        }
        // Clearing nextItem drops the reference, and resetting state to -1 makes the following
        // call look ahead again; once state is 0 it stays 0, so the source is not queried again.
        Object item = nextItem;
        nextItem = null;
        state = -1;
        return item;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
