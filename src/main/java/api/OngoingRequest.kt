/*
 * Pairs a request's start time with the future awaiting its JSON result.
 */
package api

import com.google.gson.JsonObject
import java.util.concurrent.FutureTask

internal data class OngoingRequest(
  val requestedAt: Long,
  val future: FutureTask<JsonObject>
)
