/*
 * Maps each push token provider to the string stored in value.
 */
package app.push

enum class PushTokenType(val value: String) {
    GCM("gcm"),
    APNS("apns"),
    APNS_VOIP("apns_voip"),
    HMS("huawei");

    companion object
}
