/*
 * Groups a batch of MessageTemplate values with a hasMore flag and a nullable token.
 */
package app.message.template

import java.util.ArrayList

data class MessageTemplatesResult(val hasMore: Boolean,
                                  val token: String?,
                                  val templates: ArrayList<MessageTemplate>)
