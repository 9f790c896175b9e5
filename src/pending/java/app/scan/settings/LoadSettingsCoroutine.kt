package app.scan.settings

import lifecycle.launchWithCurrentState

class LoadSettingsCoroutine(private val pFragment: ScanSettingsFragment) {
  /**
   * Starts LoadSettingsAction through the fragment's launchWithCurrentState.
   */
  suspend fun execute() {
    pFragment.launchWithCurrentState(LoadSettingsAction(pFragment))
  }
}
