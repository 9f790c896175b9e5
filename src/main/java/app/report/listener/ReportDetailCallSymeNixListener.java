/*
 * Each click passes the call detail activity held since construction and the argument 0 to
 * SymeNixActivity.show; the listener keeps no other state and changes nothing on the screen.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailCallActivity;
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity;

/**
 * Opens SymeNixActivity with argument 0 from the call report detail screen.
 */
public final class ReportDetailCallSymeNixListener implements View.OnClickListener {
    public final ReportDetailCallActivity reportActivity;

    public ReportDetailCallSymeNixListener(ReportDetailCallActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        SymeNixActivity.show(this.reportActivity, 0);
    }
}
