package app.message3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import binding.LayoutBinding
import api.ResultCallback
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import channel.FeedChannel
import app.channel.GroupChannel
import app.channel.OpenChannel
import channel.ResultHandler
import com.cyvavik.gorgulho.R
import command.UpdateMessageCommand
import command.UpdateMessageResponse
import exception.ApiError
import exception.MissingFieldException
import factory.LazyValueFactory
import inject.ProviderFactory
import app.channel.listener.BaseChannelEventListener
import listener.GroupChannelEventListener
import app.channel.listener.OpenChannelEventListener
import logging.Logger
import chat.sync2.ChannelManager
import manager.InternalChannelHandler
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message2.UserMessage
import persistence.EventRepository
import print.Strings
import protocol.ReceivedCommand
import app.provider.TypedValueProvider
import app.result.ChannelResult
import scheduling.TaskScheduler
import scheduling.UploadInitializer
import sync.SyncGuard
import app.util.ValueSource
import java.util.concurrent.Executor

/**
 * The roles of the OgPreviewViewHolder class that nothing in the project uses, moved here
 * verbatim: the chat UI kit's view binding of the og-tag preview (inflate) and a provider factory
 * of an upload initializer (get). Nothing references this file, so it stays out of the build.
 */
class OgPreviewViewHolderRoles(
  val executorProvider: Any?,
  val dataSourceProvider: Any?,
  val repositoryProvider: Any?,
  val handlerProvider: Any?
) : LayoutBinding, ProviderFactory {

  /**
   * Builds a new UploadInitializer from the four providers on every call. Any provider of the
   * wrong type fails here with ClassCastException.
   */
  override fun get(): Any {
    val executor = (executorProvider as TypedValueProvider).get() as Executor
    val eventRepository = (dataSourceProvider as TypedValueProvider).get() as EventRepository
    val scheduler = (repositoryProvider as LazyValueFactory).get() as TaskScheduler
    val guard = (handlerProvider as TypedValueProvider).get() as SyncGuard
    return UploadInitializer(executor, eventRepository, scheduler, guard)
  }

  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater, viewGroup: ViewGroup): OgPreviewViewHolderRoles {
      // The view is inflated detached and then added by hand, so it is appended as the last child
      // of viewGroup.
      val view = inflater.inflate(R.layout.sb_view_ogtag, viewGroup, false)
      viewGroup.addView(view)
      // id of the first required child that could not be found
      var missingId = R.id.contentBarrier
      if ((ValueSource.findViewRecursive(R.id.contentBarrier, view) as Barrier?) != null) {
        missingId = R.id.ivOgImage
        val ivOgImage = ValueSource.findViewRecursive(R.id.ivOgImage, view) as ImageView?
        if (ivOgImage != null) {
          missingId = R.id.ivOgImageOverlay
          if ((ValueSource.findViewRecursive(R.id.ivOgImageOverlay, view) as ImageView?) != null) {
            missingId = R.id.phOgBottom
            if ((ValueSource.findViewRecursive(R.id.phOgBottom, view) as Placeholder?) != null) {
              missingId = R.id.phOgTop
              if ((ValueSource.findViewRecursive(R.id.phOgTop, view) as Placeholder?) != null) {
                missingId = R.id.tvOgDescription
                val tvOgDescription = ValueSource.findViewRecursive(R.id.tvOgDescription, view) as TextView?
                if (tvOgDescription != null) {
                  missingId = R.id.tvOgTitle
                  val tvOgTitle = ValueSource.findViewRecursive(R.id.tvOgTitle, view) as TextView?
                  if (tvOgTitle != null) {
                    missingId = R.id.tvOgUrl
                    val tvOgUrl = ValueSource.findViewRecursive(R.id.tvOgUrl, view) as TextView?
                    if (tvOgUrl != null) {
                      // The root must be a ConstraintLayout; any other root type throws
                      // ClassCastException.
                      view as ConstraintLayout
                      return OgPreviewViewHolderRoles(ivOgImage, tvOgDescription, tvOgTitle, tvOgUrl)
                    }
                  }
                }
              }
            }
          }
        }
      }
      val resourceName = view.resources.getResourceName(missingId)
      // Names the first required view, in lookup order, that was missing from the inflated layout.
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }
  }
}
