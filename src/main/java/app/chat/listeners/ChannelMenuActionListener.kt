/*
 * Turns menu clicks into actions. onMenuItemSelected takes owner as the h2_2 fragment and target
 * as the o0_2 channel data, then branches on the ordinal of the chosen item: ordinals 0 to 2 start
 * a list activity for the channel, and ordinal 3 sends a request whose flag is the inverse of
 * channelData.m. c takes owner as the message and target as the listener, and passes them to the
 * menu's handler.
 */
package app.chat.listeners

import android.view.View
import app.callbacks.z0_2
import com.sendbird.uikit.activities.BannedUserListActivity
import com.sendbird.uikit.activities.MutedMemberListActivity
import com.sendbird.uikit.activities.OperatorListActivity
import com.cyvavik.gorgulho.R
import oe.h2_2
import app.collections.k2_2
import app.collections.l2_2
import app.collections.m2_2
import app.channel.o0_2

class ChannelMenuActionListener(
    val owner: Any?,
    val target: Any?
) : xd.b_2 {
    /**
     * Returns false when the fragment has no context or the ordinal is above 3.
     */
    fun onMenuItemSelected(view: View?, item: Enum<*>, data: Any?): Boolean {
        val fragment = owner as h2_2
        val channelData: ub.n_2 = target as o0_2
        val menuItem = item as nf.y_2.a_2
        jf.a_2.d("++ %s item clicked", menuItem.name)
        val parent = fragment.context
        if (parent != null) {
            // Branches follow the declaration order of nf.y_2.a_2, so reordering its constants
            // changes which action a click runs.
            val ordinal = menuItem.ordinal
            return when (ordinal) {
                0 -> {
                    OperatorListActivity.a
                    ie.j_2.a
                    // The activity gets channelData.e under KEY_CHANNEL_URL and the app theme
                    // under KEY_THEME_RES_ID; ordinals 1 and 2 repeat this with their own activity
                    // class.
                    val intent = je.a_2.b(
                        parent,
                        OperatorListActivity::class.java,
                        "KEY_CHANNEL_URL",
                        channelData.e,
                    )
                    intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird)
                    fragment.startActivity(intent)
                    true
                }

                1 -> {
                    MutedMemberListActivity.a
                    ie.j_2.a
                    val intent = je.a_2.b(
                        parent,
                        MutedMemberListActivity::class.java,
                        "KEY_CHANNEL_URL",
                        channelData.e,
                    )
                    intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird)
                    fragment.startActivity(intent)
                    true
                }

                2 -> {
                    BannedUserListActivity.a
                    ie.j_2.a
                    val intent = je.a_2.b(
                        parent,
                        BannedUserListActivity::class.java,
                        "KEY_CHANNEL_URL",
                        channelData.e,
                    )
                    intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird)
                    fragment.startActivity(intent)
                    true
                }

                3 -> {
                    // When channelData.m is true, the request carries false and is sent with
                    // bc.q_2 of kind 4 around l2_2; otherwise it carries true and is sent with
                    // z0_2 around k2_2.
                    channelData.b()
                    val muted = channelData.m
                    // Without a context nothing is sent, yet the click still counts as handled.
                    if (fragment.context != null) {
                        if (muted) {
                            val viewModel = fragment.w as m2_2
                            viewModel.C.j(true)
                            val channel = viewModel.w
                            val handler = l2_2(0, viewModel)
                            val request = pc.b_2(channel.e, false)
                            channel.a.b.h().f(
                                request,
                                bc.q_2(4, channel, handler),
                            )
                            return true
                        }
                        val viewModel = fragment.w as m2_2
                        viewModel.C.j(true)
                        val channel = viewModel.w
                        val handler = k2_2(viewModel)
                        val request = pc.b_2(channel.e, true)
                        channel.a.b.h().f(
                            request,
                            z0_2(channel, handler),
                        )
                    }
                    true
                }
                else -> false
            }
        }
        return false
    }

    override fun c(
        view: View?,
        menu: fe.z_2,
    ) {
        val message = owner as ld.e_2
        val listener = target as pe.o_2
        f_2.i
        val handler = menu.b()
        // When menu.b() is null the click is dropped; otherwise the listener reaches the handler
        // wrapped in a UiKitEventDispatcher of kind 0.
        if (handler != null) {
            handler.a(view, message, UiKitEventDispatcher(0, listener))
        }
    }
}
