/*
 * Declares one callback that asks an implementing view to reload.
 */
package details

/** A scan details view whose content can be loaded again (ClickHandler kind 11: its refresh button). */
interface ScanDetailsPresenter {
    fun refresh()
}
