/*
 * Serves three callback roles from one object, and each role reads the two constructor values
 * differently: a file download starting, a database job that checks cached entries, and the result
 * of a user invite. Each method casts first and second to the types its role needs. An instance
 * therefore works only with the method whose types it was built with; any other call fails with a
 * ClassCastException.
 */
package app.callbacks

import android.content.Intent

import logging.Logger as AppLogger
import app.channel.BaseChannel
import app.channel.GroupChannel
import exception.ApiError
import app.message2.FileMessage
import app.store.Clearable
import app.store.EventStore
import app.ui.fragments.DownloadFileTask
import app.ui.fragments.FileAttachmentFragment
import app.ui.fragments.InviteUserFragment
import app.ui.fragments.UserListFragment
import app.ui.interfaces.FileDownloadCallback
import app.ui.utils.TaskQueue

import com.sendbird.uikit.activities.ChannelActivity
import com.cyvavik.gorgulho.R

class ChannelActionCallback(val first: Any?, val second: Any?) :
    BaseDataSource.DbJob<Clearable, Any?>, UserListFragment.InviteHandler, FileDownloadCallback {
    override fun onFileDownloadStarted() {
        val channelFragment = first as FileAttachmentFragment
        val message = second as FileMessage
        // The toast is shown before the download task is queued, and the task gets the same
        // fragment and message.
        channelFragment.toastSuccess(R.string.sb_text_toast_success_start_download_file)
        TaskQueue.submit(
            DownloadFileTask(channelFragment, message)
        )
    }

    override fun execute(dao: Clearable): Any? {
        val channel = first as BaseChannel
        val parsedMessages = second as List<*>
        val cacheStore = dao as EventStore
        // The answer is whatever hasEntries returns for this channel's URL and the message list.
        return cacheStore.hasEntries(channel.channelUrl(), parsedMessages)
    }

    override fun onUserInvited(error: ApiError?) {
        val fragment = first as InviteUserFragment
        // A null second value means there is no channel to open; any non-null value must be a
        // GroupChannel.
        val channel: BaseChannel? = second as GroupChannel?

        if (error != null) {
            fragment.toastError(R.string.sb_text_error_invite_member)
            AppLogger.e(error)
            return
        }

        if (channel != null) {
            AppLogger.d(">> InviteUserFragment::onNewUserInvited()")
            // Navigation runs only while isFragmentAlive returns true; requireContext throws for a
            // fragment that is not attached to a context.
            if (fragment.isFragmentAlive()) {
                val intent = ChannelActivity.q(fragment.requireContext(), channel.url)
                // CLEAR_TOP brings an existing instance of the activity in the task to the top and
                // closes the activities above it, instead of stacking a second instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                fragment.startActivity(intent)
            }
        }
    }
}
