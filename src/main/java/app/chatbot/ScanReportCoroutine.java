/*
 * Coroutine body that records one app's scan result in two stores unless the AppInfo is already
 * marked processed. With a check manager present and reporting enabled, it writes a ThreatEntry
 * for the package and, when the scan detail description is "1", also a full AppDetail; after that
 * it saves a ScanSummary to LauncherDataManager. Each store has its own null check and try block,
 * so a failure in the first still lets the second run.
 */
package app.chatbot;

import android.text.TextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import app.AppContextHolder;
import app.scan.check.AppCheckManager;
import app.scan.detail.ScanDetail;
import app.scan.result2.AppDetail;
import app.scan.result2.ScanSummary;
import app.scan.result2.ThreatEntry;
import app.worker.AppFlags;
import issue.report.AppInfo;
import evrivo.LauncherDataManager;

public final class ScanReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppInfo scanResult;

    public ScanReportCoroutine(AppInfo appInfo, Continuation continuation) {
        super(2, continuation);
        this.scanResult = appInfo;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ScanReportCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        AppInfo appInfo = this.scanResult;
        // When processed is true nothing is written and Unit is returned at once.
        if (!appInfo.processed) {
            AppCheckManager checkManager = AppCheckManager.getInstance(AppContextHolder.appContext);
            if (checkManager != null && AppFlags.reportEnabled) {
                try {
                    // A null or empty package name skips this store, since the package name is
                    // what names the entry.
                    if (!TextUtils.isEmpty(appInfo.packageName)) {
                        ThreatEntry threatEntry = new ThreatEntry();
                        threatEntry.name = appInfo.packageName;
                        String resultFlag = appInfo.scanDetail.description;
                        // Description "1" gives value 1 and stores the AppDetail; otherwise value
                        // 0 is recorded only for type 404 or 200, and any other type writes
                        // nothing here.
                        if (resultFlag != null && resultFlag.equals("1")) {
                            threatEntry.value = 1;
                            checkManager.updateRecord(threatEntry);
                            AppDetail appDetail = new AppDetail();
                            appDetail.packageName = appInfo.packageName;
                            // billingState is always 1 here, and the ori fields copy the scan
                            // detail's state, version name, vendor and category.
                            appDetail.billingState = 1;
                            ScanDetail scanDetail = appInfo.scanDetail;
                            appDetail.oriState = scanDetail.scanState;
                            appDetail.oriLabel = scanDetail.versionName;
                            appDetail.oriUrl = scanDetail.vendor;
                            appDetail.oriUrlWeb = scanDetail.category;
                            checkManager.putResult(appDetail);
                        } else {
                            int statusCode = appInfo.scanDetail.type;
                            if (statusCode == 404 || statusCode == 200) {
                                threatEntry.value = 0;
                                checkManager.updateRecord(threatEntry);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is printed and dropped so the LauncherDataManager step below
                    // still runs.
                    e.printStackTrace();
                }
            }
            LauncherDataManager dataManager = LauncherDataManager.getInstance();
            if (dataManager != null) {
                try {
                    if (!TextUtils.isEmpty(appInfo.packageName)) {
                        ScanSummary scanSummary = new ScanSummary();
                        scanSummary.label = appInfo.packageName;
                        // Count is 1 only for type 404 on an app LauncherDataManager does not
                        // trust; type 404 on a trusted app, or type 200 on any app, saves count 0.
                        if (appInfo.scanDetail.type == 404 && !LauncherDataManager.isTrusted(appInfo)) {
                            scanSummary.count = 1;
                        } else {
                            scanSummary.count = 0;
                        }
                        // Unlike the check manager step, a summary is saved for every non-empty
                        // package name, whatever the type.
                        dataManager.saveScanSummary(scanSummary);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ScanReportCoroutine(this.scanResult, continuation);
    }
}
