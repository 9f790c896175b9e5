package app.scan.settings

import lifecycle.launchWithCurrentState

class StartCollectCoroutine(private val pFragment: ScanSettingsFragment) {
  suspend fun execute() {
    // Collection runs inside the fragment's launchWithCurrentState, not directly here.
    pFragment.launchWithCurrentState { CollectSettingsCoroutine(pFragment).execute() }
  }
}
