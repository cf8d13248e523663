/*
 * Dedup key: an echo matches only when unique_id and command type both match.
 */
package api

import command.CommandType

data class SocketEventDedupData(
  val uniqueId: String,
  val commandType: CommandType
)
