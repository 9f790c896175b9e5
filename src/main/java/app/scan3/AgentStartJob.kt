/*
 * Runs the storage scanner for the agent, clears caches, then counts down the ready latch, twice
 * when total is zero.
 */
package app.scan3

import app.Utils
import storage.StorageSettings

fun startAgentJob(agent: ScanAgent) {
    StorageSettings(
        agent.privacyEnabled
    ).scanner.value.run(ScanAgent.agent)
    Utils.clearCaches()
    ScanAgent.readyLatch!!.countDown()
    if (agent.total == 0) {
        ScanAgent.readyLatch!!.countDown()
    }
}
