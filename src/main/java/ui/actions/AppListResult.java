/*
 * Wraps the loaded app list; the no-argument form starts empty, and the other keeps the list it is
 * given, null included.
 */
package ui.actions;

import java.util.ArrayList;
import java.util.List;

/** Result of loading an optimizer app list (the apps that can be frozen). */
public class AppListResult {
    public List<AppItem> apps;

    public AppListResult() {
        this.apps = new ArrayList<>();
    }

    public AppListResult(List<AppItem> apps) {
        this.apps = apps;
    }
}
