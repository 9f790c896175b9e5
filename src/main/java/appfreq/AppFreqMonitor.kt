/*
 * TASK_NAME is a compile-time constant, so its value is inlined wherever it is read.
 */
package appfreq

/**
 * Lock of the app-usage frequency task of the running-task monitor ("AppFreqMonitor").
 */
object AppFreqMonitor {
    const val TASK_NAME = "AppFreqMonitor"
}
