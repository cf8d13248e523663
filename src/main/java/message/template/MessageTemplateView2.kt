/*
 * Horizontally scrolling template view that hosts one EdgeBlockingRecyclerView with a horizontal
 * LinearLayoutManager and an ItemSnapHelper, exposed as recyclerView. Scroll events reach callers
 * only through scrollForwarder, which reads scrollListener on each onScrolled. Because of this,
 * setOnScrollListener can swap the listener at any time without re-registering. The forwarder is
 * added in init, removed on detach and added again on attach.
 */
package message.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import template.snap.ItemSnapHelper

@SuppressLint("ClickableViewAccessibility")
internal class MessageTemplateView2 @JvmOverloads constructor(context: Context, flags: Int = 0) :
    TemplateBaseLayout(context, null, 0, true) {
    private val edgeBlockingRecyclerView: EdgeBlockingRecyclerView
    internal var scrollListener: RecyclerView.OnScrollListener? = null
    var layoutState: LayoutState? = null

    /**
     * Forwards scroll events of the inner list to [scrollListener]
     */
    private val scrollForwarder: ScrollListenerForwarder

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollForwarder = ScrollListenerForwarder(this)

        edgeBlockingRecyclerView = EdgeBlockingRecyclerView(context)
        edgeBlockingRecyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        edgeBlockingRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Lets items draw into the padding area, which is where EdgeBlockingRecyclerView blocks
        // touches at the list ends.
        edgeBlockingRecyclerView.clipToPadding = false

        ItemSnapHelper().attachToRecyclerView(edgeBlockingRecyclerView)
        edgeBlockingRecyclerView.addOnScrollListener(scrollForwarder)

        addView(edgeBlockingRecyclerView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps the forwarder registered only once, even though init
        // already added it, so no scroll is forwarded twice.
        edgeBlockingRecyclerView.removeOnScrollListener(scrollForwarder)
        edgeBlockingRecyclerView.addOnScrollListener(scrollForwarder)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        edgeBlockingRecyclerView.removeOnScrollListener(scrollForwarder)
    }

    val recyclerView: RecyclerView
        get() = edgeBlockingRecyclerView

    fun setOnScrollListener(listener: RecyclerView.OnScrollListener?) {
        scrollListener = listener
    }
}
