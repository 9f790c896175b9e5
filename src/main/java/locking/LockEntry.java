/*
 * Pairs a reentrant lock, which one thread may take again, with a plain int counter that starts at
 * zero and is not atomic.
 */
package locking;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock for one key and the number of threads that hold or wait for it.
 */
public final class LockEntry {
    public final Lock lock = new ReentrantLock();
    public int holdCount;
}
