/*
 * Wraps one StateHolder and keeps a static instance slot, a shared lock object and a DefaultStore
 * built with 15 and 0.
 */
package approvedlist;

import store.DefaultStore;

public final class InstanceHolder {
    public static InstanceHolder instance;
    public final StateHolder holder;
    public static final DefaultStore cache = new DefaultStore(15, 0);
    public static final Object lock = new Object();

    public InstanceHolder(StateHolder stateHolder) {
        this.holder = stateHolder;
    }
}
