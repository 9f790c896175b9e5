package app.scan3

import app.Utils
import appscan.ScanTask
import app.scan2.ScanSettings

fun startAgentJob(agent: ScanAgent) {
    ScanTask(
        agent.privacyEnabled,
        ScanSettings.isScanCloudEnabled
    ).scanner.run(ScanAgent.agent)
    Utils.clearCaches()
    ScanAgent.readyLatch!!.countDown()
    if (agent.total == 0) {
        ScanAgent.readyLatch!!.countDown()
    }
}
