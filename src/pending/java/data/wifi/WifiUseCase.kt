package data.wifi

import app.data.store.WifiStore

/**
 * Only holds the given WifiStore; it declares no operations.
 */
class WifiUseCase(val wifiRepository: WifiStore)
