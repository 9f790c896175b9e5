/*
 * Joins the Queue and SimpleQueue contracts and adds size for the element count.
 */
package queue;

import app.concurrent.Queue;

public interface SizedQueue extends Queue, SimpleQueue {
    int size();
}
