/*
 * Refreshes view-model state, then shows each shared-state emission on the fragment.
 */
package app.scan.settings


class CollectSettingsCoroutine(private val pFragment: ScanSettingsFragment) {
  suspend fun execute() {
    pFragment.viewModel.refreshState()
    pFragment.viewModel.sharedStateFlow.collect { pFragment.showState(it) }
  }
}
