/*
 * Declares one callback that binds a list item and its message onto a view.
 */
package app.ui.callback

import android.view.View
import app.message2.BaseMessage
import app.ui.model.ListItem

interface ViewBinder {
    fun bindView(v: View, item: ListItem, meta: BaseMessage)
}
