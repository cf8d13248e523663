/*
 * Runs the click action that kind chooses on target: kind 0 repeats the click on a view of the
 * message binding, kind 1 hands the click to TTMultipleList, kind 2 passes the viewer's file, size
 * and listeners to te.n_2, kind 3 reports the adapter item, and any other kind forwards to the
 * holder's own listener.
 */
package app.chat.listeners

import android.view.View
import com.sendbird.uikit.internal.ui.messages.OtherUserMessageView
import com.cyvavik.umovandroid.component.TTMultipleList
import adapter.h1_2
import nf.v0_2
import java.io.File

/**
 * Listener de clique que executa a ação escolhida por [kind] sobre [target].
 */
class ClickActionListener(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val messageView = target as OtherUserMessageView
                OtherUserMessageView.E
                messageView.getBinding().a.performClick()
            }
            1 -> {
                TTMultipleList.handleClick(target as TTMultipleList, view)
            }
            2 -> {
                val viewer = target as gf.i0_2
                gf.i0_2.z
                val context = viewer.context
                val key = viewer.i.e
                val file = File(viewer.i.e)
                val size = viewer.i.g
                val onUpdateListener = viewer.r
                val onProgressUpdateListener = viewer.w
                te.n_2.a
                // Holding the te.n_2 class lock makes the lookup by key and the call to f one step
                // for any code that takes the same lock.
                synchronized(te.n_2::class.java) {
                    te.n_2.a.i(key).f(context, file, size, onUpdateListener, onProgressUpdateListener)
                }
            }
            3 -> {
                val holder = target as h1_2.a_2
                val pos = holder.bindingAdapterPosition
                // A position of -1 means the holder is no longer bound, so the click is dropped
                // instead of indexing owner.a with -1.
                if (pos != -1) {
                    val owner = holder.`this$0`
                    val listener = owner.b
                    listener?.g(view, pos, owner.a[pos] as td.i_2)
                }
            }
            else -> {
                val viewHolder = target as v0_2
                val clickListener = viewHolder.c
                clickListener?.onClick(view)
            }
        }
    }

}
