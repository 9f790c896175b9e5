/*
 * Forwards a detection callback to host.progress: kind 0 expects a FlagValue and sets
 * DetectionHolder.STARTED; other kinds expect a ResultCode mapped through OrdinalMapper.mapType.
 */
package app.ui.handlers

import enums.OrdinalMapper
import app.result.FlagValue
import app.result.ResultCode

class ResultHandler(
    private val host: DetectionHolder,
    private val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(detection: Any) {
        when (kind) {
            0 -> {
                detection as FlagValue
                host.progress.setProgress(DetectionHolder.STARTED)
            }
            else -> {
                detection as ResultCode
                host.progress.setProgress(OrdinalMapper.mapType(detection.resultCode))
            }
        }
    }
}
