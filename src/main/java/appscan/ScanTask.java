/*
 * Base type for scan work run against a ScanAgent. submitScan puts a ScanJob on the queue of the
 * shared ResourceCache instance and increments the agent's total for each job it creates.
 */
package appscan;

import app.scan.AppScanInfo;
import app.scan.posttask.ScanJob;
import app.scan3.ResourceCache;
import app.scan3.ScanAgent;

public abstract class ScanTask {
    public static void submitScan(AppScanInfo appScanInfo, ScanAgent scanAgent) {
        // An AppScanInfo with a null apkFile queues nothing and leaves total unchanged.
        if (appScanInfo.apkFile != null) {
            ScanJob scanJob = new ScanJob(appScanInfo, scanAgent);
            ResourceCache self = (ResourceCache) ResourceCache.instance.getValue();
            try {
                self.queue.put(scanJob);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanAgent.total++;
        }
    }

    public abstract void run(ScanAgent scanAgent);
}
