package util.seq;

import java.util.Iterator;

import app.coroutine.Continuation2;

/**
 * Receiver for sequence builders that suspends after yielding one value or all items of an
 * iterator.
 */
public abstract class SequenceYielder {
    public abstract void yieldValue(Object point, Continuation2 continuation);

    public abstract Object yieldAll(Iterator iterator, Continuation2 continuation);
}
