/*
 * Holds a WifiStore for Wi-Fi use-case code and declares no members.
 */
package data.wifi

import app.data.store.WifiStore

class WifiUseCase(@JvmField val wifiRepository: WifiStore)
