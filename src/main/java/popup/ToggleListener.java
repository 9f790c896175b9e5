/*
 * onToggle forwards to onToggled, whose default does nothing. Override onToggled to receive either
 * call, or onToggle to handle only that one.
 */
package popup;

import android.view.View;

/**
 * Told when a switch row is flipped: the row, its new state and whether the user flipped it.
 * Both names are in use; implement the one the caller calls.
 */
public interface ToggleListener {
    default void onToggle(View view, boolean checked, boolean byUser) {
        onToggled(view, checked, byUser);
    }

    default void onToggled(View view, boolean isChecked, boolean pressed) {
    }
}
