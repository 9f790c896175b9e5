/*
 * Implementers get either onConfirm, with a raw HashSet whose elements they must cast, or
 * onCancel.
 */
package app.reportpopup;

import java.util.HashSet;

/**
 * Answer of a report confirm dialog: onConfirm gets the package names ticked in a list dialog
 * (empty or null for a plain one).
 */
public interface DialogCallback {
    void onConfirm(HashSet selected);

    void onCancel();
}
