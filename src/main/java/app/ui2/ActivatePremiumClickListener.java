/*
 * Click handler for the activate-premium screen. It passes the activity and "fromActivatePrem" to
 * ResultUtils.recordEntry, calls the manager's startFakeSignIn with true, then opens
 * InputAKActivity with from_page set to 107.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import sss.ResultUtils;

import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.ActivatePremiumActivity;

public final class ActivatePremiumClickListener implements View.OnClickListener {
    public final ActivatePremiumActivity activity;

    public ActivatePremiumClickListener(ActivatePremiumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivatePremiumActivity activity = this.activity;
        ResultUtils.recordEntry(activity, "fromActivatePrem");
        activity.mngr.startFakeSignIn(true);
        Intent intent = new Intent(activity, InputAKActivity.class);
        // The value 107 also appears in LoginResultReceiver, where a Login.fromPage of 107 skips
        // the transfer-license branch.
        intent.putExtra("from_page", 107);
        activity.startActivity(intent);
    }
}
