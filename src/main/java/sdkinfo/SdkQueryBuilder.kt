/*
 * Builds a key=value query string joined by ampersands that describes the main SDK, the device
 * platform, the OS level, any registered extension SDKs and the auth SDK. Callers fill
 * extensionSdkInfos and authExtras before calling toQueryString, which reads them afresh on each
 * call.
 */
package sdkinfo

import android.os.Build
import app.connection.SdkConstants
import app.product.Platform
import app.product.Product
import app.product.SdkIdentifier

class SdkQueryBuilder(val mainSdkInfo: SdkIdentifier) {
    val extensionSdkInfos = mutableMapOf<String, SdkIdentifier>()
    val devicePlatform = "android"

    val authExtras = mutableMapOf<String, String>()
    val authSdkInfo = SdkIdentifier(
        Product.AUTH,
        Platform.ANDROID,
        SdkConstants.AUTH_SDK_VERSION_NAME
    )

    fun toQueryString(): String {
        return mutableListOf(
            Pair(MAIN_SDK_INFO, mainSdkInfo.toString()),
            Pair(DEVICE_OS_PLATFORM, devicePlatform),
            Pair(OS_VERSION, Build.VERSION.SDK_INT.toString())
        ).apply {
            // extension_sdk_info appears only when at least one extension is registered; its value
            // joins the identifiers' string forms with commas, ignoring the map keys.
            if (extensionSdkInfos.isNotEmpty()) {
                add(Pair(EXTENSION_SDK_INFO, extensionSdkInfos.values.joinToString(",")))
            }
            add(Pair(AUTH_SDK_INFO, authSdkInfo.toString()))
            // Extras come after auth_sdk_info, in map insertion order.
            addAll(authExtras.map { Pair(it.key, it.value) })
        }.joinToString("&") { "${it.first}=${it.second}" }
    }

    companion object {
        const val MAIN_SDK_INFO = "main_sdk_info"
        const val EXTENSION_SDK_INFO = "extension_sdk_info"
        const val DEVICE_OS_PLATFORM = "device_os_platform"
        const val OS_VERSION = "os_version"
        const val AUTH_SDK_INFO = "auth_sdk_info"
    }
}
