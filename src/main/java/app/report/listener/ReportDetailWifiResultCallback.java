/*
 * Runs the confirm action of the Wi-Fi report dialogs: code 0 follows the location prompt, and any
 * other code follows the enable prompt. Cancelling does nothing.
 */
package app.report.listener;

import com.pelsavio.appreport.activity.ReportDetailWifiActivity;

import app.reportpopup.DialogCallback;
import app.misc2.NotificationHelper;
import prefs.AppPrefs;
import app.valrirex.ValriRexUtils;
import settings.AppSettings;

import lorrador.ReportUtils;

import java.util.HashSet;

public final class ReportDetailWifiResultCallback implements DialogCallback {
    public final int actionType;
    public final ReportDetailWifiActivity reportActivity;

    public ReportDetailWifiResultCallback(ReportDetailWifiActivity activity, int type) {
        this.actionType = type;
        this.reportActivity = activity;
    }

    @Override
    public final void onConfirm(HashSet data) {
        int i=this.actionType;
        ReportDetailWifiActivity h= this.reportActivity;
      switch (i){
          case 0:
              // Marks the activity for refresh, then hands it to
              // NotificationHelper.requestLocation.
              h.needsRefresh = true;
              NotificationHelper.requestLocation(h);
              return;
          default:
              // Turns the Wi-Fi checker on and sets the wifi_result_pwp_promotion flag only when
              // isPwpPromotionEligible holds. It then shows success toast 8 and refreshes the
              // screen at once.
              AppSettings.store.encode("wificheckerstatus", true);
              if (ValriRexUtils.isPwpPromotionEligible()) {
                  AppPrefs.mmkv.putBoolean("wifi_result_pwp_promotion", true);
              }
              ReportUtils.showEnableSuccessToast(8, h);
              h.refresh();
              return;
      }
    }

    @Override
    public final void onCancel() {
    }
}
