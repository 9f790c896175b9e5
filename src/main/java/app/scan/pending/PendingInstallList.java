/*
 * Process-wide raw list held in one static field, created at class load.
 */
package app.scan.pending;

import java.util.ArrayList;

public abstract class PendingInstallList {
    public static final ArrayList items = new ArrayList();
}
