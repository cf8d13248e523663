/*
 * Filters touches for a list: onTouchEvent swallows any touch whose x lies in the start or end
 * padding while the first or last item is visible, and otherwise hands the event to RecyclerView.
 */
package message.template

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Ignores touches on the padding area while the list shows its first or last item.
 */
internal class EdgeBlockingRecyclerView(context: Context) : RecyclerView(context) {
    override fun onTouchEvent(e: MotionEvent): Boolean {
        var systemHandled = false

        val layoutManager = layoutManager as? LinearLayoutManager

        if (layoutManager != null) {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            if (e.x < paddingStart || e.x > width - paddingEnd) {
                // Either end item being visible blocks touches in both paddings, not only the
                // padding nearest that item.
                if ((firstPosition == 0 || lastPosition == layoutManager.itemCount - 1)) {
                    systemHandled = true
                }
            }
        }

        return !systemHandled && super.onTouchEvent(e)
    }
}
