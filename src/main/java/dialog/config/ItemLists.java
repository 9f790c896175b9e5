/*
 * Holds three separately created raw lists that start empty; the references are final but the list
 * contents can change.
 */
package dialog.config;

import java.util.ArrayList;

public final class ItemLists {
    public final ArrayList entries = new ArrayList<>();
    public final ArrayList queue = new ArrayList<>();
    public final ArrayList history = new ArrayList<>();
}
