/*
 * Holds two global raw lists, created once at class load and shared by every caller.
 */
package app.lock3;

import java.util.ArrayList;

public abstract class PendingLists {
    public static final ArrayList items;
    public static final ArrayList callbacks;

    static {
        items = new ArrayList();
        callbacks = new ArrayList();
    }
}
