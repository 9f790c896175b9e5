package app.scan.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LoadSettingsCoroutine(private val pFragment: ScanSettingsFragment) {
  /**
   * Reloads the stored settings each time the page is started.
   */
  suspend fun execute() {
    pFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { pFragment.viewModel.refreshState() }
  }
}
