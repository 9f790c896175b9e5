/*
 * Stores the selected spinner position in ExtraControlDebug.selectedInterval, where
 * DebugCancelListener type 0 later reads it; clearing the selection leaves the stored value
 * unchanged.
 */
package app.debug;

import android.view.View;
import android.widget.AdapterView;

import com.pelsavio.tmmssuite.debug.ExtraControlDebug;

public final class DebugSpinnerListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        ExtraControlDebug.selectedInterval = position;
    }
}
