/*
 * Runs a batch of scans against a ScanAgent. In mode 0, children is a LinkedList of ScanTasks, and
 * run calls each one in insertion order, so groups can nest. In any other mode, run reads the
 * lazily built package list and submits one manual scan per package. A package is scanned only if
 * its APK file exists on disk.
 */
package appscan;

import android.content.pm.PackageInfo;

import androidx.lifecycle.u0_2;

import app.scan.AppScanInfo;
import app.scan3.ScanAgent;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ScanGroupTask extends ScanTask {

    /**
     * Fixed at construction. It decides both what children holds and which branch run takes.
     */
    public final int mode;

    /**
     * Typed Serializable so it can hold either the LinkedList of tasks or the Lazy package list.
     * run casts it according to mode.
     */
    public final Serializable children;


    /**
     * For mode 1 children is the lazy list of installed packages from the u0_2 callback, read in
     * run through getValue. Other modes start with an empty LinkedList of tasks.
     */
    public ScanGroupTask(int i) {
        this.mode = i;
        if (i != 1) {
            this.children = (LinkedList<ScanTask>) new LinkedList();
        } else {
            this.children = (Serializable) LazyKt.lazy(new u0_2(this, 11));
        }
    }

    @Override // appscan.ScanTask
    public final void run(ScanAgent scanAgent) {
        Iterator<ScanTask> it;
        if (this.mode != 0) {
            Serializable serializable = this.children;
            // Lazy.getValue builds the list on its first call and returns the same list
            // afterwards, so repeated runs reuse one snapshot.
            Iterator it2 = ((List<PackageInfo>) ((Lazy) serializable).getValue()).iterator();
            while (it2.hasNext()) {
                PackageInfo packageInfo = (PackageInfo) it2.next();
                AppScanInfo appScanInfo = new AppScanInfo();
                appScanInfo.scanType = "ManualScan";
                File file = new File(packageInfo.applicationInfo.sourceDir);
                // A package whose sourceDir no longer exists is skipped and is not added to the
                // agent's total.
                if (file.exists()) {
                    appScanInfo.apkFile = file;
                    appScanInfo.packageInfo = packageInfo;
                    ScanTask.submitScan(appScanInfo, scanAgent);
                }
            }
            return;
        }
        Serializable serializable2 = this.children;
        // Each child receives the same agent, so every scan queued by the children adds to one
        // total.
        for (it = ((LinkedList) serializable2).iterator(); it.hasNext();) {
            ((ScanTask) it.next()).run(scanAgent);
        }
    }
}
