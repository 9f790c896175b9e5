package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailCallActivity;
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity;

/**
 * Does the same as ReportDetailCallSymeNixListener: opens SymeNixActivity with argument 0
 * from the call detail screen.
 */
public final class ReportDetailCallOpenSymeNixListener implements View.OnClickListener {
    public final ReportDetailCallActivity reportActivity;

    public ReportDetailCallOpenSymeNixListener(ReportDetailCallActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        SymeNixActivity.show(this.reportActivity, 0);
    }
}
