/*
 * Callback that ignores its argument and stops the UpdatePatternService; for any kind other than 0
 * it first calls cancel(false) on updateTask, if set.
 */
package wellenia

import com.pelsavio.tmmssuite.scan.internal.update.UpdatePatternService

class WelleNiaCallback(
    private val service: UpdatePatternService,
    private val kind: Int
) : (Any)->Unit {
    override fun invoke(p1: Any) {
        when(kind){
            0->{
                service.stopSelf()
            }
            else->{
                service.updateTask?.cancel(false)
                service.stopSelf()
            }
        }
    }
}
