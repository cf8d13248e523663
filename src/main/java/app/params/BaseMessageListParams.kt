/*
 * Gathers the shared options for paging through messages: result counts before and after an
 * anchor, message type, custom type, sender and payload filters. refinedCustomTypes reconciles the
 * single customType with customTypeList, and toString reports both the raw and the reconciled
 * values.
 */
package app.params

import app.channel.MessageFilterType
import app.filter.MessagePayloadFilter
import logging.Logger

open class BaseMessageListParams {
  var previousResultSize: Int = 0

  var nextResultSize: Int = 0

  var messageType: MessageFilterType = MessageFilterType.ALL

  var customType: String? = null

  var customTypeList: ArrayList<String>? = null

  val customTypes: List<String>?
    get() {
      val list = customTypeList
      return if (list != null) {
        // toList builds a new list, so callers cannot change customTypeList through this getter.
        list.toList()
      } else {
        null
      }
    }

  var senderUserIds: List<String>? = null

  var inclusive: Boolean = false

  var reverse: Boolean = false

  var messagePayloadFilter: MessagePayloadFilter = MessagePayloadFilter(false,false,false,false)

  val refinedCustomTypes: List<String>
    get() {
      // Example: customType "a" with no list gives ["a"]; customType "a" with list ["b"] logs a
      // warning and gives ["b"]; neither set gives an empty list.
      return if (customTypes == null && customType != null) {
        listOf(customType!!)
      } else {
        if (customType != null) {
          Logger.warn("customType value " + customType + " will be overwritten by customTypes value.")
        }

        (customTypes ?: emptyList())
      }
    }

  override fun toString(): String {
    // Reading refinedCustomTypes here means toString can log the overwrite warning when both
    // custom type settings are present.
    val sb = StringBuilder("BaseMessageListParams(previousResultSize=")
      .append(this.previousResultSize)
      .append(", nextResultSize=")
      .append(this.nextResultSize)
      .append(", messageType=")
      .append(this.messageType)
      .append(", customType=")
      .append(this.customType)
      .append(", customTypes=")
      .append(this.customTypes)
      .append(", senderUserIds=")
      .append(this.senderUserIds)
      .append(", inclusive=")
      .append(this.inclusive)
      .append(", reverse=")
      .append(this.reverse)
      .append(", messagePayloadFilter=")
      .append(this.messagePayloadFilter)
      .append(", refinedCustomTypes=")
      .append(this.refinedCustomTypes)
      .append(')')
      .toString()
    return sb
  }

}
