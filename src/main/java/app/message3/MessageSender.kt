/*
 * Sends user, file and multiple-file messages for a channel, resends or edits failed ones, loads
 * message pages and change logs, and starts, stops and clears the auto resender. Every send
 * follows one path: build or copy a PENDING message, persist it through submitPendingMessage, fail
 * early if no user is connected, then hand a command to the request queue or, for file messages,
 * to the per-channel FileMessageSendQueue. Outcomes come back through onSendMessageSucceeded and
 * onSendMessageFailed, which post SendSuccessTask or FailedMessageResend to the shared executor.
 * For a local file, the queue item is enqueued before the upload. The upload result then rebuilds
 * or removes the item, and dispatcher.sendNext moves the channel's queue on.
 */
package app.message3

import android.webkit.MimeTypeMap
import api.ResultCallback
import api.SyncMode
import app.cache.fileSizeInt
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.ChannelLoadCallbackHandler
import app.channel.ChannelResultHandler
import app.channel.listener.CompletionCallbackHandler
import app.channel.FeedChannel
import app.channel.FileMessageResendHandler
import app.channel.GroupChannel
import app.channel.MultipleFilesResendHandler
import app.channel.MultipleFilesResultHandler
import app.channel.MultipleFilesUploadHandler
import app.channel.OpenChannel
import app.channel.ReactionHandler
import app.channel.UserMessageHandler
import app.channel.UserMessageResendHandler
import app.channel.UserMessageUpdateHandler
import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageExtHandler
import app.channel.listener.ChannelMessageHandler
import app.channel.listener.FileInfoUploadHandler
import app.channel.listener.FileUploadHandler
import app.channel.listener.MessageCompletionHandler
import app.channel.listener.MessageQueryResultHandler
import app.channel.listener.ChannelMessageOffsetHandler as ProgressHandler
import app.connect.CacheSessionState
import app.chat.listeners.CallbackDispatcher
import chat.sync2.ChannelManager
import app.command2.ReceiveCommand
import exception.MalformedDataException
import exception.MissingFieldException
import exception.ApiError
import exception.SessionStateException
import app.json.getBooleanOrDefault
import app.json.getIntOrDefault
import app.json.getJsonArrayOrNull
import app.json.getObjectListOrEmpty
import app.json.getStringOrDefault
import app.message.FileMessageParams
import app.message.BaseMessageResult as SendMessageResponse
import app.message.TranslatedMessageParams
import app.message.UpdateUserMessageParams
import app.message.UserMessageSendTask
import app.message2.BaseMessage
import app.callbacks.UpsertResult
import app.message2.FileMessage
import app.message2.MessageMapper
import app.message2.MultipleFilesMessage
import app.message2.SendStatus
import app.message2.UserMessage
import app.message3.FileMessageSendQueue.QueueItem
import app.params.MessageChangeLogsParams
import app.params.MessageListParams
import app.reaction.ReactionResultHandler
import app.reaction.ReactionUpdateResultHandler
import app.request.api.FileUploadRequest
import app.request.api.MessageChangeLogsRequest
import app.request.api.MessageKeyRequest
import app.request.api.MessageListRequest
import app.request.api.MessageSyncSource
import app.request.api.ReactionRequest
import app.request.api.ReactionUpdateRequest
import app.result.ChannelResult
import app.result.ChannelResult.ChannelError
import app.result.ChannelResult.ChannelSuccess
import app.result.LoopBound as Either
import app.result.LoopBound.Left
import app.result.LoopBound.Right
import app.runtime.AppUtils
import logging.LogTag
import logging.Logger
import com.google.android.gms.internal.measurement.ExecutorHelpers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.params.UploadableFileUrlInfo
import app.params.UploadableFileInfo
import app.params.FileMessageCreateParams
import app.params.MultipleFilesMessageCreateParams
import app.params.UserMessageCreateParams
import app.params.UserMessageUpdateParams
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import kotlin.concurrent.withLock

/**
 * Implements MessageDispatcher over the session state, the channel manager and an optional auto
 * resender. When autoResender is null, the connect, disconnect and cache-clearing hooks return at
 * once and do nothing.
 */
internal class MessageSender(
    val context: CacheSessionState,
    val repository: ChannelManager,
    val autoResender: AutoResender?,
) : MessageDispatcher {
    /**
     * Holds the file and multiple-file send items per channel. Items are added with enqueue and
     * dropped with remove when an upload fails. Every upload outcome below calls sendNext(channel)
     * afterwards, except a failed multiple files upload, which only removes its item.
     */
    val dispatcher = FileMessageSendQueue(context, repository)
    /**
     * Runs the tasks posted by onSendMessageSucceeded, onSendMessageFailed and
     * submitPendingMessage.
     */
    val executor: ExecutorService = app.executor.NamedExecutor.create("msm-m")

    /**
     * Holds one upload executor per multiple files message, keyed by its requestId. An entry is
     * added when the upload loop starts and removed once the loop runs out of files or hits a
     * failed upload.
     */
    val uploadExecutors: ConcurrentHashMap<String, ExecutorService> = ConcurrentHashMap()

    fun onSendMessageSucceeded(
        channel: BaseChannel,
        message: BaseMessage,
        fromFallbackApi: Boolean,
        handler: Any?,
    ) {
        // The status is set before the task is queued, so the message already reads SUCCEEDED by
        // the time SendSuccessTask runs.
        message.sendStatus = SendStatus.SUCCEEDED
        ExecutorHelpers.submitIfEnabled(executor, SendSuccessTask(handler, message, this, channel, fromFallbackApi))
    }

    /**
     * Turns the raw upload response into either the uploaded file's url info (Left) or an error
     * (Right). Missing fields fall back to defaults: url to an empty string, file_size to -1,
     * require_auth to false and thumbnails to null. File name and mime type come from the request,
     * not from the response.
     */
    fun handleUploadFileResult(
        command: FileUploadRequest,
        result: ChannelResult<JsonObject>,
    ): Either<UploadableFileUrlInfo, ApiError> {
        val requestId = command.requestId
        val core = context.core
        return when (result) {
            is ChannelSuccess -> {
                Logger.d("uploadFile: upload file succeeded [$requestId]")

                val json = result.value
                val url: String = json.getStringOrDefault("url", "")
                val fileSize: Int = json.getIntOrDefault("file_size", -1)
                val thumbnail: JsonArray? = json.getJsonArrayOrNull("thumbnails")
                val requireAuth = json.getBooleanOrDefault("require_auth", false)

                val uploadableFileUrlInfo = UploadableFileUrlInfo(url, thumbnail, requireAuth, fileSize, command.fileName, command.mimeType)

                Left(uploadableFileUrlInfo)
            }
            is ChannelError -> {
                Logger.d("uploadFile: upload file failed [$requestId]")

                val apiError = result.error
                // Only with the local cache enabled is error code 800120 wrapped in a new ApiError
                // with code 800200 that also carries the original error. The same 800120 error
                // with caching off, or any other code, is passed through unchanged.
                val exception = if (context.useLocalCache.get() && apiError.code == 800120) {
                    ApiError(
                        "Internet is not available before uploading a file.",
                        800200,
                        apiError
                    )
                } else {
                    apiError
                }

                Right(exception)
            }
        }
    }

    /**
     * Resends a pending multiple files message using the create params stored on it. Only a
     * message without a server id (messageId 0 or less) is accepted. Unlike mergeMessage, it skips
     * validateResendMessage and passes no upload progress handler.
     */
    override fun handleUpdate(
        channel: GroupChannel,
        pendingMessage: MultipleFilesMessage,
        messageSendHandler: MultipleFilesResultHandler,
    ) {
        if (pendingMessage.messageId > 0) {
            Logger.d("Invalid arguments. Cannot resend a succeeded message.")
            messageSendHandler.onResult(
                null,
                MissingFieldException("Cannot resend a succeeded multiple files message.")
            )
            return
        }

        // Set before the params check, so even a message rejected for missing params keeps this
        // channel's url.
        pendingMessage.channelUrl = channel.groupChannelUrl
        val params = pendingMessage.createParams
        if (params == null) {
            messageSendHandler.onResult(
                null,
                MissingFieldException("Cannot send a message without params.")
            )
            return
        }

        sendMultipleFilesMessage(
            channel,
            params,
            pendingMessage,
            null,
            messageSendHandler
        )
    }

    /**
     * Creates or copies a file message, persists it as pending and queues its send. A url source
     * is queued with a ready command, while a local file is uploaded first and its result decides
     * whether the queued command is rebuilt or removed. Returns null only when the file source
     * fails validation or the message cannot be created. In every later case it returns the
     * pending message, even if the send has already been failed.
     */
    fun sendFileMessageWithParams(
        channel: BaseChannel,
        params: FileMessageCreateParams,
        resendingFileMessage: FileMessage?,
        messageSendHandler: ChannelMessageHandler?,
    ): FileMessage? {
        // Reading fileUrlOrFile may throw ApiError. The error then goes to the handler, and no
        // message is created or persisted.
        try {
            // reading the file source validates the params
            params.fileUrlOrFile
        } catch (e: ApiError) {
            Logger.d("onValidationFailed: exception: $e")

            when {
                // The typed null casts choose which onResult overload is called. A
                // FileUploadHandler is checked first, so it receives the UserMessage-typed one.
                messageSendHandler is FileUploadHandler -> messageSendHandler.onResult(null as UserMessage?, e)
                messageSendHandler != null -> messageSendHandler.onResult(null, e)
                messageSendHandler is ChannelEventHandler -> messageSendHandler.onResult(null as MultipleFilesMessage?, e)
                else -> Logger.w("Failed validation for unsendable message from SDK: $messageSendHandler")
            }
            return null
        }

        // A resend builds a new FileMessage from the old one's JSON, copies its extras, and resets
        // it to PENDING with the current time. The caller's instance is not modified here.
        val fileMessage: FileMessage = if (resendingFileMessage != null) {
            val extras = resendingFileMessage.extras
            FileMessage(resendingFileMessage.context ?: context, resendingFileMessage.channelManager ?: repository, resendingFileMessage.toJson()).apply {
                this.extras.putAll(extras)
                sendStatus = SendStatus.PENDING
                updatedAt = System.currentTimeMillis()
            }
        } else {
            // If creating the message throws, null is returned without calling the handler.
            try {
                createFileMessage(channel, params)
            } catch (e: ApiError) {
                return null
            }
        }

        // Persisting happens before the connection check, so a message sent while disconnected is
        // still stored as pending and then failed through onSendMessageFailed.
        submitPendingMessage(channel, fileMessage)
        if (context.currentUser == null) {
            onSendMessageFailed(
                channel,
                fileMessage,
                SessionStateException("Connection must be made before you send message."),
                messageSendHandler
            )
            return fileMessage
        }
        // If the upload info cannot be built, the already persisted pending message is returned
        // and the handler is not called.
        val fileInfo = try {
            params.getOrCreateUploadableFileInfo()
        } catch (_: ApiError) {
            return fileMessage
        }

        // The sync task is given onSendMessageSucceeded and onSendMessageFailed to report the send
        // outcome with.
        val syncTask = FileMessageSyncTask(
            channel,
            fileMessage,
            fileInfo,
            messageSendHandler,
            ::onSendMessageSucceeded,
            ::onSendMessageFailed
        )
        // The item starts with a command built from the current params. For a url source this
        // command stays as is; for a local file it is rebuilt after the upload succeeds.
        val queueItem = QueueItem(
            syncTask,
            params.useFallbackApi,
            AppUtils.buildFileMessage(syncTask, params),
            syncTask::onFileMessageSent
        )
        // The item is enqueued before any upload starts, so this message holds its place in the
        // channel's send order while its file is still uploading.
        dispatcher.enqueue(channel, queueItem)
        val urlOrFile = fileInfo.fileUrlOrFile
        // Right holds a local File that must be uploaded. A Left url skips this block, and the
        // enqueued item keeps its first command.
        if (urlOrFile is Right) {
            // Progress is forwarded only to ProgressHandler or ChannelMessageExtHandler handlers.
            // For any other handler, the upload request gets null and reports no progress.
            val messageResultHandler = if (messageSendHandler !is ProgressHandler
                && messageSendHandler !is ChannelMessageExtHandler
            ) null else CallbackDispatcher(4, this, messageSendHandler)
            val requestId = fileMessage.requestId
            val file = urlOrFile.value
            val fileName = params.fileName
            val mimeType = params.mimeType
            val thumbnailSizes = params.thumbnailSizes
            val channelUrl = channel.url
            // Runs once per upload outcome. Success stores the url info on the sync task and
            // rebuilds the command so it carries the uploaded url. Failure drops the item from the
            // queue and fails the message. Either way, sendNext then lets the channel's queue
            // continue.
            val listener: (result: Either<UploadableFileUrlInfo, ApiError>) -> Unit = { result ->
                when (result) {
                    is Left -> {
                        val uploadableFileUrlInfo = result.value
                        Logger.d("sendFileMessage: upload file succeeded [$${fileMessage.requestId}]. uploadableFileUrlInfo: $uploadableFileUrlInfo")
                        syncTask.uploadableFileInfo.uploadableFileUrlInfo = uploadableFileUrlInfo
                        queueItem.command = AppUtils.buildFileMessage(syncTask, params)
                    }
                    is Right -> {
                        val error = result.value
                        Logger.d("sendFileMessage: upload file failed [${fileMessage.requestId}]. error: $error")
                        dispatcher.remove(channel, queueItem)
                        onSendMessageFailed(channel, fileMessage, error, messageSendHandler)
                    }
                    else -> {}
                }
                dispatcher.sendNext(channel)
            }
            // A missing file, missing app info or an oversized file goes through the same
            // listener, synchronously. The queue item is therefore removed, the message failed and
            // sendNext still called, without any network request.
            validateFile(file)?.let {
                listener(Right(it))
                return fileMessage
            }
            // The message's requestId ties this upload to the pending message. The channel url and
            // current user id are sent along with it.
            val fileUploadRequest = FileUploadRequest(
                requestId,
                file,
                fileName,
                mimeType,
                thumbnailSizes,
                channelUrl,
                messageResultHandler,
                context.getCurrentUserId()
            )
            // The upload is asynchronous, so this method returns the pending message before the
            // callback fires.
            context.core.requestQueue().sendWithCallback(fileUploadRequest, object : ResultCallback<JsonObject> {
                override fun onResult(result: ChannelResult<JsonObject>) = listener(handleUploadFileResult(fileUploadRequest, result))
            })
        }
        return fileMessage
    }

    /**
     * Checks, in order, that the file exists (800110), that app info is present
     * (SessionStateException), and that the file length is not above uploadSizeLimit (800260).
     * Null means the upload may proceed. For example, a 12 MB file with a 10 MB limit returns the
     * 800260 error.
     */
    fun validateFile(file: File): ApiError? {
        if (!file.exists()) {
            return ApiError("File does not exist at path ${file.absolutePath}.", 800110)
        }
        val cacheState = context.cacheState
        if (cacheState == null) {
            val exception = SessionStateException("appInfo is not set when checked before trying to upload a file message.")
            Logger.w(exception.message)
            return exception
        }
        if (cacheState.uploadSizeLimit < file.length()) {
            return ApiError("Please check file size before sending using SendbirdChat.appInfo.uploadSizeLimit.", 800260)
        }

        return null
    }

    /**
     * Only PENDING messages not registered for auto resend are persisted. A resend copy just set
     * to PENDING passes, while a message already registered for auto resend is skipped.
     */
    fun submitPendingMessage(
        channel: BaseChannel,
        pendingMessage: BaseMessage
    ) {
        if (pendingMessage.sendStatus == SendStatus.PENDING && !pendingMessage.isAutoResendRegistered) {
            ExecutorHelpers.submitIfEnabled(executor, PersistMessageTask(this, channel, pendingMessage))
        }
    }

    /**
     * Fresh send: no message to resend is passed, so sendUserMessageInternal builds a new
     * UserMessage from params.
     */
    override fun sendUserMessage(
        channel: BaseChannel,
        params: UserMessageCreateParams,
        messageSendHandler: UserMessageHandler,
    ): UserMessage {
        return sendUserMessageInternal(
            channel,
            params,
            null,
            messageSendHandler
        )
    }

    /**
     * Sends a ReactionRequest for the message id and key. It flags whether the channel is an open
     * channel and takes the user id from requireUserId. The outcome reaches completionHandler
     * through ReactionResultHandler.
     */
    override fun cancelPendingMessage(
        channel: BaseChannel,
        message: BaseMessage,
        key: String,
        completionHandler: CompletionCallbackHandler,
    ) {
        val request = ReactionRequest(
            channel is OpenChannel,
            channel.url,
            message.messageId,
            key,
            context.requireUserId()
        )
        context.core.requestQueue().sendWithCallback(request, ReactionResultHandler(completionHandler, this))
    }

    /**
     * Resends a user message that has no server id. Unlike updateFileMessage, none of the other
     * validateResendMessage checks run first.
     */
    override fun retryFailedMessage(
        channel: BaseChannel,
        message: UserMessage,
        messageSendHandler: ChannelResultHandler,
    ) {
        if (message.messageId > 0) {
            Logger.d("Invalid arguments. Cannot resend a succeeded message.")
            messageSendHandler.onResult(
                null,
                MissingFieldException("Cannot resend a succeeded user message.")
            )
            return
        }

        message.channelUrl = channel.url
        // Stored create params are reused only for messages that did not come from the server.
        // Otherwise, or when none are stored, params are rebuilt from the message itself.
        val params = if (!message.messageOrigin.isFromServer()) message.createParams else null
        sendUserMessageInternal(
            channel,
            params ?: UserMessageCreateParams(message),
            message,
            messageSendHandler
        )
    }

    /**
     * Cancels every resend future, marks all queued messages failed in the data source, and
     * reports each one as a PENDING_TO_FAILED upsert. It then empties the queue. All of this runs
     * on the resender's monitor, the same one clearPendingMessages and onDisconnected take, so
     * these calls do not interleave.
     */
    override fun clearCache() {
        val resender = autoResender ?: return
        synchronized(resender) {
            Logger.devWithTag(LogTag.AUTO_RESENDER, "clearAll")
            resender.futures.forEach { it.cancel(true) }
            resender.futures.clear()
            // The queue is copied to a list for marking and cleared only after the change is
            // enqueued, so the reported failures match exactly what was queued.
            val failedMessages = resender.channelManager.dataSource.markMessagesFailed(resender.queue.toList())
            resender.channelManager.enqueueBlockingChange {
                failedMessages.forEach { onUpserted(UpsertResult(it, it, UpsertResult.Type2.PENDING_TO_FAILED)) }
            }
            resender.queue.clear()
        }
    }

    /**
     * Marks the resender running and calls resendHead on its monitor. It adds nothing to the
     * queue; onConnected is what fills it.
     */
    override fun clearPendingMessages() {
        Logger.d("startAutoResender() called. auto resender exists: ${autoResender != null}")
        val resender = autoResender ?: return
        synchronized(resender) {
            Logger.devWithTag(LogTag.AUTO_RESENDER, "onConnected")
            resender.running.set(true)
            resender.resendHead()
        }
    }

    /**
     * Resends a failed file message after the full validateResendMessage checks. If a check fails,
     * it reports the error and returns the given message rather than null. Otherwise
     * prepareAndSendFileMessage decides the result.
     */
    override fun copyUserMessage(
        channel: BaseChannel,
        fileMessage: FileMessage,
        messageSendHandler: ChannelMessageHandler?,
    ): FileMessage? {
        validateResendMessage(channel, fileMessage)?.let { exception ->
            messageSendHandler?.onResult(null, exception)
            return fileMessage
        }

        return prepareAndSendFileMessage(channel, fileMessage, messageSendHandler)
    }

    /**
     * Resends a multiple files message. Params are validated before the resend checks, and any
     * failure is reported to the handler and returns null. The optional handler receives per-file
     * upload progress.
     */
    override fun mergeMessage(
        channel: GroupChannel,
        multipleFilesMessage: MultipleFilesMessage,
        handler: MultipleFilesUploadHandler?,
        messageSendHandler: MultipleFilesResendHandler,
    ): MultipleFilesMessage? {
        val params = multipleFilesMessage.createParams
        validateMultipleFilesParams(params)?.let { exception ->
            messageSendHandler.onResult(null, exception)
            return null
        }
        validateResendMessage(channel, multipleFilesMessage)?.let { exception ->
            messageSendHandler.onResult(null, exception)
            return null
        }

        multipleFilesMessage.channelUrl = channel.groupChannelUrl
        if (params == null) {
            messageSendHandler.onResult(
                null,
                MissingFieldException("Cannot send a message without params.")
            )
            return null
        }

        return sendMultipleFilesMessage(channel, params, multipleFilesMessage, handler, messageSendHandler)
    }

    /**
     * Requires a current user; without one, the handler gets a SessionStateException and nothing
     * is sent. The update goes through the channel manager's request queue, with
     * OgPreviewViewHolder handling the reply.
     */
    override fun updateUserMessage(
        channel: BaseChannel,
        messageId: Long,
        params: UserMessageUpdateParams,
        messageUpdateHandler: UserMessageUpdateHandler,
    ) {
        if (context.currentUser == null) {
            val exception = SessionStateException("currentUser is not set when trying to update a user message.")
            Logger.w(exception.message)
            messageUpdateHandler.onResult(null, exception)
            return
        }

        val command = UpdateUserMessageParams(channel.url, messageId, params)
        repository.requestQueue.sendLazy(
            true,
            command,
            OgPreviewViewHolder(command, repository, channel, messageUpdateHandler)
        )
    }

    /**
     * The caller's thread waits on the request future, so ExecutionException or
     * InterruptedException from get() reach the caller. The page is parsed without writing to the
     * cache, and the continuity and hasNext values are filled only when requested.
     */
    @Throws(ApiError::class, InterruptedException::class, ExecutionException::class)
    override fun loadMessages(
        channel: BaseChannel,
        token: Either.Value<Long>,
        messageListParams: MessageListParams,
        source: MessageSyncSource,
        includeContinuous: Boolean,
        includeHasNext: Boolean,
    ): MessagePage {
        val request = MessageListRequest(
            channel is OpenChannel,
            channel.url,
            0L,
            token,
            messageListParams,
            source,
            includeContinuous,
            includeHasNext
        )

        // Blocks until the request finishes. A ChannelError is rethrown as its ApiError.
        @Suppress("UNCHECKED_CAST")
        val response = context.core.requestQueue().sendRequest(request, null).get() as ChannelResult<JsonObject>
        return when (response) {
            is ChannelSuccess -> {
                parseMessagesResponse(
                    channel,
                    includeContinuous,
                    includeHasNext,
                    response.value,
                    false
                )
            }
            is ChannelError -> throw response.error
        }
    }

    /**
     * Fetches change logs from a timestamp (Right) or a token (Left). Only a timestamp is
     * range-checked: Right(-1) is rejected at once with null results and false, while any Left
     * token is sent unchanged.
     */
    override fun loadPreviousMessages(
        channel: BaseChannel,
        messageOffset: Either<String, Long>,
        params: MessageChangeLogsParams,
        messageListHandler: MessageQueryResultHandler,
    ) {
        if (messageOffset is Right && messageOffset.value < 0L) {
            val e = MissingFieldException("ts should not be a negative value.")
            Logger.w(e.message)
            messageListHandler.onResult(null, null, false, null, e)
            return
        }
        val request = MessageChangeLogsRequest(
            channel is OpenChannel,
            channel.url,
            messageOffset,
            params.messagePayloadFilter,
            params.replyType,
            SyncMode.DEFAULT,
            context.getCurrentUserId()
        )
        context.core.requestQueue().sendWithCallback(
            request,
            MessageQueryResultHandlerAdapter(this, channel, messageListHandler)
        )
    }

    /**
     * Callback form of loadMessages: the reply goes to loadCallbackHandler through
     * ChannelLoadCallback. The includeContinuous and includeHasNext arguments are not passed to
     * the request.
     */
    override fun fetchChannelMessages(
        channel: BaseChannel,
        token: Either.Value<Long>,
        messageListParams: MessageListParams,
        source: MessageSyncSource,
        loadCallbackHandler: ChannelLoadCallbackHandler,
    ) {
        val request = MessageListRequest(
            channel is OpenChannel,
            channel.url,
            0L,
            token,
            messageListParams,
            source
        )
        context.core.requestQueue().sendWithCallback(
            request,
            ChannelLoadCallback(this, channel, loadCallbackHandler)
        )
    }

    /**
     * Fresh file send with no message to resend. It returns null only when validation or message
     * creation fails.
     */
    override fun sendFileMessage(
        channel: BaseChannel,
        params: FileMessageCreateParams,
        messageSendHandler: ChannelMessageHandler?,
    ): FileMessage? {
        return sendFileMessageWithParams(
            channel,
            params,
            null,
            messageSendHandler
        )
    }

    /**
     * Sends a MessageKeyRequest for the message id and key, with the user id from requireUserId.
     * The result reaches messageCancelHandler through ReactionUpdateResultHandler.
     */
    override fun cancelMessage(
        channel: BaseChannel,
        messageId: Long,
        reactionKey: String,
        messageCancelHandler: MessageCompletionHandler,
    ) {
        val request = MessageKeyRequest(channel is OpenChannel, channel.url, messageId, reactionKey, context.requireUserId())
        context.core.requestQueue().sendWithCallback(
            request,
            ReactionUpdateResultHandler(messageCancelHandler, this@MessageSender)
        )
    }

    /**
     * Adds every pending message the data source holds to the resender queue, reading them under
     * the data source lock. With the local cache off, nothing is added. This does not start the
     * resender; clearPendingMessages sets it running.
     */
    override fun onConnected() {
        val resender = autoResender ?: return
        val dataSource = resender.channelManager.dataSource.messageDataSource
        Logger.d(">> MessageDataSource::loadAllPendingMessages()")
        val pendingMessages: Collection<BaseMessage> = if (!dataSource.cacheManager.useLocalCache.get()) {
            emptyList()
        } else {
            dataSource.lock.withLock {
                dataSource.pendingByChannel.values.flatten()
            }
        }
        resender.queue.addAll(pendingMessages)
    }

    /**
     * Rejects only a message that already has a server id. The rest of validateResendMessage is
     * not run before prepareAndSendFileMessage.
     */
    override fun resendUserMessage(
        channel: BaseChannel,
        fileMessage: FileMessage,
        messageSendHandler: FileMessageResendHandler,
    ) {
        if (fileMessage.messageId > 0) {
            val exception = MissingFieldException("Cannot resend a succeeded file message.")
            Logger.w(exception.message)
            messageSendHandler.onResult(null, exception)
            return
        }

        prepareAndSendFileMessage(channel, fileMessage, messageSendHandler)
    }

    /**
     * Sends a ReactionUpdateRequest for the message id and key. The outcome goes to
     * messageDeleteHandler through ReactionUpdateResultHandler.
     */
    override fun deleteMessage(
        channel: BaseChannel,
        message: BaseMessage,
        key: String,
        messageDeleteHandler: ReactionHandler,
    ) {
        val request = ReactionUpdateRequest(
            channel is OpenChannel,
            channel.url,
            message.messageId,
            key,
            context.requireUserId()
        )
        context.core.requestQueue().sendWithCallback(
            request,
            ReactionUpdateResultHandler(messageDeleteHandler, this@MessageSender)
        )
    }

    /**
     * Stops the resender and cancels its running futures but keeps the queue, so queued messages
     * are still there when it is started again.
     */
    override fun onDisconnected() {
        val resender = autoResender ?: return
        synchronized(resender) {
            Logger.devWithTag(LogTag.AUTO_RESENDER, "onDisconnected")
            resender.running.set(false)
            resender.futures.forEach { it.cancel(true) }
            resender.futures.clear()
        }
    }

    /**
     * Resends a failed user message after the full validateResendMessage checks. On a failed
     * check, the handler gets the error and the original message is returned. Params are chosen
     * the same way as in retryFailedMessage.
     */
    override fun updateFileMessage(
        channel: BaseChannel,
        userMessage: UserMessage,
        messageSendHandler: UserMessageResendHandler,
    ): UserMessage {
        validateResendMessage(channel, userMessage)?.let {
            messageSendHandler.onResult(null, it)
            return userMessage
        }

        userMessage.channelUrl = channel.url
        val params = if (!userMessage.messageOrigin.isFromServer()) userMessage.createParams else null
        return sendUserMessageInternal(
            channel,
            params ?: UserMessageCreateParams(userMessage),
            userMessage,
            messageSendHandler
        )
    }

    /**
     * Builds or copies a pending multiple files message, queues it, then uploads its local files
     * one at a time on a dedicated executor. Each entry reports to uploadProgressHandler with its
     * index. The first failed upload stops the loop, removes the queue item and fails the message.
     * When every entry is done, the item gets its final command and sendNext is called. Returns
     * null only when params fail validation.
     */
    override fun sendMultipleFilesMessage(
        channel: GroupChannel,
        params: MultipleFilesMessageCreateParams,
        resendingMultipleFilesMessage: MultipleFilesMessage?,
        uploadProgressHandler: FileInfoUploadHandler?,
        messageSendHandler: ChannelEventHandler,
    ): MultipleFilesMessage? {
        validateMultipleFilesParams(params)?.let {
            messageSendHandler.onResult(null, it)
            return null
        }

        // A resend builds a new message from the old one's JSON, carries over its extras, and
        // resets it to PENDING with the current time.
        val multipleFilesMessage: MultipleFilesMessage = if (resendingMultipleFilesMessage != null) {
            val extras = resendingMultipleFilesMessage.extras
            MultipleFilesMessage(
                resendingMultipleFilesMessage.context ?: context,
                resendingMultipleFilesMessage.channelManager ?: repository,
                resendingMultipleFilesMessage.toJson()
            ).apply {
                this.extras.putAll(extras)
                sendStatus = SendStatus.PENDING
                updatedAt = System.currentTimeMillis()
            }
        } else {
            MultipleFilesMessage(context, repository, channel, params)
        }

        // As with single file messages, the pending message is stored before the connection check,
        // so a disconnected send is persisted and then failed.
        submitPendingMessage(channel, multipleFilesMessage)
        if (context.currentUser == null) {
            onSendMessageFailed(
                channel,
                multipleFilesMessage,
                SessionStateException("Connection must be made before you send message."),
                messageSendHandler
            )
            return multipleFilesMessage
        }

        val sync = MultipleFilesMessageSync(
            channel,
            multipleFilesMessage,
            Right(messageSendHandler),
            ::onSendMessageSucceeded,
            ::onSendMessageFailed
        )
        // The item starts with a null command and receives one only in the final run of the upload
        // loop below.
        val queueItem = QueueItem(sync, params.useFallbackApi, null, sync::onFileMessageSent)
        dispatcher.enqueue(channel, queueItem)

        // The executor name includes the requestId. It is shut down and removed from
        // uploadExecutors on both the finishing path and the failure path.
        val uploadExecutor = app.executor.NamedExecutor.create("mfm_${multipleFilesMessage.requestId}")
        uploadExecutors[multipleFilesMessage.requestId] = uploadExecutor
        // This mutable list is consumed from the front, one entry per run.
        val fileInfoList: MutableList<UploadableFileInfo> = params.uploadableFileInfoList.toMutableList()
        val totalCount = fileInfoList.size
        // uploads one file per run and submits itself again until the list is empty
        ExecutorHelpers.executeIfEnabled(uploadExecutor, object : Runnable {
            override fun run() {
                // Index of the entry about to be taken. With 3 files, the runs see sizes 3, 2, 1
                // and 0 and compute indexes 0, 1, 2 and 3. The last run finds the list empty and
                // takes the finishing branch.
                val index = totalCount - fileInfoList.size
                val fileInfo: UploadableFileInfo? = if (fileInfoList.isEmpty()) null else fileInfoList.removeAt(0)
                if (fileInfo == null) {
                    Logger.d("sendMultipleFilesMessage: no more uploadableFileInfo. [${multipleFilesMessage.requestId}]")
                    uploadExecutor.shutdown()
                    uploadExecutors.remove(multipleFilesMessage.requestId)
                    val syncChannel = sync.channel
                    val syncMessage = sync.payload
                    val uploadableFileUrlInfoList = ArrayList<UploadableFileUrlInfo>()
                    // Url info is collected in the order of params' own list, and entries that
                    // carry none are skipped.
                    for (info in params.uploadableFileInfoList) {
                        val uploadableFileUrlInfo = info.uploadableFileUrlInfo
                        if (uploadableFileUrlInfo != null) {
                            uploadableFileUrlInfoList.add(uploadableFileUrlInfo)
                        }
                    }
                    // The first collected entry's fileSize is passed as the message-level file
                    // size, and the full list goes with it.
                    queueItem.command = FileMessageParams(
                        syncMessage.requestId,
                        syncMessage.parentMessageId,
                        syncChannel.url,
                        null,
                        params.data,
                        params.customType,
                        params.mentionType,
                        params.mentionedUserIds,
                        params.pushNotificationDeliveryOption,
                        params.metaArrays,
                        params.appleCriticalAlertOptions,
                        params.replyToChannel,
                        params.isPinnedMessage,
                        uploadableFileUrlInfoList.first().fileSize,
                        uploadableFileUrlInfoList,
                        params.pollId
                    )
                    dispatcher.sendNext(channel)
                    return
                }

                val urlOrFile = fileInfo.fileUrlOrFile
                val uploadedInfo = fileInfo.uploadableFileUrlInfo
                // An upload happens only for a local file that has no url info yet. Url entries,
                // and entries already uploaded by an earlier attempt, are reported as done without
                // a request.
                if (uploadedInfo == null && urlOrFile is Right) {
                    Logger.d("sendMultipleFilesMessage: [${multipleFilesMessage.requestId}][$index] try upload file")
                    val file = urlOrFile.value
                    val validationError = validateFile(file)
                    val result: Either<UploadableFileUrlInfo, ApiError> = if (validationError != null) {
                        Right(validationError)
                    } else {
                        val uploadFileRequest = FileUploadRequest(
                            multipleFilesMessage.requestId,
                            file,
                            fileInfo.fileName,
                            fileInfo.fileType,
                            fileInfo.thumbnailSizes,
                            channel.url,
                            null,
                            context.getCurrentUserId()
                        )
                        // This blocking wait runs on the upload executor, which keeps the uploads
                        // strictly one after another.
                        @Suppress("UNCHECKED_CAST")
                        val response = context.core.requestQueue().sendRequest(uploadFileRequest, null).get() as ChannelResult<JsonObject>
                        handleUploadFileResult(uploadFileRequest, response)
                    }
                    when (result) {
                        is Left -> {
                            val uploadableFileUrlInfo = result.value
                            Logger.d("sendFileMessage: upload file succeeded [$${multipleFilesMessage.requestId}]. uploadableFileInfo: $uploadableFileUrlInfo")
                            // The entry stores a copy of the returned url info, and the finishing
                            // run reads it from there.
                            fileInfo.uploadableFileUrlInfo = uploadableFileUrlInfo.copy()
                            uploadProgressHandler?.onResult(multipleFilesMessage.requestId, index, fileInfo, null)
                        }
                        is Right -> {
                            val error = result.value
                            Logger.d("sendMultipleFilesMessage: upload file failed [${multipleFilesMessage.requestId}]. error: $error")
                            // Failure ends the loop without rescheduling. Unlike the single file
                            // path, sendNext is not called here.
                            uploadExecutor.shutdown()
                            uploadExecutors.remove(multipleFilesMessage.requestId)
                            dispatcher.remove(channel, queueItem)
                            uploadProgressHandler?.onResult(multipleFilesMessage.requestId, index, fileInfo, error)
                            onSendMessageFailed(channel, multipleFilesMessage, error, messageSendHandler)
                            return
                        }
                        else -> {}
                    }
                } else {
                    Logger.d("sendMultipleFilesMessage: [${multipleFilesMessage.requestId}][$index] is url or already uploaded")
                    uploadProgressHandler?.onResult(multipleFilesMessage.requestId, index, fileInfo, null)
                }
                // Schedules the next run on the same executor instead of looping, so each file is
                // uploaded by a separate task.
                ExecutorHelpers.executeIfEnabled(uploadExecutor, this)
            }
        })
        return multipleFilesMessage
    }

    /**
     * Accepts from 2 files up to the app's file count limit, or 30 when app info is missing. For
     * example, 1 file, or 31 files with no app info, returns the count error. Within that range,
     * every local file is checked against uploadSizeLimit, and url entries are never size-checked.
     * Null params get their own error.
     */
    fun validateMultipleFilesParams(params: MultipleFilesMessageCreateParams?): ApiError? {
        if (params == null) {
            return MissingFieldException("Cannot send a message without params.")
        }

        if (params.uploadableFileInfoList.size >= 2) {
            val size = params.uploadableFileInfoList.size
            if (size <= (context.cacheState?.multipleFilesMessageFileCountLimit ?: 30)) {
                val files = ArrayList<File>()
                for (info in params.uploadableFileInfoList) {
                    val file = info.fileUrlOrFile.right()
                    if (file != null) {
                        files.add(file)
                    }
                }
                if (files.isNotEmpty()) {
                    for (file in files) {
                        // With no app info, the limit is Long.MAX_VALUE, so no file fails this
                        // check.
                        if (file.fileSizeInt() > (context.cacheState?.uploadSizeLimit ?: Long.MAX_VALUE)) {
                            return ApiError("The size of all files must be less than or equal to `SendbirdChat.appInfo?.uploadSizeLimit`.", 800260)
                        }
                    }
                }
                return null
            }
        }

        return MissingFieldException("The number of params.uploadableFileInfoList must be greater than or equal to 2 and must be less than or equal to SendbirdChat.multipleFilesMessageFileCountLimit.")
    }

    /**
     * Returns the first rule that fails, or null. The message must have no server id, must not be
     * scheduled and must be resendable. It must not be registered for auto resend in this
     * channel's pending list, and it must belong to this channel. If it has a sender, the current
     * user must have sent it; a null sender skips that check.
     */
    fun validateResendMessage(
        channel: BaseChannel,
        message: BaseMessage,
    ): MissingFieldException? {
        if (message.messageId > 0) {
            Logger.w("Invalid arguments. Cannot resend a succeeded message.")
            return MissingFieldException("Cannot resend a succeeded message.")
        }
        if (message.scheduledInfo != null) {
            Logger.w("Invalid arguments. Cannot resend a scheduled message.")
            return MissingFieldException("Cannot resend a scheduled message.")
        }
        // The error code is shown only for FAILED messages; any other status reports 0.
        if (!message.isResendable()) {
            Logger.w(
                "Invalid arguments. Cannot resend a failed message with status ${message.sendStatus} and error code " +
                    "${if (message.sendStatus == SendStatus.FAILED) message.errorCode else 0}"
            )
            return MissingFieldException(
                "Cannot resend a failed message with status ${message.sendStatus} and error code " +
                    "${if (message.sendStatus == SendStatus.FAILED) message.errorCode else 0}"
            )
        }

        val channelUrl = channel.url
        val requestId = message.requestId
        val dataSource = repository.dataSource.messageDataSource
        Logger.d(">> MessageDataSource::getPendingMessage(). channelUrl: $channelUrl, requestId: $requestId")
        // Looks up the pending list by channel url and requestId under the data source lock. A
        // message not found there passes this check.
        val pendingMessage = dataSource.lock.withLock {
            dataSource.pendingByChannel[channelUrl]?.firstOrNull { it.requestId == requestId }
        }
        if (pendingMessage != null && pendingMessage.isAutoResendRegistered) {
            Logger.w("Invalid arguments. Cannot resend an auto resend registered message.")
            return MissingFieldException("Cannot resend an auto resend registered message.")
        }
        if (channel.url != message.channelUrl) {
            Logger.w("Invalid arguments. The message does not belong to this channel.")
            return MissingFieldException("The message does not belong to this channel.")
        }
        val sender = message.sender
        if (sender != null) {
            if (sender.user.userId != context.currentUser?.user?.userId) {
                Logger.w("Invalid arguments. The message is not the one the current user sent.")
                return MissingFieldException("The message is not the one the current user sent.")
            }
        }
        return null
    }

    /**
     * Fills in missing params before building the message, writing the values back into params. A
     * url source gets an empty name and type and a size of 0. A file source takes the file's name,
     * a MimeTypeMap type from the path's extension (a.png gives png, then image/png), and the
     * file's size. For a file, an empty name or type, or a size of 0, counts as missing.
     */
    @Throws(ApiError::class)
    fun createFileMessage(
        channel: BaseChannel,
        params: FileMessageCreateParams,
    ): FileMessage {
        when (val urlOrFileInfo = params.fileUrlOrFile) {
            is Left -> {
                params.fileName = params.fileName ?: ""
                params.mimeType = params.mimeType ?: ""
                params.fileSize = params.fileSize ?: 0
            }
            is Right -> {
                val file = urlOrFileInfo.value
                params.fileName = params.fileName?.takeIf { it.isNotEmpty() } ?: file.name
                params.mimeType = params.mimeType?.takeIf { it.isNotEmpty() }
                    ?: MimeTypeMap.getFileExtensionFromUrl(file.absolutePath).let {
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
                    } ?: ""
                params.fileSize = params.fileSize?.takeIf { it != 0 } ?: file.fileSizeInt()
            }
            else -> {}
        }
        return FileMessage(context, repository, channel, params)
    }

    /**
     * Uses the message's stored create params when present, otherwise rebuilds params from the
     * message with no file. If the params hold neither a file nor a url, the message is returned
     * unchanged, with an error reported only when a handler is given.
     */
    fun prepareAndSendFileMessage(
        channel: BaseChannel,
        fileMessage: FileMessage,
        messageSendHandler: ChannelMessageHandler?,
    ): FileMessage? {
        fileMessage.channelUrl = channel.url
        val createParams = fileMessage.createParams
        val params = if (createParams != null) {
            fileMessage.getFileUrl().length
            createParams
        } else {
            FileMessageCreateParams(fileMessage, null)
        }
        if (params.file == null && params.fileUrl == null) {
            if (messageSendHandler != null) {
                val exception = MissingFieldException("At least one of file or fileUrl in FileMessageCreateParams should be set.")
                Logger.w(exception.message)
                messageSendHandler.onResult(null, exception)
            }
            return fileMessage
        }
        return sendFileMessageWithParams(channel, params, fileMessage, messageSendHandler)
    }

    /**
     * Creates or copies a user message, persists it as pending and sends a TranslatedMessageParams
     * command through the channel manager's queue. The reply is mapped to a UserMessage, the user,
     * member, message and channel caches are updated from it, and the mapped message is reported
     * as sent. Every failure is reported against the pending message. The pending message is
     * returned at once, before any reply arrives.
     */
    fun sendUserMessageInternal(
        channel: BaseChannel,
        params: UserMessageCreateParams,
        resendingUserMessage: UserMessage?,
        messageSendHandler: FileUploadHandler?,
    ): UserMessage {
        // The resend works on a separate copy made by BaseMessage.copyOf, marked PENDING with a
        // new updatedAt.
        val userMessage: UserMessage = if (resendingUserMessage != null) {
            (BaseMessage.copyOf(resendingUserMessage) as UserMessage).also {
                it.sendStatus = SendStatus.PENDING
                it.updatedAt = System.currentTimeMillis()
            }
        } else {
            UserMessage(context, repository, channel, params)
        }

        submitPendingMessage(channel, userMessage)
        if (context.currentUser == null) {
            onSendMessageFailed(channel, userMessage, SessionStateException("Connection must be made before you send message."), messageSendHandler)
            return userMessage
        }

        // A fallback send task is attached only when params ask for the fallback api, and it
        // travels inside the command.
        val fallbackApiParams = if (params.useFallbackApi) UserMessageSendTask(context, channel, userMessage, params) else null

        val translatedMessageParams = TranslatedMessageParams(
            userMessage.requestId,
            params.parentMessageId,
            channel.url,
            params.message,
            params.data,
            params.customType,
            params.mentionType,
            params.mentionedMessageTemplate,
            params.mentionedUserIds,
            params.pushNotificationDeliveryOption,
            params.metaArrays,
            params.translationTargetLanguages,
            params.appleCriticalAlertOptions,
            params.pollId,
            params.replyToChannel,
            params.isPinnedMessage,
            fallbackApiParams
        )
        // The reply must be a SendMessageResponse; any other reply fails the pending message with
        // a MalformedDataException.
        repository.requestQueue.sendLazy(true, translatedMessageParams, object : ResultCallback<ReceiveCommand> {
            override fun onResult(result: ChannelResult<ReceiveCommand>) {
                when (result) {
                    is ChannelSuccess -> {
                        val command = result.value
                        if (command !is SendMessageResponse) {
                            val exception = MalformedDataException("Failed to parse response in sendMessage(). sendCommand=${translatedMessageParams.toJson()}, received=$command")
                            Logger.w(exception.message)
                            val failure = ChannelError(exception, false)
                            Logger.d("send command result: $failure, fromFallbackApi: false")
                            onSendMessageFailed(channel, userMessage, failure.error, messageSendHandler)
                            return
                        }

                        try {
                            val messageContext = repository.context
                            Logger.d("handleNewMessageSent(command: $command, channel: ${channel.toSummaryString()})")
                            // The reply is mapped to a message, and only a UserMessage is
                            // accepted.
                            val parseResult = MessageMapper.fromCommand(messageContext, repository, command)
                            if (parseResult !is UserMessage) {
                                val exception = MalformedDataException("Failed to create BaseMessage in handleNewMessageResponse() with command [${command.requestId}]")
                                Logger.w(exception.message)
                                throw exception
                            }
                            val currentUser = messageContext.currentUser
                            // When the current user sent the message, their cached user record is
                            // refreshed from the message's sender.
                            if (BaseMessage.isSentBy(parseResult, currentUser)) {
                                val sender = parseResult.sender
                                if (sender != null && currentUser != null) {
                                    currentUser.updateFromSender(sender)
                                }
                            }
                            // Only group and feed channels update member info, the message cache
                            // and the channel cache. Other channel types go straight to the
                            // success report.
                            if (channel is GroupChannel || channel is FeedChannel) {
                                val updated = ChannelExtensions.runAsGroupChannel(channel) { groupChannel: GroupChannel ->
                                    val sender = parseResult.sender
                                    val member = groupChannel.getMember(sender?.user?.userId)
                                    if (sender != null && member != null) {
                                        member.syncWithSender(sender)
                                    }
                                    // Because && binds tighter than ||, the channel cache is
                                    // skipped when a super channel does not contain the message,
                                    // or whenever canSendMessage rejects it.
                                    val shouldUpdate = if (groupChannel.isSuper && !groupChannel.isMessageInChannel(parseResult)
                                        || !groupChannel.canSendMessage(parseResult)
                                    ) false else true
                                    // The internal handlers (collections) hear of the upsert only
                                    // when the upsert reports true.
                                    val (upserted, upsertResults) = repository.dataSource.upsertMessages(channel, listOf(parseResult))
                                    if (upserted) {
                                        repository.enqueueBlockingChange { upsertResults.forEach { onUpserted(it) } }
                                    }
                                    if (shouldUpdate) {
                                        ChannelManager.upsertChannelToCache(repository, channel)
                                    }
                                    shouldUpdate
                                }
                                // A null result from runAsGroupChannel counts as false, so no
                                // channel-changed event fires.
                                if (updated ?: false) {
                                    repository.enqueueChannelEvent { it.onChannelChanged(channel) }
                                }
                            }

                            // The mapped message, not the pending one, is reported as sent, and
                            // fromFallbackApi comes from the reply.
                            val success = ChannelSuccess(parseResult)
                            val fromFallbackApi = command.fromFallbackApi
                            Logger.d("send command result: $success, fromFallbackApi: $fromFallbackApi")
                            onSendMessageSucceeded(channel, success.value, fromFallbackApi, messageSendHandler)
                        } catch (e: ApiError) {
                            val failure = ChannelError(e, false)
                            Logger.d("send command result: $failure, fromFallbackApi: ${command.fromFallbackApi}")
                            onSendMessageFailed(channel, userMessage, failure.error, messageSendHandler)
                        }
                    }
                    is ChannelError -> {
                        Logger.d("send command result: $result, fromFallbackApi: false")
                        onSendMessageFailed(channel, userMessage, result.error, messageSendHandler)
                    }
                }
            }
        })
        return userMessage
    }

    /**
     * Maps each entry of the messages array and drops any that map to null; a missing array gives
     * an empty page. The cache is written only when asked and at least one message was mapped. The
     * two flags stay null unless requested, and default to false when requested but absent from
     * the response.
     */
    fun parseMessagesResponse(
        channel: BaseChannel,
        includeContinuous: Boolean,
        includeHasNext: Boolean,
        json: JsonObject,
        upsertToCache: Boolean,
    ): MessagePage {
        val messages = ArrayList<BaseMessage>()
        for (jsonObject in json.getObjectListOrEmpty("messages")) {
            val message = MessageMapper.fromJson(context, repository, jsonObject, channel.url, channel.getChannelType())
            if (message != null) {
                messages.add(message)
            }
        }

        if (upsertToCache && messages.isNotEmpty()) {
            repository.dataSource.upsertMessages(channel, messages)
        }

        return MessagePage(
            messages,
            if (includeHasNext) json.getBooleanOrDefault("has_next", false) else null,
            if (includeContinuous) json.getBooleanOrDefault("is_continuous_messages", false) else null
        )
    }

    /**
     * Logs the message ids and posts FailedMessageResend to the shared executor with the error and
     * the untyped extra. Every call in this class passes the caller's send handler as the extra.
     */
    fun <T> onSendMessageFailed(
        channel: BaseChannel,
        pendingMessage: BaseMessage,
        exception: ApiError,
        extra: T,
    ) {
        Logger.d("channel: ${channel.url}, pendingMessage: (${pendingMessage.requestId}, ${pendingMessage.messageId}), exception: $exception")
        ExecutorHelpers.submitIfEnabled(executor, FailedMessageResend(pendingMessage, exception, this, channel, extra))
    }
}
