package app

/** A device model (manufacturer and model name), compared by value. */
data class DeviceModel(val manufacturer: String?, val model: String?)
