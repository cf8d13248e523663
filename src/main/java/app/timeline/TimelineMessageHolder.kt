/*
 * Wraps one of several payloads behind a fixed numeric kind: an Android Context whose volley cache
 * File is created lazily, update params rendered by toString, or an inflated TimelineMessageView.
 * It also relays a SourceFlow to a collector. Kind never changes after construction, while data
 * and context stay mutable. Each method casts them to the types it expects, so a holder built for
 * another kind fails with a ClassCastException.
 */
package app.timeline

import abort.AbortFlowException
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.Callback
import com.sendbird.uikit.internal.ui.messages.TimelineMessageView
import com.cyvavik.gorgulho.R
import app.result.LoopBound
import flow.Flow
import flow.FlowCollector
import flow.MessageManager
import handler.MessageHandler
import java.io.File
import source.SourceFlow

/**
 * Multi-purpose holder whose meaning of [data] and [context] depends on [kind]:
 * 0 holds a [Context] for the volley cache directory, 2 describes open channel update
 * params, 4 holds an inflated [TimelineMessageView].
 */
class TimelineMessageHolder : Flow, Callback {
    @JvmField
    val kind: Int

    @JvmField
    var data: Any? = null

    @JvmField
    var context: Any? = null

    constructor() {
        // The no-argument form starts as kind 2 with both payloads null, so toString then prints
        // null for every field.
        kind = 2
    }

    constructor(kind: Int, data: Any?, context: Any?) {
        this.kind = kind
        this.data = data
        this.context = context
    }

    constructor(context: Context) {
        kind = 0
        this.context = context
        data = null
    }

    override suspend fun collect(collector: FlowCollector) {
        val upstream = data as SourceFlow
        // Requires data to be a SourceFlow and context a MessageHandler.Filter; the new
        // MessageManager instance is what the abort check below compares against.
        val owner = MessageManager(context as MessageHandler.Filter, collector)
        try {
            upstream.collect(owner)
        } catch (e: AbortFlowException) {
            // An abort raised by this collector ends the collection normally.
            if (e.owner !== owner) throw e
        }
    }

    fun getVolleyCacheFile(): File {
        // The first call stores the File in data, so later calls return that same instance without
        // reading context again.
        if (data == null) {
            this.data = File((context as Context).cacheDir, "volley")
        }
        return (data as File)
    }

    override fun toString(): String {
        return when (kind) {
            2 -> {
                val builder = StringBuilder("OpenChannelUpdateParams(coverUrl=")
                // Both coverUrl and coverImage come from the one LoopBound in data, its left and
                // right sides.
                val coverUrl = data as LoopBound?
                builder.append(coverUrl?.left() as String?).append(", coverImage=")
                val coverImage = data as LoopBound?
                builder.append(coverImage?.right() as File?).append(", name=")
                builder.append(context as String?)
                builder.append(", data=null, customType=null, operatorUserIds=null, operatorUsers=null)")
                builder.toString()
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, group: ViewGroup): TimelineMessageHolder {
            val view: View? = inflater.inflate(R.layout.sb_view_time_line_message, group, false)
            if (view == null) {
                throw NullPointerException("rootView")
            }
            val timelineView = view as TimelineMessageView
            // Kind 4 stores the same view as both data and context.
            return TimelineMessageHolder(4, timelineView, timelineView)
        }
    }
}
