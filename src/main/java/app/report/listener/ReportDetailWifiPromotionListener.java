/*
 * Handles clicks on the Wi-Fi report promotion card: code 0 closes the card, and any other code
 * follows it. Both paths pass the activity's simple class name as the screen label.
 */
package app.report.listener;

import android.view.View;

import app.ui.guide.HistoryAdapter;
import prefs.AppPrefs;

import com.pelsavio.appreport.activity.ReportDetailWifiActivity;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.valrirex.ValriRexUtils;

import java.util.ArrayList;

public final class ReportDetailWifiPromotionListener implements View.OnClickListener {
    public final int actionType;
    public final ReportDetailWifiActivity reportActivity;

    public ReportDetailWifiPromotionListener(ReportDetailWifiActivity activity, int type) {
        this.actionType = type;
        this.reportActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i=this.actionType;
        ReportDetailWifiActivity h= this.reportActivity;
       switch (i){
           case 0:
               HistoryAdapter adapter = h.adapter;
               ((ArrayList) adapter.items).remove(h.promotionView);
               adapter.notifyDataSetChanged();
               // Stores false under wifi_report_detail_pwp_promotion, then tracks the close with
               // the screen name.
               AppPrefs.mmkv.putBoolean("wifi_report_detail_pwp_promotion", false);
               String str = h.getClass().getSimpleName();
               FireBaseTracker.getInstance(h).trackClosePWPPromotion(str);
               return;
           default:
               // Other codes call ValriRexUtils.openAppRating for this screen and record the
               // promotion in telemetry.
               int i2 = ReportDetailWifiActivity.REPORT_TYPE;
               ValriRexUtils.openAppRating(h, h.getClass().getSimpleName());
               TelemetryCollectionManager.promotePWPInReportWifi();
               return;
       }
    }
}
