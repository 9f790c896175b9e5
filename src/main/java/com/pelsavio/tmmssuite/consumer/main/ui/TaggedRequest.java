/*
 * Carries a payload and an index, passing the priority to PrioritizedItem's constructor.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public final class TaggedRequest extends PrioritizedItem {
    public final int index;
    public final Object payload;

    public TaggedRequest(Object payload, int priority, int index) {
        super(priority);
        this.index = index;
        this.payload = payload;
    }
}
