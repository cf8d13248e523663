/*
 * Callback receiving a ChannelResult; contravariant in R, so broader handlers fit.
 */
package api

import app.result.ChannelResult

interface ResultCallback<in R> {
  fun onResult(result: ChannelResult<R>)
}
