/*
 * Four-operation queue contract: check emptiness, poll the head, offer an element, clear.
 */
package queue;

public interface SimpleQueue {
    boolean isEmpty();

    Object poll();

    boolean offer(Object e);

    void clear();
}
