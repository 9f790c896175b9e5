/*
 * Starts out holding a copy of all entries from initialExtras.
 */
package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = EmptyCreationExtras) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }
}
