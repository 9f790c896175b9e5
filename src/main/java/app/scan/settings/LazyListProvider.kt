/*
 * Adapts a provider lambda, casting its result according to the kind code.
 */
package app.scan.settings

import androidx.lifecycle.ViewModelStoreOwner
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * 依 pKind 包裝 pProvider 的結果：
 * 0 轉為 ViewModelStoreOwner
 * 其他 取得清單，對方憑證無法驗證時回傳空清單
 */
class LazyListProvider(private val pKind: Int, private val pProvider: () -> Any?) : () -> Any? {
  override fun invoke(): Any? = when (pKind) {
    0 -> pProvider() as ViewModelStoreOwner?
    else -> try {
      // Null stays null; a non-list value throws ClassCastException, not caught here.
      pProvider() as List<*>?
    } catch (e: SSLPeerUnverifiedException) {
      emptyList<Any?>()
    }
  }
}
