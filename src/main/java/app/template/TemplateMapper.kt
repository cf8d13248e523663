/*
 * Sorts messages by template status. Messages that MediaTypeResolver cannot resolve are kept, each
 * gets a MediaKind from SettingsSource checks, and those still needing work are sent to the
 * executor as a MessageSendTask. settings and worker are typed Any and cast in mapTemplates, so
 * only the SettingsSource/ExecutorService constructor supplies what it needs.
 */
package app.template

import android.widget.FrameLayout
import app.callback.Callback
import logging.Logger as AppLogger
import app.media.MediaTypeResolver
import app.message2.BaseMessage
import app.settings2.SettingsSource
import app.status.MediaKind
import app.task.MessageSendTask
import java.util.ArrayList
import java.util.concurrent.ExecutorService

/**
 * 메시지 목록에서 템플릿 메시지를 골라 상태를 지정하고, 캐시되지 않은 메시지는 worker 로 넘긴다.
 */
class TemplateMapper : Callback {

  private var settings: Any? = null
  private var worker: Any? = null

  constructor(root: FrameLayout, container: FrameLayout) {
    settings = root
    worker = container
  }

  constructor(settings: SettingsSource?, worker: ExecutorService) {
    this.settings = settings
    this.worker = worker
  }

  constructor()

  /**
   * Returns the unresolved messages on every path and sets kinds on them in place. The submitted
   * task runs later, so the result does not wait for it. Example: 5 messages with 3 unresolved, 2
   * passing isCached and 1 of those enabled and valid gives 3 returned: 1 CACHED, 1
   * NOT_APPLICABLE, and 1 left LOADING and sent to the worker.
   */
  fun mapTemplates(
    messages: ArrayList<BaseMessage>,
    callback: (String) -> Unit,
  ): ArrayList<BaseMessage> {
    val source = settings as SettingsSource?
    val started = System.currentTimeMillis()
    val mutable = ArrayList<BaseMessage>()
    val templates = ArrayList<BaseMessage>()
    val templateNotApplicables = ArrayList<BaseMessage>()
    val cached = ArrayList<BaseMessage>()
    val notCached = ArrayList<BaseMessage>()

    try {
      // total message 중 mutable message 만 필터링
      mutable.addAll(messages.filter { message -> MediaTypeResolver.resolve(message) == null })
      AppLogger.info("1. filter mutable template message status result >> total[${messages.size}], mutable[${mutable.size}]")

      if (mutable.isEmpty()) {
        return mutable
      }

      // mutable 중 template 에 해당하는 message 만 필터링
      mutable.forEach { message ->
        // 조회 결과에 따라 템플릿 메시지를 분기 처리
        if (source!!.isCached(message)) {
          templates.add(message)
        } else {
          templateNotApplicables.add(message)
        }
      }

      templates.forEach { message ->
        MediaTypeResolver.setKind(message, MediaKind.LOADING)
      }
      templateNotApplicables.forEach { message ->
        MediaTypeResolver.setKind(message, MediaKind.NOT_APPLICABLE)
      }
      AppLogger.info("2. filter template message result >> mutable[${mutable.size}], template messages[${templates.size}], not template messages[${templateNotApplicables.size}]")

      if (templates.isEmpty()) {
        return mutable
      }

      // template message 중 cached 된 것과 cached 되지 않은 것을 분리
      templates.forEach { message ->
        // 조회 결과에 따라 템플릿 메시지를 분기 처리
        if (source!!.isEnabled(message)) {
          cached.add(message)
        } else {
          notCached.add(message)
        }
      }

      // Messages that passed isEnabled become CACHED, or NOT_APPLICABLE if isValid rejects them.
      // The remaining templates keep LOADING.
      cached.forEach { message ->
        val key = message
        val kind = when {
          source!!.isValid(key).not() -> {
            AppLogger.warn("This template message is not supported. key=${source.getLabel(key)}")
            MediaKind.NOT_APPLICABLE
          }

          else -> MediaKind.CACHED
        }
        MediaTypeResolver.setKind(message, kind)
      }
      AppLogger.info("3. filter not cached template keys result >> template messages[${templates.size}], cached[${cached.size}], not cached[${notCached.size}]")

      if (notCached.isEmpty()) {
        return mutable
      }

      // cached 되지 않은 message 는 worker 에서 처리
      println(">> filter mutable template message status result >> total[${messages.size}], mutable[${mutable.size}]")
      // The task receives this mapper and the callback, and submit returns without waiting for it.
      val task = MessageSendTask(
        targetMessages = notCached,
        mapper = this,
        listener = callback)
      (worker as ExecutorService).submit(task)
    } finally {
      // The finally block logs the elapsed time on every exit, including the early returns.
      AppLogger.info("mapTemplate[size:${messages.size}] took ${System.currentTimeMillis() - started}ms")
    }

    return mutable
  }
}
