/*
 * Builds a vertical screen in code, with an optional title, a message list, a text field and a
 * send button. Once the view exists, it connects, fetches the group channel by url and fills the
 * list. The fetched channel is kept in channel; until it is set, sendMessage does nothing, and
 * onDestroyView unregisters the live-message listener only if it is set. Received, fetched and
 * sent messages all pass through addMessages, which posts to the main looper before touching the
 * adapter. The title update is posted the same way. The listener key is "ChannelFragment" plus the
 * channel url, the same string used to add and to remove it.
 */
package fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.FileUploadHandler
import app.channel.listener.GroupChannelEventListener
import app.channel.listener.MessageListHandler
import app.channel.listener.UserReadHandler
import app.chat.ChatManager
import app.message2.BaseMessage
import app.message2.UserMessage
import app.params.MessageListParams
import app.params.UserMessageCreateParams
import exception.ApiError
import member.User
import setup.ChatConstants
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The chat screen of one group channel (KEY_CHANNEL_URL): connects the user kept in
 * ChatConstants, shows the channel's latest messages and the ones that arrive, and sends what is
 * typed. KEY_USE_HEADER shows the channel name above the list.
 */
class ChannelFragment : Fragment() {
    /** Set when the list should scroll smoothly to the end after the first load. */
    @JvmField
    val initialAnimate = AtomicBoolean(false)

    private val mainHandler = Handler(Looper.getMainLooper())
    private var channel: GroupChannel? = null
    private var header: TextView? = null
    private var listView: ListView? = null
    private var messages: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        // The header shows unless the argument is explicitly false; with no arguments ?. gives
        // null, which is not false, so it still shows.
        if (arguments?.getBoolean("KEY_USE_HEADER", true) != false) {
            header = TextView(context).also { layout.addView(it) }
        }

        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
        messages = adapter
        listView = ListView(context).also {
            it.adapter = adapter
            // Height 0 with weight 1 lets the list take all the space the input row leaves.
            layout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }

        val input = LinearLayout(context)
        input.orientation = LinearLayout.HORIZONTAL
        val editText = EditText(context)
        // Width 0 with weight 1 lets the text field fill the row beside the button.
        input.addView(editText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val send = Button(context)
        send.text = ">"
        send.setOnClickListener { sendMessage(editText) }
        input.addView(send)
        layout.addView(input)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a channel url nothing is connected or loaded, and the list stays empty.
        val channelUrl = arguments?.getString("KEY_CHANNEL_URL") ?: return
        ChatConstants.connect(object : UserReadHandler {
            override fun onResult(user: User?, error: ApiError?) {
                // On a connect error the channel is not fetched and the list stays empty.
                if (error == null) {
                    loadChannel(channelUrl)
                }
            }
        })
    }

    private fun loadChannel(channelUrl: String) {
        GroupChannel.getChannel(channelUrl) { groupChannel, e ->
            if (e == null && groupChannel != null) {
                onChannelLoaded(groupChannel)
            }
        }
    }

    private fun onChannelLoaded(groupChannel: GroupChannel) {
        channel = groupChannel
        // The title is set on the main looper, like every other view change made from these
        // callbacks.
        mainHandler.post { header?.text = groupChannel.name }

        // Messages of this channel that arrive while the screen is open are added at the end.
        ChatManager.addChannelHandler("ChannelFragment" + groupChannel.url, object : GroupChannelEventListener() {
            override fun onMessageReceived(channel: BaseChannel, message: BaseMessage?) {
                // The url check keeps messages of other channels out of this list.
                if (message != null && channel.url == groupChannel.url) {
                    addMessages(listOf(message))
                }
            }

            // Left empty: messages this screen sends are added in sendMessage's result callback.
            override fun onMessageSent(channel: BaseChannel, message: BaseMessage) {
            }
        })

        // The latest messages before now (the params' sizes start at 0: none).
        val params = MessageListParams().apply { previousResultSize = 30 }
        groupChannel.updateChannel(Long.MAX_VALUE, params, object : MessageListHandler {
            override fun onResult(messages: List<BaseMessage>?, error: ApiError?) {
                if (error == null && messages != null) {
                    addMessages(messages)
                }
            }
        })
    }

    override fun onDestroyView() {
        // Removal goes through the main instance's event service with the key used to register; if
        // the channel never loaded, no listener was added and nothing is removed.
        channel?.let { ChatManager.getMainInstance(true).getChannelManager().groupChannelEventService.remove("ChannelFragment" + it.url) }
        super.onDestroyView()
    }

    private fun sendMessage(editText: EditText) {
        val groupChannel = channel ?: return
        // Trimmed text is sent; blank input leaves the field as is and sends nothing.
        val text = editText.text.toString().trim()
        if (text.isEmpty()) return
        // The field is cleared at once; the message appears in the list only after a successful
        // result.
        editText.setText("")
        groupChannel.sendUserMessage(UserMessageCreateParams(text), object : FileUploadHandler {
            override fun onResult(message: UserMessage?, error: ApiError?) {
                if (error == null && message != null) {
                    addMessages(listOf(message))
                }
            }
        })
    }

    private fun addMessages(list: List<BaseMessage>) {
        mainHandler.post {
            // Ends without change if the adapter has not been created yet.
            val adapter = messages ?: return@post
            for (message in list) {
                val sender = message.sender?.authUser?.nickname
                // Rows read "nickname: text", or just the text when the sender or its nickname is
                // missing or empty.
                adapter.add(if (sender.isNullOrEmpty()) message.message else "$sender: ${message.message}")
            }
            val last = adapter.count - 1
            if (last >= 0) {
                // If initialAnimate was set, the first update with rows scrolls smoothly and
                // clears it; every other update jumps straight to the last row.
                if (initialAnimate.getAndSet(false)) listView?.smoothScrollToPosition(last) else listView?.setSelection(last)
            }
        }
    }
}
