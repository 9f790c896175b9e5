/*
 * Single-method contract for reading a queue's head without removing it.
 */
package app.concurrent;

/**
 * A queue that can be read without removal.
 */
public interface Queue {
    Object peek();
}
