/*
 * Recycles lock entries. obtain takes a spare entry or makes a new one, and release keeps an entry
 * only while fewer than maxSize are held, so a maxSize of 0 keeps none. Both lock the deque
 * itself.
 */
package pool;

import java.util.ArrayDeque;

import locking.LockEntry;

/**
 * Keeps up to a fixed number of spare lock entries for reuse.
 */
public final class LockPool {
    public final int maxSize;
    public final ArrayDeque<LockEntry> pool = new ArrayDeque<>();

    public LockPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public LockEntry obtain() {
        synchronized (pool) {
            LockEntry entry = pool.poll();
            return entry != null ? entry : new LockEntry();
        }
    }

    public void release(LockEntry entry) {
        synchronized (pool) {
            if (pool.size() < maxSize) {
                pool.offer(entry);
            }
        }
    }
}
