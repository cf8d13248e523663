/*
 * Declares one callback taking two item lists, a user value, a channel action handler and a
 * completion listener.
 */
package app.ui.callback

import app.callbacks.ChannelActionHandler
import app.ui.dialog.DialogButtonListener

interface ItemsCallback {
    fun handle(items: List<*>, selected: List<*>, user: com.google.firebase.messaging.a_2, handler: ChannelActionHandler, completion: DialogButtonListener)
}
