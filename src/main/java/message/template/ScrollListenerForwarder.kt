package message.template

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView scroll listener that forwards scroll events to the scroll listener currently set on
 * [MessageTemplateView2].
 */
internal class ScrollListenerForwarder(private val template: MessageTemplateView2) : RecyclerView.OnScrollListener() {
    /**
     * scrollListener is read on every event, so setting it later takes effect without
     * re-registering.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        template.scrollListener?.onScrolled(recyclerView, dx, dy)
    }
}
