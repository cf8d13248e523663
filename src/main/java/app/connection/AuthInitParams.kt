/*
 * Holds the inputs used to build a ConnectionClient: context, app id, SDK identifier and an
 * optional provider. Instances compare by value.
 */
package app.connection

import android.content.Context
import app.product.SdkIdentifier

internal class AuthInitParams(
  val context: Context,
  val appId: String,
  val mainSdkInfo: SdkIdentifier,
  val provider: String?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AuthInitParams) return false
    return context == other.context &&
      appId == other.appId &&
      mainSdkInfo == other.mainSdkInfo &&
      provider == other.provider
  }

  /**
   * The fixed slots are constants, so two equal instances still get equal hashes. A null provider
   * contributes 0 through Kotlin's nullable hashCode.
   */
  override fun hashCode(): Int {
    var result = context.hashCode()
    result = 31 * result + appId.hashCode()
    // appVersion (null), useLocalCache (true) and useDnsFallback (false) are fixed values
    result = 31 * result
    result = 31 * result + 1
    result = 31 * result
    result = 31 * result + mainSdkInfo.hashCode()
    result = 31 * result + provider.hashCode()
    return result
  }

  /**
   * Prints the same fixed values that hashCode mixes in, although none of them are stored in the
   * object.
   */
  override fun toString(): String {
    return "SendbirdAuthInitParams(context=$context, appId=$appId" +
      ", appVersion=null, useLocalCache=true, useDnsFallback=false, mainSdkInfo=$mainSdkInfo, provider=$provider" +
      ")"
  }
}
