/*
 * Abstract pair of methods that take a Continuation last, the form Kotlin gives suspend functions;
 * subclasses implement both.
 */
package util.seq;

import java.util.Iterator;

import kotlin.coroutines.Continuation;

public abstract class SequenceYielder {
    public abstract Object yieldValue(Object point, Continuation continuation);

    public abstract Object yieldAll(Iterator iterator, Continuation continuation);
}
