package app.debug

/** A remote config value went back to its cloud value: the debug menu redraws its list. */
class RemoteConfigResetEvent
