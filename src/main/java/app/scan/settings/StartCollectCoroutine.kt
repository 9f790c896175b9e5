package app.scan.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class StartCollectCoroutine(private val pFragment: ScanSettingsFragment) {
  suspend fun execute() {
    // Collection runs while the page is started, not directly here.
    pFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { CollectSettingsCoroutine(pFragment).execute() }
  }
}
