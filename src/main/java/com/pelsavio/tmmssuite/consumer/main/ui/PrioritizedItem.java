/*
 * Base for items sorted by ascending priority; compareTo of priority 2 against 5 is negative, and
 * an argument that is not a PrioritizedItem throws ClassCastException.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public abstract class PrioritizedItem implements Comparable {
    public int priority = -1;

    public PrioritizedItem(int priority) {
        this.priority = priority;
    }

    @Override
    public final int compareTo(Object o) {
        int otherPriority = ((PrioritizedItem) o).priority;
        return Integer.compare(priority, otherPriority);
    }
}
