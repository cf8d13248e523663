package app.session

/** The device facts sent with a push token registration. */
data class PushDeviceInfo(val deviceManufacturer: String, val deviceOs: String)
