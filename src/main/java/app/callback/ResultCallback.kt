/*
 * Callback that delivers a possibly null BaseMessage together with a FeedbackRating rejection
 * reason.
 */
package app.callback

import app.message2.BaseMessage
import app.message2.FeedbackRating

interface ResultCallback {
    fun onResult(message: BaseMessage?, rejectionReason: FeedbackRating)
}
