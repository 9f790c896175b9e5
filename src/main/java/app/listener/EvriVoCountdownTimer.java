/*
 * A one-shot 600 ms timer drives the EvriVo launch screen: mode 0 advances the scan steps, and any
 * other mode shows the final result. On each finish in scan mode, the timer handles the step the
 * activity is on, moves it from step 2 or 4 to the following odd step and starts the next timer
 * through the activity. The result step either launches the target app when nothing was found or
 * fills the result views. It records a ScanStatRecord on every path and clears the activity's
 * resultTimer.
 */
package app.listener;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.Utils;
import app.network.NetworkUtils;
import app.scan.result2.ScanStatRecord;
import com.airbnb.lottie.LottieAnimationView;
import com.pelsavio.billingsecurity.ui.EvriVoLaunchingActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import evrivo.EvriVoScanner;
import evrivo.ResultRecorder;

final public class EvriVoCountdownTimer extends CountDownTimer
{
    final public EvriVoLaunchingActivity activity;

    final public int mode;

    public EvriVoCountdownTimer(final EvriVoLaunchingActivity activity, final int mode)
    {
        // onTick is empty, so only onFinish matters, and it fires about 600 ms after start.
        super(600, 600);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onTick(final long l)
    {}

    @Override
    public void onFinish()
    {
        switch(this.mode)
        {
            case 0:
                countDownScanStep();
            break;
            default:
                countDownResultStep();
        }
    }
    /**
     * wifiState 1 or 2 and deviceHasIssue select one of four outcomes. With no issue, the target
     * app is launched, a toast is shown and the activity finishes. Otherwise the result layout
     * replaces the scan layout, with text for a Wi-Fi-and-device, device-only or Wi-Fi-only issue.
     */
    private void countDownResultStep()
    {
        final EvriVoLaunchingActivity activity = this.activity;
        Utils.logSevere("real display result");

        ScanStatRecord record = new ScanStatRecord(EvriVoLaunchingActivity.targetPackageName, EvriVoLaunchingActivity.targetAppName);

        // wifi states 1 and 2 count as a wifi issue
        boolean wifiIssue = (activity.wifiState == 1 || activity.wifiState == 2);

        if (!wifiIssue && !activity.deviceHasIssue)
        {
            // In the clean case the record is added exactly as constructed.
            ResultRecorder.getInstance().add(record);
            activity.launchApp(EvriVoLaunchingActivity.targetPackageName);
            Toast.makeText(activity, R.string.evrivo_toast_ok, Toast.LENGTH_LONG).show();
            activity.finish();
        }
        else
        {
            // With both issues, total takes the Wi-Fi state and clean is set to 1; for example,
            // wifiState 2 with a device issue records total 2 and clean 1.
            if (wifiIssue && activity.deviceHasIssue)
            {
                record.total = activity.wifiState;
                record.clean = 1;
                activity.binding.resultTitle.setText(R.string.evrivo_wifi_device_issue_title);
                activity.binding.resultDescription.setText(R.string.evrivo_wifi_device_issue_desc);
                ((Button)activity.binding.viewResultButton).setText(R.string.evrivo_view_scan_result_button);
                ((ImageView)activity.binding.resultIcon).setImageResource(2131231500);
            }
            else if (!wifiIssue)
            {
                // Reached only with a device issue and no Wi-Fi issue; total is left as
                // constructed and the view-result button is hidden.
                if (activity.deviceHasIssue)
                {
                    record.clean = 1;
                    Utils.logNoticeTagged("EvriVoAlert", "launching --> device issue found.");
                    activity.binding.resultTitle.setText(R.string.evrivo_device_issue_title);
                    activity.binding.resultDescription.setText(R.string.evrivo_device_issue_desc);
                    ((Button)activity.binding.viewResultButton).setVisibility(View.GONE);
                    ((ImageView)activity.binding.resultIcon).setImageResource(2131231498);
                }
            }
            else
            {
                // Wi-Fi only: clean is not set, and the description is formatted with the network
                // id, or with an empty string when none is available.
                record.total = activity.wifiState;
                activity.binding.resultTitle.setText(R.string.evrivo_wifi_issue_title);
                String wifiName = NetworkUtils.getNetworkId(activity);
                if(wifiName == null) { wifiName = ""; }
                String desc = String.format(activity.getResources().getString(R.string.evrivo_wifi_issue_desc), wifiName);
                activity.binding.resultDescription.setText(desc);
                ((ImageView)activity.binding.resultIcon).setImageResource(2131231500);
            }

            // Every non-clean outcome is recorded before the views switch from the scan animation
            // to the result animation.
            ResultRecorder.getInstance().add(record);

            ((LottieAnimationView)activity.binding.scanAnimation).cancelAnimation();
            activity.binding.scanLayout.setVisibility(View.GONE);
            activity.binding.resultLayout.setVisibility(View.VISIBLE);
            ((FrameLayout)activity.binding.scanFrame).setVisibility(View.GONE);
            ((FrameLayout)activity.binding.resultFrame).setVisibility(View.VISIBLE);

            activity.binding.appIconView.setImageDrawable(EvriVoLaunchingActivity.appIcon);
            ((LottieAnimationView)activity.binding.resultAnimation).setImageAssetsFolder("anim/evrivo_result/");
            ((LottieAnimationView)activity.binding.resultAnimation).setAnimation("evrivo_result.json");
            ((LottieAnimationView)activity.binding.resultAnimation).loop(false);
            ((LottieAnimationView)activity.binding.resultAnimation).playAnimation();
        }
        // Cleared on every path, including after finish in the clean case.
        activity.resultTimer = null;
    }

    /**
     * Steps 2 and 4 start their scan work, advance to steps 3 and 5 and restart the timer; step 6
     * shows the app-check result; any other step only drops the activity's reference to the scan
     * timer.
     */
    private void countDownScanStep()
    {
        final EvriVoLaunchingActivity activity = this.activity;
        Utils.logSevere("scan timer finish");
        switch (activity.scanStep)
        {
            case 2:
                activity.showWifiStatus();
                EvriVoScanner.getInstance().startScan(activity);
                // scanStep changes before the new timer starts; if that timer finishes while the
                // step is still 3, the default branch only clears scanTimer.
                activity.scanStep = 3;
                activity.startScanTimer();
                ((ImageView)activity.binding.scanStepImage).setImageResource(2131231497);
            break;
            case 4:
                activity.showDeviceStatus();
                final EvriVoScanner scanner = EvriVoScanner.getInstance();
                // the scanner's work for this step runs on a background thread
                new Thread(new androidx.activity.e_2(scanner, 28)).start();
                activity.scanStep = 5;
                activity.startScanTimer();
                ((ImageView)activity.binding.scanStepImage).setImageResource(2131231496);
            break;
            // Step 6 does not restart the timer here, so the scan sequence ends at this step.
            case 6:
                activity.showAppCheckResult();
            break;
            default:
                activity.scanTimer = null;
        }
    }
}
