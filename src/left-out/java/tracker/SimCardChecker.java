/*
 * Subclass of GuidHelper whose two constructors keep none of their arguments.
 */
package tracker;

import com.pelsavio.tmmssuite.tracker.GuidHelper;

public final class SimCardChecker extends GuidHelper {

    public SimCardChecker(String s, String s2) {
    }

    public SimCardChecker(boolean b) {
    }
}
