/*
 * Maps feature type numbers to their demo activity classes in a SparseArray, filled once in the
 * constructor.
 */
package lookup;

import android.util.SparseArray;

import com.pelsavio.tmmssuite.consumer.main.ui.guide.EvriVoDemoActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.guide.PreInstallDemoActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.guide.WifiCheckerDemoActivity;
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity;

/**
 * The feature demo screens by feature type (1 pre-install scan, 2 web guard, 3 Wi-Fi checker,
 * 4 fraud buster, 5 pay guard), the order of the feature guide's items.
 */
public final class ClassLookup extends SparseArray<Class<?>> {

    /**
     * Each instance fills its own table; looking up any other key with get returns null, so
     * callers must handle an unknown type.
     */
    public ClassLookup() {
        put(1, PreInstallDemoActivity.class);
        put(2, WebGuardDemoActivity.class);
        put(3, WifiCheckerDemoActivity.class);
        put(4, SymeNixDemoActivity.class);
        put(5, EvriVoDemoActivity.class);
    }
}
