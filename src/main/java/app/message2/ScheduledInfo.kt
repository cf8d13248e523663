package app.message2

import app.params.BaseMessageCreateParams

/** The schedule of a scheduled message: when it is sent, and the params it is sent with. */
class ScheduledInfo(val scheduledAt: Long, val scheduledParams: BaseMessageCreateParams?)
