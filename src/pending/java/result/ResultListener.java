package result;

import java.util.HashSet;

/**
 * Hears the end of a selection dialog: cancelled, or confirmed with the chosen items.
 */
public interface ResultListener {
    void onCancel();

    void onRefresh(HashSet selected);
}
