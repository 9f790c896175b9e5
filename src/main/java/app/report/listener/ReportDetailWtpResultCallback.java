/*
 * Runs the confirm actions of the Wtp report dialogs, choosing by action code. Code 1 turns
 * protection on, then either shows a toast or lists the apps for the current page type. Code 0
 * turns protection on and opens the permission screen. Any other code applies the app selection
 * the dialog returns. All paths read and update the activity's viewModel, a CollectionRecycler
 * holding the page type and package lists.
 */
package app.report.listener;

import android.content.Intent;

import com.pelsavio.appreport.activity.ReportDetailWtpActivity;
import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;

import app.config.CoroutineUtils;
import app.misc2.NotificationHelper;
import app.reportpopup.DialogCallback;
import lorrador.ReportUtils;
import settings.AppSettings;
import app.recycle.CollectionRecycler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ReportDetailWtpResultCallback implements DialogCallback {
    public final int actionType;
    public final ReportDetailWtpActivity reportActivity;

    public ReportDetailWtpResultCallback(ReportDetailWtpActivity activity, int type) {
        this.actionType = type;
        this.reportActivity = activity;
    }

    @Override
    public final void onConfirm(HashSet apps) {
        int id=this.actionType;
        // Only the default branch reads apps; codes 0 and 1 ignore it.
        switch (id) {
            case 1:
                ReportDetailWtpActivity g = this.reportActivity;
                AppSettings.setProtectionEnabled(true);
                CoroutineUtils.notifyChanged();
                CoroutineUtils.notifyChanged();
                CollectionRecycler collectionRecycler3 = g.viewModel;
                // each depth has its own app list; prompt with the list of the current depth
                switch (collectionRecycler3.pageType) {
                    case 4:
                        // For page 4, when containsAny of packageList and browserPackages is
                        // false, the user gets success toast 4; otherwise the browser packages
                        // become app items for a selection dialog. Pages 5, 6 and 9 repeat this
                        // with the email, social and other packages and their own toast code.
                        if (!NotificationHelper.containsAny(collectionRecycler3.packageList, collectionRecycler3.browserPackages)) {
                            ReportUtils.showEnableSuccessToast(4, g);
                        } else {
                            ArrayList applistItem = g.viewModel.browserPackages;
                            ArrayList SelectedApps2 = g.buildAppItems(applistItem);
                            g.showAppListDialog(SelectedApps2);
                        }
                        break;
                    case 5:
                        if (!NotificationHelper.containsAny(collectionRecycler3.packageList, collectionRecycler3.emailPackages)) {
                            ReportUtils.showEnableSuccessToast(5, g);
                        } else {
                            ArrayList applistItem = g.viewModel.emailPackages;
                            ArrayList SelectedApps2 = g.buildAppItems(applistItem);
                            g.showAppListDialog(SelectedApps2);
                        }
                        break;
                    case 6:
                        if (!NotificationHelper.containsAny(collectionRecycler3.packageList, collectionRecycler3.socialPackages)) {
                            ReportUtils.showEnableSuccessToast(6, g);
                        } else {
                            ArrayList applistItem = g.viewModel.socialPackages;
                            ArrayList SelectedApps2 = g.buildAppItems(applistItem);
                            g.showAppListDialog(SelectedApps2);
                        }
                        break;
                    case 9:
                        if (!NotificationHelper.containsAny(collectionRecycler3.packageList, collectionRecycler3.otherPackages)) {
                            ReportUtils.showEnableSuccessToast(9, g);
                        } else {
                            ArrayList applistItem = g.viewModel.otherPackages;
                            ArrayList SelectedApps2 = g.buildAppItems(applistItem);
                            g.showAppListDialog(SelectedApps2);
                        }
                        break;
                }
                // The alert bar is refreshed for every page type, including types outside 4, 5, 6
                // and 9 that match no case.
                g.updateAlertBar();
                return;
            case 0:
                ReportDetailWtpActivity i = this.reportActivity;
                AppSettings.setProtectionEnabled(true);
                CoroutineUtils.notifyChanged();
                i.needsRefresh = true;
                AppSettings.setProtectionEnabled(true);
                CoroutineUtils.notifyChanged();
                // The permission screen is started from the activity itself, tagged
                // from_content_shield, after needsRefresh is set.
                Intent intent = new Intent(i, AllowPermissionsActivity.class);
                intent.putExtra("is_source", "from_content_shield");
                i.startActivity(intent);
                return;
            default:
                ReportDetailWtpActivity j = this.reportActivity;
                // A null or empty selection leaves everything unchanged, including the alert bar
                // and the list.
                if (!(apps == null || apps.isEmpty())) {
                    ArrayList arrayList = new ArrayList((HashSet<String>) apps);
                    // licenseChecked is set when containsAll holds for the selection and
                    // additionalPackages; otherwise a success toast for the current page type is
                    // shown.
                    if (NotificationHelper.containsAll(arrayList, j.viewModel.additionalPackages)) {
                        j.licenseChecked = true;
                    } else {
                        ReportUtils.showEnableSuccessToast(j.viewModel.pageType, j);
                    }
                    // Splits the selection into packages found in additionalPackages and the rest,
                    // then enables protection for the first group before the second. For example,
                    // selection {A, B} with additionalPackages [A] enables A, then B, and stops
                    // the VPN service because B falls in the second group.
                    ArrayList arrayList2 = new ArrayList();
                    ArrayList arrayList3 = new ArrayList();
                    // The set is iterated as String, so an element of any other type fails here
                    // with ClassCastException.
                    for (String str : (HashSet<String>) apps) {
                        if (j.viewModel.additionalPackages.contains(str)) {
                            arrayList2.add(str);
                        } else {
                            arrayList3.add(str);
                        }
                    }
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        String str2 = (String) it.next();
                        MpaUtils.enableProtectionFor(str2, j.viewModel.packageList);
                    }
                    Iterator it2 = arrayList3.iterator();
                    while (it2.hasNext()) {
                        String str3 = (String) it2.next();
                        MpaUtils.enableProtectionFor(str3, j.viewModel.packageList);
                    }
                    // stopVpnService runs only when at least one selected package was outside
                    // additionalPackages.
                    if (!arrayList3.isEmpty()) {
                        MpaUtils.stopVpnService(j);
                    }
                    j.updateAlertBar();
                    // The detail list is pointed at viewModel.appItems and redrawn after the
                    // protection updates.
                    j.detailAdapter.items = j.viewModel.appItems;
                    j.detailAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }

    /**
     * Cancelling the dialog leaves state untouched for every action code.
     */
    @Override
    public final void onCancel() {
    }
}
