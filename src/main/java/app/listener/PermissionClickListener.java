/*
 * Opens AllowPermissionsActivity from the status controller's activity with is_source set to
 * from_pay_guard. Request code 1 sends the result back to that activity's onActivityResult, and
 * the click then records a telemetry event through TelemetryCollectionManager.openEvriVo.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;

public final class PermissionClickListener implements View.OnClickListener {
    public final EvriVoStatusController owner;

    public PermissionClickListener(EvriVoStatusController evriVoStatusController) {
        owner = evriVoStatusController;
    }

    @Override
    public void onClick(View v) {
        EvriVoStatusController evriVoStatusController = owner;
        Intent intent = new Intent(owner.activity, AllowPermissionsActivity.class);
        intent.putExtra("is_source", "from_pay_guard");
        evriVoStatusController.activity.startActivityForResult(intent, 1);
        TelemetryCollectionManager.openEvriVo();
    }
}
