package app.callbacks

import android.view.View
import camera.CaptureSessionBase
import concurrent.PendingResult
import diagnostics.CameraLog
import exception.ApiError
import fragment.MemberListFragment
import futures.AsyncTransform
import futures.FutureHelpers
import futures.ImmediateFutures
import imaging.CaptureSurface
import java.util.Collections
import app.ui.callback.ChannelItemListener
import model.UserItem
import app.store.Clearable
import app.store.EventStore
import uiactions.FragmentCompleteHandler
import viewmodel.ChannelViewModel
import viewmodel.MemberListViewModel
import viewmodel.UsersUpdateHandler
import views.SoftInputUtils

/**
 * The branches of SurfaceCaptureTask that serve CameraX and the chat UI kit's member list, whose
 * classes this project does not have; kept out of the build until they exist.
 */
class UiKitSurfaceCaptureTask(val first: Any?, val second: Any?):
    ChannelItemListener, AsyncTransform {

    /**
     * Fails the future when the list is empty or holds a null entry. Otherwise the surface list is
     * passed through.
     */
    override fun apply(result: Any?): PendingResult<*> {
        val status = first as CaptureSessionBase
        val surfacesAndAnalysis = second as ArrayList<*>

        val surfaceList = result as List<*>
        CameraLog.debug("SyncCaptureSessionBase", "[$status] getSurface done with results: $surfaceList")

        if (surfaceList.isEmpty()) {
            return ImmediateFutures.Failed<Any?>(
                IllegalArgumentException(
                    "Unable to open capture session without surfaces"
                )
            )
        }
        // A null entry marks a closed surface. The same index in `second` names its
        // CaptureSurface, so both lists must be in the same order.
        val indexOfNullSurface: Int = surfaceList.indexOf(null)
        if (indexOfNullSurface != -1) {
            val deferrableSurface = surfacesAndAnalysis[indexOfNullSurface] as CaptureSurface
            return ImmediateFutures.Failed<Any?>(
                CaptureSurface.SurfaceClosedException(
                    "Surface closed",
                    deferrableSurface
                )
            )
        }
        return FutureHelpers.immediate(surfaceList)
    }

    override fun onMenuAction(view: View?, position: Int, item: Any?) {
        val fragment = first as MemberListFragment
        val userItem = second as UserItem
        // The keyboard is hidden first, even when the channel turns out to be missing.
        if (fragment.isKeyboardShown()) {
            SoftInputUtils.hideKeyboard(fragment.requireContext())
        }
        val viewModel: ChannelViewModel = fragment.viewModel as MemberListViewModel
        val userId = userItem.user.userId
        val handler = FragmentCompleteHandler(6, fragment)
        val channel = viewModel.channel
        // A missing channel is reported as an ApiError through the same handler that receives
        // the update result.
        if (channel == null) {
            handler.onComplete(ApiError("channel instance not exists", 0))
            return
        }
        // The single user id is wrapped in a one-element list.
        channel.updateUsers(Collections.singletonList(userId), UsersUpdateHandler(handler))
    }
}
