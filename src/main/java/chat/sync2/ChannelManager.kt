/*
 * Applies commands from the chat connection to channel objects, the local cache and registered
 * listeners. It also offers the channel lookup and upsert helpers those steps share. onEvent first
 * resolves the channel that a received message-type command names and notes whether that channel
 * was already known locally, then branches on the command type; channel-state events continue into
 * handleChannelEvent. Each branch changes the channel, persists it through the lazily built
 * LocalCacheManager (upsertChannel or a message data source block), and then announces it through
 * enqueueChannelChange, enqueueMessageChange, enqueueChannelEvent or a single registry. Session
 * commands start or cancel a one-second ticker and dispose of collections that belong to a
 * different user.
 */
package chat.sync2

import app.cache.ListenerRegistry
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.ChannelRole
import app.channel.ChannelType
import app.channel.FeedChannel
import app.channel.GroupChannel
import app.channel.HiddenState
import app.channel.MessageOffset
import app.channel.OpenChannel
import collection.BaseCollection
import app.command.AbstractCommand
import command.Command
import request.BaseRequest
import app.message.ChannelEventTask as ChannelEventCommand
import app.command.event.DeletedMessageCommand
import app.command.event.DeliveryCommand
import app.message.MemberCountResult as MemberCountCommand
import app.command.event.NewMessageCommand
import app.command.event.PollUpdateCommand
import app.command.event.PollVoteCommand
import app.command.event.ReactionCommand
import app.command.event.ReadCommand
import app.command.event.ThreadInfoCommand
import app.command.event.UpdatedMessageCommand
import app.command2.ReceiveCommand
import app.command2.UserEventCommand
import app.command.AuthenticatedCommand
import app.command.ConnectingCommand
import app.command.LogoutCommand
import app.command.ReconnectingCommand
import app.command.UserUpdatedCommand
import app.connect.CacheSessionState as ChatContext
import app.callbacks.Database
import app.callbacks.LocalCacheManager
import app.db.PollUpdateBlock
import app.db.PollVoteBlock
import app.db.ReactionUpdateBlock
import app.callbacks.StorageType
import app.db.ThreadInfoUpdateBlock
import app.callbacks.UserCacheParams
import app.callbacks.UserDataSource
import app.events.CountDownAction
import app.events.EventListener
import exception.ApiError
import app.exception.InvalidArgumentException
import app.handler.BaseChannelHandler
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.GroupChannelEventListener
import app.channel.listener.OpenChannelEventListener
import app.channel.listener.ThreadEventListener
import app.handler.FeedChannelHandler
import app.handler.GroupChannelHandler
import app.handler.OpenChannelHandler
import app.helpers.ChannelMessageUtils
import app.json.JsonConverters
import app.json.JsonHelper
import logging.Logger as DebugLogger
import app.message3.MessageChunk
import app.message3.MessageDispatcher
import app.message3.MessageManager
import app.message3.AutoResender
import app.message3.MessageSender as MessageManagerImpl
import app.message2.BaseMessage
import app.message2.MessageMapper
import chat.connection.CommandGateway as RequestQueue
import poll.PollUpdateEvent
import poll.PollVoteEvent
import app.query.ChannelExistsQuery
import app.request.feed.GetFeedChannelRequest
import app.request.group.GetGroupChannelRequest
import app.request.open.GetOpenChannelRequest
import app.request.settings.GetAppSettingsRequest
import app.requests.ChannelRequestHandler
import app.settings.AppSettings
import app.stats2.StatManager
import app.sync.ChunkListEvent as MessageSyncJob
import app.sync.SyncTrigger as SyncType
import app.timer.TickTask
import member.Member
import member.MemberState
import member.RestrictedUser
import member.RestrictionType
import member.User
import app.userevent.UserEventCategory
import app.result.LoopBound as Either
import app.util.NamedThreadFactory
import app.executor.TimeoutScheduler as RepeatingTimer
import app.result.ChannelResult
import com.google.android.gms.internal.measurement.ExecutorHelpers
import com.google.gson.JsonObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

/**
 * Implements EventListener so commands arrive through onEvent. The Database argument is not kept
 * as a field; it only reaches the LocalCacheManager when that manager is first built.
 */
public class ChannelManager internal constructor(
  val context: ChatContext,
  internal val requestQueue: RequestQueue,
  db: Database,
  internal val statsCollectorManager: StatManager
) : EventListener {
  /**
   * Set on each authentication, after any previous ticker has been cancelled. Logout cancels it
   * but leaves the reference in place.
   */
  var tickerTimer: RepeatingTimer? = null

  /** The request queue of this session, as the polls it builds use it. */
  val pollManager: app.chat.poll.RequestQueueHolder by lazy { app.chat.poll.RequestQueueHolder(context) }

  /**
   * Built on the first getDataSource call rather than at construction, and given this manager plus
   * a ChannelManagerDataSourceListener that wraps it. Kotlin's default lazy mode synchronizes the
   * first build, so concurrent first callers share one instance.
   */
  val dataSourceLazy: Lazy<LocalCacheManager> = lazy {
    LocalCacheManager(
      context,
      requestQueue,
      this,
      db,
      statsCollectorManager,
      ChannelManagerDataSourceListener(this)
    )
  }

  /**
   * The AutoResender is attached only if context.canUseLocalCache() is true at the moment of first
   * access; a later change to that setting does not rebuild the manager. Every channel built by
   * createChannelInstance receives this same instance.
   */
  val messageManagerLazy: Lazy<MessageManager> = lazy {
    MessageManagerImpl(
      context,
      this,
      if (context.canUseLocalCache()) AutoResender(this) else null
    )
  }

  /**
   * Created on first access, with the same request queue this manager uses for its own channel
   * requests.
   */
  internal val channelRequestHandlerLazy: Lazy<ChannelRequestHandler> = lazy {
    ChannelRequestHandler(context, requestQueue, this)
  }

  /**
   * Unbounded pool whose threads are named from "cm-gcw". It reuses idle threads and creates new
   * ones on demand.
   */
  val cachedExecutor: ExecutorService =
    Executors.newCachedThreadPool(NamedThreadFactory("cm-gcw"))

  /**
   * Has a single thread, so the user database upserts that updateUsersInMemCache hands over run
   * one at a time, in submission order.
   */
  val userWorkerExecutor: ExecutorService =
    Executors.newSingleThreadExecutor(NamedThreadFactory("cm-uw"))

  /**
   * Public open, group and feed handlers. Each notification helper below reaches them after the
   * matching internal registries.
   */
  val openChannelHandlers = ListenerRegistry<OpenChannelHandler>(true)
  val groupChannelHandlers = ListenerRegistry<GroupChannelHandler>(true)
  val feedChannelHandlers = ListenerRegistry<FeedChannelHandler>(true)

  init {
    ListenerRegistry<BaseChannelHandler>(true)
  }

  /**
   * Internal handlers that are neither group nor feed handlers; only enqueueBlockingChange reaches
   * them.
   */
  val internalChannelHandlers = ListenerRegistry<InternalChannelHandler>(false)

  /** The channel event listeners of the app's screens (ChatManager.addChannelHandler), by identifier. */
  val threadEventService = ListenerRegistry<ThreadEventListener>(true)
  val openChannelEventService = ListenerRegistry<OpenChannelEventListener>(true)
  val groupChannelEventService = ListenerRegistry<GroupChannelEventListener>(true)
  /**
   * Internal group handlers hear every enqueueChannelChange and enqueueMessageChange call before
   * any public registry does.
   */
  val internalGroupChannelHandlers = ListenerRegistry<InternalGroupChannelHandler>(false)
  /**
   * Internal feed handlers; enqueueChannelChange reaches them even when includeFeedHandlers is
   * false, unlike the public feed registry.
   */
  val internalFeedChannelHandlers = ListenerRegistry<InternalFeedChannelHandler>(false)

  val started = AtomicBoolean(false)
  /**
   * Guarded by synchronizing on the list itself. On AuthenticatedCommand, collections whose userId
   * differs from the newly authenticated user are removed and disposed.
   */
  internal val sessions = ArrayList<BaseCollection>()

  /**
   * Resolves a channel in three stages: a cached copy that is not dirty, then a blocking request
   * of the given type, then, if that fails and allowCache is set, any cached copy. A successful
   * response passes through getOrCreateChannel, so it is written to memory and the database before
   * it is returned. Example: allowCache false with a failing request throws the response's
   * exception; allowCache true with a dirty cached copy and a failing request returns that copy.
   */
  @Throws(ApiError::class)
  fun getChannel(
    channelType: ChannelType,
    isInternal: Boolean,
    channelUrl: String,
    allowCache: Boolean,
    groupRequestFlag: Boolean = false,
    useWithoutCache: Boolean = false
  ): BaseChannel {
    DebugLogger.debug("getChannel url: $channelUrl internal: $isInternal, allowCache: $allowCache")
    // An empty URL is rejected before the cache or the network is touched.
    if (channelUrl.isEmpty()) {
      val e = InvalidArgumentException("channelUrl shouldn't be empty.")
      DebugLogger.warning(e.message)
      throw e
    }
    if (allowCache) {
      val cached = getDataSource().getChannelFromCache(channelUrl)
      // A dirty cached channel is not returned here; it forces a network fetch and is used only if
      // that fetch fails.
      if (cached != null && !cached.isDirty) {
        DebugLogger.debug("fetching channel from cache: ${cached.url}")
        return cached
      }
    }
    val request: BaseRequest = when (channelType) {
      ChannelType.OPEN -> GetOpenChannelRequest(channelUrl, isInternal, useWithoutCache)
      // The group request takes isInternal before the URL, unlike the open and feed requests.
      ChannelType.GROUP -> GetGroupChannelRequest(isInternal, channelUrl, groupRequestFlag, useWithoutCache)
      ChannelType.FEED -> GetFeedChannelRequest(channelUrl, isInternal, useWithoutCache)
    }
    DebugLogger.debug("fetching channel from api: $channelUrl")
    // get() blocks the calling thread until the queue completes the request, so each call waits
    // for a full network round trip.
    val response = requestQueue.sendRequest(request, null).get()
    when (response) {
      is ChannelResult.ChannelSuccess -> {
        DebugLogger.debug("return from remote")
        return getOrCreateChannel(channelType, response.value)
      }
      is ChannelResult.ChannelError -> {
        if (allowCache) {
          // Falls back to the stale cached channel when the request fails.
          val dirtyChannel = getDataSource().getChannelFromCache(channelUrl)
          if (dirtyChannel != null) {
            DebugLogger.debug("remote failed. return dirty cache ${dirtyChannel.url}")
            return dirtyChannel
          }
        }
        // With no cached copy to fall back on, the request's own exception is rethrown to the
        // caller.
        throw response.exception
      }
    }
  }

  /**
   * Handles one command end to end and signals completion through done when the matching branch
   * returns. The channel lookup below runs only for ReceiveCommand instances flagged as message
   * type; every other command sees a null channel and cacheExisted false, so branches that need a
   * channel do nothing for it.
   */
  override fun onEvent(command: Command, done: CountDownAction) {
    val result: Pair<BaseChannel?, Boolean> = if (command is ReceiveCommand && command.isMessageType) {
      val channelUrl: String = JsonHelper.getStringOrDefault(command.json, "channel_url", "")
      val channelDataSource = getDataSource().channelDataSource
      // cacheExisted is computed before getChannel runs, because getChannel stores a freshly
      // fetched channel through getOrCreateChannel; if checked afterwards, a channel first seen in
      // this event could already be found. The memory cache is checked first, then the database;
      // an empty URL gives false without either lookup.
      val cacheExisted = channelUrl.isNotEmpty() &&
        (channelDataSource.channelCache.containsKey(channelUrl) ||
          channelDataSource.withDatabase(false, ChannelExistsQuery(1, channelUrl)))
      val channelType: String = JsonHelper.getStringOrDefault(command.json, "channel_type", "")
      try {
        // The lookup passes isInternal true and allowCache true. An ApiError leaves the channel
        // null and cacheExisted false, so the branches below skip their channel-specific work.
        Pair(getChannel(ChannelType.fromValue(channelType), true, channelUrl, true), cacheExisted)
      } catch (e: ApiError) {
        DebugLogger.debugWithException(null, e)
        Pair(null, false)
      }
    } else {
      Pair(null, false)
    }
    val (channel, cacheExisted) = result
    DebugLogger.debug("onEvent(command: $command, channel: ${channel?.describe()}, cacheExisted: $cacheExisted)")

    when (command) {
      // Session commands: every command that is not a received event.
      !is ReceiveCommand -> {
        when (command) {
          is AuthenticatedCommand -> {
            // Any earlier ticker is cancelled before the new one, named cm-tss and running
            // TickTask with this manager, is stored and started, so repeated authentications leave
            // only the latest timer referenced here.
            tickerTimer?.cancel(false)
            val timer = RepeatingTimer("cm-tss", 1000L, 1000L, true, TickTask(3, this))
            tickerTimer = timer
            timer.start()

            val currentUser = context.getCurrentUser()
            if (currentUser != null) {
              // Other users' collections are gathered first, then removed, then disposed, so the
              // list is not changed while it is being iterated. Example: with collections for
              // users A and B and B authenticated, B's stays and A's is disposed with
              // dispose(true). With no current user, nothing is pruned.
              synchronized(sessions) {
                val otherUserSessions = ArrayList<BaseCollection>()
                for (session in sessions) {
                  if (session.userId != currentUser.authUser.userId) {
                    otherUserSessions.add(session)
                  }
                }
                sessions.removeAll { it.userId != currentUser.authUser.userId }

                for (session in otherUserSessions) {
                  DebugLogger.info("Logged in with different userId. disposing ${session.instanceId}")
                  session.dispose(true)
                }
              }
            }
          }
          is LogoutCommand -> {
            tickerTimer?.cancel(false)
          }
          is ConnectingCommand, is ReconnectingCommand -> {
          }
          is UserUpdatedCommand -> {
            // Each channel the channel data source returns is handed, with the command, to
            // UserUpdatedApplier through eitherGroupOrFeed; this branch itself neither upserts nor
            // notifies.
            for (item in getDataSource().channelDataSource.getChannels()) {
              ChannelExtensions.eitherGroupOrFeed(item, UserUpdatedApplier(0, command))
            }
          }
        }
      }
      is ReactionCommand -> {
        DebugLogger.debug("handleReactionCommand(command: $command, channel: ${channel?.describe()})")
        // Feed channels are ignored. The database update runs only when the channel supports
        // message caching, but handlers are told either way; passing false keeps public feed
        // handlers out.
        if (channel != null && channel !is FeedChannel) {
          if (channel.isMessageCacheSupported()) {
            val source = getDataSource()
            val channelUrl = channel.url
            val reactionEvent = command.reactionEvent
            val messageDataSource = source.messageDataSource
            DebugLogger.debug(">> MessageDataSource::updateReaction()")
            messageDataSource.withDatabase(null, ReactionUpdateBlock(channelUrl, reactionEvent))
          }
          enqueueChannelChange(false) {
            onReactionUpdated(channel, command.reactionEvent)
          }
        }
      }
      is ReadCommand -> {
        // Unread events apply only to group channels that carry a read status; any other channel
        // type skips this branch.
        if (command.isUnread) {
          DebugLogger.debug("handleReceivedUnreadCommand(command: $command, channel: ${channel?.describe()}, cacheExisted: $cacheExisted)")
          if (channel is GroupChannel) {
            val readStatus = command.readStatus
            if (readStatus != null) {
              val reader = readStatus.reader
              // updated starts true only when the reader is the current user; if the channel was
              // already cached, applyReadStatus's result replaces it. Example: another user's read
              // on a channel fetched only for this event leaves updated false, so nothing is
              // stored or announced.
              var updated = reader.authUser.userId == context.getCurrentUser()?.authUser?.userId
              if (cacheExisted) {
                updated = channel.applyReadStatus(readStatus.timestamp, true, reader.authUser.userId)
              }
              if (updated) {
                // The channel is persisted before any listener runs. The final channel-changed
                // call also reaches public feed handlers.
                upsertChannel(channel)
                enqueueMessageChange {
                  onUnreadMemberStatusUpdated(channel, readStatus)
                }
                enqueueMessageChange {
                  onReadStatusUpdated(channel)
                }
                enqueueChannelChange(true) {
                  onChannelChanged(channel)
                }
              }
            }
          }
        } else {
          DebugLogger.debug("handleReceivedReadCommand(command: $command, channel: ${channel?.describe()}, cacheExisted: $cacheExisted)")
          // Open channels are skipped for read receipts.
          if (channel != null && channel !is OpenChannel) {
            val readStatus = command.readStatus
            if (readStatus != null) {
              val isCurrentUser = readStatus.reader.authUser.userId == context.getCurrentUser()?.authUser?.userId
              // The applier sets this flag when the read status itself changed and returns whether
              // the channel changed; a null result from eitherGroupOrFeed counts as no change.
              val readStatusChanged = Ref.BooleanRef()
              val updated = ChannelExtensions.eitherGroupOrFeed(
                channel,
                ReadReceiptApplier(cacheExisted, readStatusChanged, readStatus, isCurrentUser)
              ) ?: false
              if (updated) {
                upsertChannel(channel)
              }
              if (readStatusChanged.element) {
                if (channel is GroupChannel) {
                  enqueueMessageChange {
                    onReadReceiptUpdated(channel, readStatus)
                  }
                  enqueueMessageChange {
                    onReadStatusUpdated(channel)
                  }
                } else if (channel is FeedChannel) {
                  // Feed read-status changes bypass enqueueMessageChange, which reaches group
                  // handlers only, and go straight to the internal and then the public feed
                  // registry.
                  val block: FeedChannelHandler.() -> Unit = { onReadStatusUpdated(channel) }
                  internalFeedChannelHandlers.forEachListener(block)
                  feedChannelHandlers.forEachListener(block)
                }
              }
              if (updated) {
                enqueueChannelChange(true) {
                  onChannelChanged(channel)
                }
              }
            }
          }
        }
      }
      is DeliveryCommand -> {
        DebugLogger.debug("handleDeliveryEventCommand(command: $command, channel: ${channel?.describe()}, cacheExisted: $cacheExisted)")
        // Receipts are written into the channel only when it was already cached, yet any non-empty
        // status map leads to an upsert.
        if (channel is GroupChannel) {
          if (cacheExisted) {
            for ((userId, timestamp) in command.getDeliveryStatus()) {
              channel.updateDeliveryReceipt(timestamp.toLong(), userId)
            }
          }
          if (command.getDeliveryStatus().isNotEmpty()) {
            upsertChannel(channel)
          }
          val currentUser = context.getCurrentUser()
          // Listeners are not told when the only entry is the current user's own delivery.
          // Example: a map holding only me is skipped; maps holding another user, alone or with
          // me, notify. With no current user, nothing is announced.
          if (currentUser != null &&
            (!command.getDeliveryStatus().containsKey(currentUser.authUser.userId) || command.getDeliveryStatus().size > 1)
          ) {
            enqueueMessageChange {
              onDeliveryStatusUpdated(channel)
            }
          }
        }
      }
      is ThreadInfoCommand -> {
        DebugLogger.debug("handleReceivedThreadInfoCommand(command: $command, channel: ${channel?.describe()})")
        // Same shape as reactions: feed channels are skipped, the database update needs message
        // caching support, and handlers are told without the public feed registry.
        if (channel != null && channel !is FeedChannel) {
          if (channel.isMessageCacheSupported()) {
            val source = getDataSource()
            val channelUrl = channel.url
            val threadInfoEvent = command.threadInfoEvent
            val messageDataSource = source.messageDataSource
            DebugLogger.debug(">> MessageDataSource::updateThreadInfo()")
            messageDataSource.withDatabase(null, ThreadInfoUpdateBlock(channelUrl, threadInfoEvent))
          }
          enqueueChannelChange(false) {
            onThreadInfoUpdated(channel, command.threadInfoEvent)
          }
        }
      }
      is ChannelEventCommand -> {
        // With no channel, only deletion is handled. The URL leaves the entered open channels when
        // the event is flagged open, its message cache is dropped, and listeners get OPEN as the
        // type, or GROUP for anything not flagged open.
        if (channel == null) {
          val event = command.channelState
          DebugLogger.debug("handleChannelEventCommandIfChannelNotExist(event: $event)")
          val category = event.category
          val channelUrl = event.channelUrl
          if (category == ChannelStatus.CHANNEL_DELETED) {
            if (event.isOpenChannel) {
              OpenChannel.removeEnteredChannel(channelUrl)
            }
            getDataSource().removeMessageCache(channelUrl, false)
            enqueueChannelChange(true) {
              onChannelDeleted(channelUrl, if (event.isOpenChannel) ChannelType.OPEN else ChannelType.GROUP)
            }
          }
        } else {
          handleChannelEvent(command, channel, cacheExisted)
        }
      }
      is NewMessageCommand -> {
        DebugLogger.debug("handleNewMessage(command: $command, channel: ${channel?.describe()}, cacheExisted: $cacheExisted)")
        if (channel != null) {
          // A command that the mapper cannot turn into a message has no effect.
          val message = MessageMapper.createFromEvent(context, this, command)
          if (message != null) {
            val currentUser = context.getCurrentUser()
            // A message from the current user refreshes the current user's properties from the
            // message's sender.
            if (BaseMessage.isSentBy(message, currentUser)) {
              val sender = message.sender
              if (sender != null && currentUser != null) {
                currentUser.updateProperties(sender)
              }
            }
            if (channel !is GroupChannel && channel !is FeedChannel) {
              if (channel is OpenChannel) {
                // Open-channel messages reach listeners only while the channel is in the entered
                // set, but a mention is announced whether or not the channel is entered.
                if (OpenChannel.enteredChannels.containsKey(channel.url)) {
                  enqueueChannelChange(true) {
                    onMessageReceived(channel, message)
                  }
                  enqueueChannelEvent { it.onMessageReceived(channel, message) }
                }
                if (message.isMentioned()) {
                  enqueueChannelChange(true) {
                    onMentionReceived(channel, message)
                  }
                }
              }
            } else {
              // For group and feed channels, NewMessageApplier decides whether the channel
              // changed, and null counts as false. Listeners hear the message first, then the
              // channel change if there was one, then the mention.
              val channelChanged = ChannelExtensions.eitherGroupOrFeed(
                channel,
                NewMessageApplier(cacheExisted, message, this, channel)
              ) ?: false
              enqueueChannelChange(true) {
                onMessageReceived(channel, message)
              }
              enqueueChannelEvent { it.onMessageReceived(channel, message) }
              if (channelChanged) {
                enqueueChannelChange(true) {
                  onChannelChanged(channel)
                }
              }
              if (message.isMentioned()) {
                enqueueChannelChange(true) {
                  onMentionReceived(channel, message)
                }
              }
            }
          }
        }
      }
      is UpdatedMessageCommand -> {
        DebugLogger.debug("handleUpdatedMessage(command: $command, channel: ${channel?.describe()}, cacheExisted: $cacheExisted)")
        if (channel != null) {
          val message = MessageMapper.createFromEvent(context, this, command)
          if (message != null) {
            val currentUser = context.getCurrentUser()
            val sentByCurrentUser = BaseMessage.isSentBy(message, currentUser)
            if (sentByCurrentUser) {
              val sender = message.sender
              if (sender != null && currentUser != null) {
                currentUser.updateProperties(sender)
              }
            }
            // Computed before UpdatedMessageApplier runs, so it reflects the channel as it was
            // when the update arrived.
            val lastMessageUpdated = ChannelMessageUtils.isLastMessageUpdated(channel, message)
            if (channel !is GroupChannel && channel !is FeedChannel) {
              if (channel is OpenChannel) {
                enqueueChannelChange(true) {
                  onMessageUpdated(channel, message)
                }
                enqueueChannelEvent { it.onMessageUpdated(channel, message) }
                if (lastMessageUpdated) {
                  // In open channels, the channel-changed and pinned callbacks go only to public
                  // open handlers, and both depend on lastMessageUpdated.
                  openChannelHandlers.forEachListener {
                    it.onChannelChanged(channel)
                  }
                }
                if (lastMessageUpdated) {
                  openChannelHandlers.forEachListener {
                    it.onPinnedMessageUpdated(channel)
                  }
                }
              }
            } else {
              // The applier returns whether the channel changed and a mention flag; a null result
              // is read as neither.
              val (channelChanged, mentioned) = ChannelExtensions.eitherGroupOrFeed(
                channel,
                UpdatedMessageApplier(currentUser, message, command, cacheExisted, sentByCurrentUser, this, channel)
              ) ?: Pair(false, false)
              enqueueChannelChange(true) {
                onMessageUpdated(channel, message)
              }
              enqueueChannelEvent { it.onMessageUpdated(channel, message) }
              // A changed last message alone is enough to announce a channel change.
              if (channelChanged || lastMessageUpdated) {
                enqueueChannelChange(true) {
                  onChannelChanged(channel)
                }
              }
              if (mentioned) {
                enqueueChannelChange(true) {
                  onMentionReceived(channel, message)
                }
              }
              if (lastMessageUpdated) {
                enqueueMessageChange {
                  onPinnedMessageUpdated(channel)
                }
              }
            }
          }
        }
      }
      is DeletedMessageCommand -> {
        DebugLogger.debug("handleDeletedMessage(command: $command, channel: ${channel?.describe()})")
        if (channel != null) {
          val messageId = command.messageId
          // Without a message id, nothing is removed or announced.
          if (messageId != null) {
            ChannelExtensions.eitherGroupOrFeed(channel, DeletedMessageApplier(0, command))
            // After the applier runs, the message is deleted from the local store by id under the
            // channel's URL; only then are listeners told.
            getDataSource().deleteMessagesByIds(channel.url, listOf(messageId))
            enqueueChannelChange(true) {
              onMessageDeleted(channel, messageId)
            }
            enqueueChannelEvent { it.onMessageDeleted(channel, messageId) }
          }
        }
      }
      is MemberCountCommand -> {
        DebugLogger.debug("handleMemberCountUpdated(command: $command)")
        val groupChannels = ArrayList<GroupChannel>()
        // Works from the cache, not from the resolved channel. A group channel is kept only if it
        // is cached as a group, updateFromJson accepts the count, and it is public. Example: three
        // group entries, one uncached and one private, give a list of one.
        for (count in command.groupChannels) {
          val groupChannel = getDataSource().getChannelFromCache(count.channelUrl) as? GroupChannel
          if (groupChannel == null || !groupChannel.updateFromJson(count.obj, count.ts) || !groupChannel.isPublic) {
            continue
          }
          groupChannels.add(groupChannel)
        }
        val openChannels = ArrayList<OpenChannel>()
        for (count in command.openChannels) {
          // Any cached open channel takes the new participant count; a URL that is not cached is
          // skipped.
          val openChannel = getDataSource().getChannelFromCache(count.channelUrl) as? OpenChannel ?: continue
          openChannel.setParticipantCount(count.participantCount, count.ts)
          openChannels.add(openChannel)
        }
        // Listeners receive one batched call per channel kind, and no call for a kind whose list
        // is empty.
        if (groupChannels.isNotEmpty()) {
          enqueueMessageChange {
            onMemberCountChanged(groupChannels)
          }
        }
        if (openChannels.isNotEmpty()) {
          openChannelHandlers.forEachListener {
            it.onParticipantCountChanged(openChannels)
          }
        }
      }
      is PollUpdateCommand -> {
        DebugLogger.debug("handlePollUpdateEvent(command: $command)")
        if (channel != null && channel !is FeedChannel) {
          val json = command.pollJson
          // A payload without JSON or without a status has no effect.
          if (json != null) {
            val status = JsonHelper.getStringOrNull(json, "status")
            if (status != null) {
              // A removal needs only the id; a null id produces nothing. Group listeners hear
              // through enqueueMessageChange, open ones through the public open registry only.
              if (status == "removed") {
                val id = JsonHelper.getLongOrNull(json, "id")
                if (id != null) {
                  val pollId = id.toLong()
                  if (channel is GroupChannel) {
                    enqueueMessageChange {
                      onPollDeleted(channel, pollId)
                    }
                  } else if (channel is OpenChannel) {
                    openChannelHandlers.forEachListener {
                      it.onPollDeleted(channel, pollId)
                    }
                  }
                }
              } else {
                // A missing id becomes -1 and a missing message_id becomes 0. Unlike reactions,
                // the database block runs without checking whether the channel supports message
                // caching.
                val pollUpdateEvent = PollUpdateEvent(
                  JsonHelper.getLongOrDefault(json, "id", -1L),
                  JsonHelper.getLongOrDefault(json, "message_id", 0L),
                  json
                )
                val source = getDataSource()
                val channelUrl = channel.url
                val messageDataSource = source.messageDataSource
                DebugLogger.debug(">> MessageDataSource::updatePollUpdateEventToMessage(). channelUrl: $channelUrl, pollUpdateEvent: $pollUpdateEvent")
                messageDataSource.withDatabase(null, PollUpdateBlock(1, channelUrl, pollUpdateEvent))
                if (channel is GroupChannel) {
                  enqueueMessageChange {
                    onPollUpdated(channel, pollUpdateEvent)
                  }
                } else if (channel is OpenChannel) {
                  openChannelHandlers.forEachListener {
                    it.onPollUpdated(channel, pollUpdateEvent)
                  }
                }
              }
            }
          }
        }
      }
      is PollVoteCommand -> {
        DebugLogger.debug("handlePollVoteEvent(command: $command)")
        if (channel != null && channel !is FeedChannel) {
          val json = command.json
          // Uses the same defaults as poll updates, read from poll_id and message_id in the
          // command JSON.
          val pollVoteEvent = PollVoteEvent(
            JsonHelper.getLongOrDefault(json, "poll_id", -1L),
            JsonHelper.getLongOrDefault(json, "message_id", 0L),
            json
          )
          val source = getDataSource()
          val channelUrl = channel.url
          val messageDataSource = source.messageDataSource
          DebugLogger.debug(">> MessageDataSource::updatePollVoteEventToMessage(). channelUrl: $channelUrl, pollVoteEvent: $pollVoteEvent")
          messageDataSource.withDatabase(null, PollVoteBlock(0, channelUrl, pollVoteEvent))
          if (channel is GroupChannel) {
            enqueueMessageChange {
              onPollVoted(channel, pollVoteEvent)
            }
          } else if (channel is OpenChannel) {
            openChannelHandlers.forEachListener {
              it.onPollVoted(channel, pollVoteEvent)
            }
          }
        }
      }
      is UserEventCommand -> {
        DebugLogger.debug("handleUserEvent(command: $command)")
        val event = command.userEvent
        when (event.category) {
          // Both the blocker and the blockee payloads are required; any other category is ignored.
          UserEventCategory.USER_BLOCK, UserEventCategory.USER_UNBLOCK -> {
            val blockerPayload = event.blocker.value
            if (blockerPayload != null) {
              val blocker = User(blockerPayload)
              val blockeePayload = event.blockee.value
              if (blockeePayload != null) {
                val blockee = User(blockeePayload)
                val isBlock = event.category == UserEventCategory.USER_BLOCK
                val channels = getDataSource().channelDataSource.getChannels()
                // A linked set, so a channel touched by both passes (as when blocker and blockee
                // are both the current user) is stored once, in the order it first changed.
                val changedChannels = LinkedHashSet<BaseChannel>()
                // If the current user is the blocker, every channel is checked against the
                // blockee; if the current user is the blockee, against the blocker. Both checks
                // can apply.
                if (context.getCurrentUser()?.authUser?.userId == blocker.authUser.userId) {
                  context.getCurrentUser()?.updateProperties(blocker)
                  for (item in channels) {
                    ChannelExtensions.eitherGroupOrFeed(item, BlockeeUpdateApplier(blockee, isBlock, changedChannels, item))
                  }
                }
                if (context.getCurrentUser()?.authUser?.userId == blockee.authUser.userId) {
                  context.getCurrentUser()?.updateProperties(blockee)
                  for (item in channels) {
                    ChannelExtensions.eitherGroupOrFeed(item, BlockerUpdateApplier(blocker, isBlock, changedChannels, item))
                  }
                }
                if (changedChannels.isNotEmpty()) {
                  // Changed channels are written to memory and the database in one batch; this
                  // branch announces nothing.
                  upsertChannels(changedChannels.toList(), StorageType.MEMORY_AND_DB)
                }
              }
            }
          }
          else -> {
          }
        }
      }
    }
    // Completion is signalled after every branch, including those that do nothing.
    done.invoke()
  }

  /**
   * Passes block to each registry's forEachListener in a fixed order: internal group, internal
   * feed, public group, public open, and finally public feed only when includeFeedHandlers is
   * true. Internal feed handlers are reached even when the flag is false.
   */
  public fun enqueueChannelChange(includeFeedHandlers: Boolean, block: BaseChannelHandler.() -> Unit) {
    internalGroupChannelHandlers.forEachListener(block)
    internalFeedChannelHandlers.forEachListener(block)
    groupChannelHandlers.forEachListener(block)
    openChannelHandlers.forEachListener(block)
    if (includeFeedHandlers) {
      feedChannelHandlers.forEachListener(block)
    }
  }

  /**
   * The channel event listener registered under [key] (thread, open, then group listeners) whose
   * internal flag equals [isInternal], or null.
   */
  fun getHandler(key: String, isInternal: Boolean): BaseChannelEventListener? {
    for (service in listOf(threadEventService, openChannelEventService, groupChannelEventService)) {
      // The map is read under its own monitor. A key registered with the other internal flag is
      // skipped and the search moves to the next registry. Example: with key k held by an open
      // listener with internal false and a group listener with internal true, asking with true
      // returns the group listener.
      val entry = synchronized(service.listeners) { service.listeners[key] }
      if (entry != null && entry.internal == isInternal) return entry.listener
    }
    return null
  }

  /** Tells the channel event listeners of the app's screens, after the channel handlers. */
  internal fun enqueueChannelEvent(block: (BaseChannelEventListener) -> Unit) {
    threadEventService.forEachListener(block)
    openChannelEventService.forEachListener(block)
    groupChannelEventService.forEachListener(block)
  }

  /**
   * Reaches internal group handlers, then public group handlers; open and feed handlers never hear
   * these calls.
   */
  public fun enqueueMessageChange(block: GroupChannelHandler.() -> Unit) {
    internalGroupChannelHandlers.forEachListener(block)
    groupChannelHandlers.forEachListener(block)
  }

  /** A group channel's typing users changed outside an event (the typing ticker expired some): tells the group channel handlers. */
  internal fun onTypingStatusUpdated(channel: GroupChannel) {
    enqueueMessageChange { this.onTypingStatusUpdated(channel) }
  }

  /**
   * Reaches internal registries only, in the order group, feed, then the generic internal
   * registry; public handlers are not told.
   */
  public fun enqueueBlockingChange(block: InternalChannelHandler.() -> Unit) {
    internalGroupChannelHandlers.forEachListener(block)
    internalFeedChannelHandlers.forEachListener(block)
    internalChannelHandlers.forEachListener(block)
  }

  /**
   * Builds a channel object from the JSON through the data source and returns whatever
   * upsertChannel gives back, cast unchecked to T. Asking for the wrong subtype therefore fails
   * with a ClassCastException where the caller uses the result.
   */
  @Suppress("UNCHECKED_CAST")
  @Throws(ApiError::class)
  public fun <T : BaseChannel> getOrCreateChannel(type: ChannelType, channelObject: JsonObject): T {
    val channel = getDataSource().createChannel(type, channelObject, false)
    return upsertChannel(channel, StorageType.MEMORY_AND_DB) as T
  }

  /**
   * Builds a new object without touching the cache; every object built here shares the lazily
   * built MessageManager.
   */
  public fun createChannelInstance(type: ChannelType, obj: JsonObject): BaseChannel {
    DebugLogger.debug("createChannelInstance(type: $type, obj: $obj)")
    return when (type) {
      ChannelType.OPEN -> OpenChannel(obj, this, context, getMessageManager())
      ChannelType.GROUP -> GroupChannel(obj, this, context, getMessageManager())
      ChannelType.FEED -> FeedChannel(obj, this, context, getMessageManager())
    }
  }

  /**
   * Sends through context.core's request queue rather than this manager's requestQueue and blocks
   * on the result. Any error yields null after a log line, so callers cannot tell failure causes
   * apart.
   */
  public fun getAppSettings(tsOrToken: Either<Long, String>?): AppSettings? {
    DebugLogger.debug("getAppSettings() tsOrToken = [$tsOrToken]")
    val response = context.core.getRequestQueue()
      .sendRequest(GetAppSettingsRequest(tsOrToken), null).get()
    return when (response) {
      is ChannelResult.ChannelSuccess -> AppSettings(response.value)
      is ChannelResult.ChannelError -> {
        DebugLogger.debug("Failed to get app settings")
        null
      }
    }
  }

  /**
   * The first call builds the LocalCacheManager; every cache and database path in this class goes
   * through here.
   */
  public fun getDataSource(): LocalCacheManager = dataSourceLazy.value

  public fun getMessageManager(): MessageManager = messageManagerLazy.value

  /**
   * Applies one channel-state event to the channel and announces it. Most categories return early
   * for channel kinds they do not handle. Categories that persist call upsertChannel, which can
   * throw ApiError out of this method.
   */
  @Throws(ApiError::class)
  internal fun handleChannelEvent(command: ChannelEventCommand, channel: BaseChannel, cacheExisted: Boolean) {
    val event: ChannelStateInfo = command.channelState
    DebugLogger.debug("handleChannelEvent(command: $command, category: ${event.category}, channel: ${channel.describe()})")

    // Events that can be applied without a cached channel are applied to a freshly fetched one.
    val target: BaseChannel = if (cacheExisted && event.category.useWithoutCache()) {
      // The refetch bypasses the cache because allowCache is false, so a success also stores the
      // fresh copy through getOrCreateChannel; a failed fetch keeps the channel that onEvent
      // resolved.
      try {
        getChannel(channel.getChannelType(), true, channel.url, false, useWithoutCache = event.category.useWithoutCache())
      } catch (e: ApiError) {
        DebugLogger.debugWithException(null, e)
        channel
      }
    } else {
      channel
    }

    when (event.category) {
      ChannelStatus.CHANNEL_INVITE -> {
        DebugLogger.debug("handleInviteEvent(event: $event, channel: ${target.describe()})")

        // Open channels take no invitations and are left unchanged.
        if (target is OpenChannel) {
          return
        }

        val isGroupChannel = target is GroupChannel
        // An ephemeral group channel takes its state from the event payload instead of tracking
        // members.
        if (target is GroupChannel && target.isEphemeral) {
          event.getData()?.let {
            target.updateFromJson(it, event.ts)
          }
        }
        val inviter: User? = event.inviter
        val newInvitees: List<Member> = event.invitees
        val invitees = mutableListOf<Member>()
        // InviteeApplier returns a member for each invitee it accepts; null results are dropped,
        // so the announced list can be shorter than the event's.
        for (invitee in newInvitees) {
          val inviteeMember = ChannelExtensions.eitherGroupOrFeed(target, InviteeApplier(invitee, this, event))
          if (inviteeMember != null) {
            invitees.add(inviteeMember)
          }
        }
        // The inviter, when present, comes first in the cached user list.
        updateUsersInMemCache(
          target,
          if (inviter != null) listOf(inviter) + invitees else invitees,
          event.ts
        )
        // Push and mute flags apply only to group channels, and only when the event carries them.
        if (isGroupChannel) {
          (target as GroupChannel).apply {
            event.isPushEnabled?.let { isPushEnabled = it }
            event.isMuted?.let { isMuted = it }
          }
        }
        upsertChannel(target)
        if (isGroupChannel) {
          enqueueMessageChange {
            onUserReceivedInvitation(target as GroupChannel, inviter, invitees)
          }
        }
      }
      ChannelStatus.CHANNEL_DECLINE_INVITE -> {
        DebugLogger.debug("handleDeclineInviteEvent(event: $event, channel: ${target.describe()})")

        if (target is OpenChannel) {
          return
        }

        val inviter: User? = event.inviter
        // An event without an invitee stops here, before any cache change.
        val invitee: Member = event.invitee ?: return

        // filterNotNull drops a missing inviter, so only the invitee is cached in that case.
        updateUsersInMemCache(
          target,
          listOf(invitee, inviter).filterNotNull(),
          event.ts
        )
        ChannelExtensions.eitherGroupOrFeed(target, DeclineInviteApplier(event, invitee, this, target))
        if (target is GroupChannel) {
          enqueueMessageChange {
            onUserDeclinedInvitation(target, inviter, invitee)
          }
        }
      }
      ChannelStatus.CHANNEL_JOIN -> {
        DebugLogger.debug("handleJoinEvent(event: $event, channel: ${target.describe()})")

        if (target !is GroupChannel) {
          return
        }

        val timestamp: Long = event.ts
        val joined: List<Member> = event.joinedMembers

        // An empty join list returns before any payload or flag is applied.
        if (joined.isEmpty()) {
          return
        }
        if (target.isEphemeral) {
          event.getData()?.let {
            target.updateFromJson(it, timestamp)
          }
        }
        event.isPushEnabled?.let { target.isPushEnabled = it }
        event.isMuted?.let { target.isMuted = it }

        for (member in joined) {
          // Ephemeral channels skip member bookkeeping because the payload above already updated
          // them. A joined member matching the current user moves the channel's member state to
          // JOINED.
          if (!target.isEphemeral) {
            target.addMember(member, timestamp)
            target.refresh()
          }
          if (context.getCurrentUser()?.authUser?.userId == member.userData.userId) {
            target.memberState = MemberState.JOINED
          }
        }
        updateUsersInMemCache(target, joined, timestamp)
        upsertChannel(target)
        enqueueMessageChange {
          onUsersJoined(target, joined)
        }
        // Public channels also get a channel-changed call, delivered to group handlers only.
        if (target.isPublic) {
          enqueueMessageChange {
            onChannelChanged(target)
          }
        }
      }
      ChannelStatus.CHANNEL_LEAVE -> {
        DebugLogger.debug("handleLeaveEvent(event: $event, channel: ${target.describe()})")

        if (target !is GroupChannel) {
          return
        }

        val leftUserJson: JsonObject? = event.getData()
        val ts: Long = event.ts

        if (leftUserJson == null) {
          return
        }

        // The leaving user is built as a Member from the payload; without a payload, the branch
        // returned above.
        val leave: User = Member(context, leftUserJson)
        updateUsersInMemCache(target, listOf(leave), ts)
        val channelObject: JsonObject? = event.channelObject
        // A full channel object in the event replaces member removal; otherwise ephemeral channels
        // take the user payload and the others drop the member.
        if (channelObject != null) {
          target.applyUpdate(channelObject)
        } else {
          if (target.isEphemeral) {
            target.updateFromJson(leftUserJson, ts)
          } else {
            target.removeMember(leave)
            target.refresh()
          }
        }

        event.isPushEnabled?.let { target.isPushEnabled = it }
        event.isMuted?.let { target.isMuted = it }

        // The current user left: reset the local read state and drop or keep the cached channel.
        if (context.getCurrentUser()?.authUser?.userId == leave.authUser.userId) {
          // Storage table: with useLocalCache false and an expired cacheState, the state becomes
          // LEFT and the channel is kept if the cache is ready, otherwise its cache is removed.
          // With useLocalCache false and no or unexpired cacheState, or with useLocalCache true,
          // the state becomes NONE and the channel's message cache is removed.
          target.maxTimestamp = 0
          target.messageOffset = MessageOffset()
          target.lastReadAt = 0L
          target.lastSyncAt = 0L
          if (!context.useLocalCache.get()) {
            val cacheConfig = context.cacheState
            if (cacheConfig != null && cacheConfig.isExpired) {
              target.memberState = MemberState.LEFT
              if (context.isCacheReady()) {
                upsertChannel(target)
              } else {
                getDataSource().removeMessageCache(target.url, target.isRestricted)
              }
            } else {
              target.memberState = MemberState.NONE
              getDataSource().removeMessageCache(target.url, target.isRestricted)
            }
          } else {
            target.memberState = MemberState.NONE
            getDataSource().removeMessageCache(target.url, target.isRestricted)
          }
        } else {
          // When another member leaves, the channel is simply stored.
          upsertChannel(target)
        }

        // setTyping returns whether the typing list changed; a typing update is announced only
        // then, after the left and channel-changed calls.
        val typingStatusChanged = target.setTyping(leave, false)
        enqueueMessageChange {
          onUserLeft(target, leave)
        }
        if (target.isPublic) {
          enqueueMessageChange {
            onChannelChanged(target)
          }
        }
        if (typingStatusChanged) {
          enqueueMessageChange {
            onTypingStatusUpdated(target)
          }
        }
      }
      ChannelStatus.TYPING_START, ChannelStatus.TYPING_END -> {
        DebugLogger.debug("handleTypingEvent(event: $event, channel: ${target.describe()})")

        if (target !is GroupChannel) {
          return
        }

        // A typing event without a payload is ignored. TYPING_START marks the user as typing,
        // TYPING_END clears it, and the update is announced unconditionally once applied.
        val typingUserJson: JsonObject = event.getData() ?: return
        val typingUser = User(context, typingUserJson)
        updateUsersInMemCache(target, listOf(typingUser), event.ts)
        target.setTyping(typingUser, event.category == ChannelStatus.TYPING_START)
        enqueueMessageChange {
          onTypingStatusUpdated(target)
        }
      }
      ChannelStatus.CHANNEL_ENTER, ChannelStatus.CHANNEL_EXIT -> {
        val participantCountValue: Int? = event.participantCount
        val ts: Long = event.ts
        DebugLogger.debug("handleEnterExitEvent(event: $event, channel: ${target.describe()}) participantCount: $participantCountValue")

        // Only open channels track entering and exiting; the participant count is applied only
        // when the event carries one.
        if (target !is OpenChannel) {
          return
        }
        val enteredUserJson: JsonObject? = event.getData()
        // Without a user payload, not even the count is applied.
        if (enteredUserJson != null) {
          val enteredUser = User(context, enteredUserJson)
          updateUsersInMemCache(target, listOf(enteredUser), ts)
          val participantCount: Int? = event.participantCount
          if (participantCount != null) {
            target.setParticipantCount(participantCount, ts)
          }
          if (event.category == ChannelStatus.CHANNEL_ENTER) {
            // Only public open handlers hear the enter or exit and the channel change that
            // follows; nothing is upserted.
            openChannelHandlers.forEachListener {
              it.onUserEntered(target, enteredUser)
            }
          } else {
            openChannelHandlers.forEachListener {
              it.onUserExited(target, enteredUser)
            }
          }
          openChannelHandlers.forEachListener {
            it.onChannelChanged(target)
          }
        }
      }
      ChannelStatus.USER_CHANNEL_MUTE, ChannelStatus.USER_CHANNEL_UNMUTE -> {
        DebugLogger.debug("handleMuteEvent(event: $event, channel: ${target.describe()})")

        if (target is FeedChannel) {
          return
        }

        val isMute: Boolean = event.category == ChannelStatus.USER_CHANNEL_MUTE
        val mutedUserJson: JsonObject? = event.getData()
        if (mutedUserJson != null) {
          // A muted user is built as a RestrictedUser with MUTED, which the cast in onUserMuted
          // depends on; an unmuted user is a plain User.
          val muted: User = if (isMute) {
            RestrictedUser(context, mutedUserJson, RestrictionType.MUTED)
          } else {
            User(context, mutedUserJson)
          }
          updateUsersInMemCache(target, listOf(muted), event.ts)
          // Only group channels record the mute and are stored; open channels are only announced.
          if (target is GroupChannel) {
            target.setMuted(muted, isMute)
            upsertChannel(target)
          }
          if (isMute) {
            enqueueChannelChange(false) {
              onUserMuted(target, muted as RestrictedUser)
            }
          } else {
            enqueueChannelChange(false) {
              onUserUnmuted(target, muted)
            }
          }
        }
      }
      ChannelStatus.USER_CHANNEL_BAN, ChannelStatus.USER_CHANNEL_UNBAN -> {
        DebugLogger.debug("handleBanEvent(event: $event, channel: ${target.describe()})")

        if (target is FeedChannel) {
          return
        }
        val timestamp: Long = event.ts
        val isBan = event.category == ChannelStatus.USER_CHANNEL_BAN
        // A ban event without a payload stops here.
        val bannedUserJson: JsonObject = event.getData() ?: return
        val banned: User = if (isBan) {
          RestrictedUser(context, bannedUserJson, RestrictionType.BANNED)
        } else {
          User(context, bannedUserJson)
        }
        updateUsersInMemCache(target, listOf(banned), timestamp)
        if (isBan) {
          if (target is GroupChannel) {
            // Member removal follows the leave event: ephemeral channels take the payload, and the
            // others drop the member and refresh.
            if (target.isEphemeral) {
              target.updateFromJson(bannedUserJson, timestamp)
            } else {
              target.removeMember(banned)
              target.refresh()
            }
            event.isPushEnabled?.let { target.isPushEnabled = it }
            event.isMuted?.let { target.isMuted = it }

            // The current user was banned: reset the local read state and drop or keep the cached channel.
            if (context.getCurrentUser()?.authUser?.userId == banned.authUser.userId) {
              // Uses the same reset and the same storage table as when the current user leaves.
              target.maxTimestamp = 0
              target.messageOffset = MessageOffset()
              target.lastReadAt = 0L
              target.lastSyncAt = 0L
              if (!context.useLocalCache.get()) {
                val cacheConfig = context.cacheState
                if (cacheConfig != null && cacheConfig.isExpired) {
                  target.memberState = MemberState.LEFT
                  if (context.isCacheReady()) {
                    upsertChannel(target)
                  } else {
                    getDataSource().removeMessageCache(target.url, target.isRestricted)
                  }
                } else {
                  target.memberState = MemberState.NONE
                  getDataSource().removeMessageCache(target.url, target.isRestricted)
                }
              } else {
                target.memberState = MemberState.NONE
                getDataSource().removeMessageCache(target.url, target.isRestricted)
              }
            } else {
              upsertChannel(target)
            }
          } else {
            // Banning the current user from an open channel removes it from the entered set;
            // nothing is stored.
            if (context.getCurrentUser()?.authUser?.userId == banned.authUser.userId) {
              OpenChannel.removeEnteredChannel(target.url)
            }
          }
        }
        // Unbans change nothing locally and are only announced; the RestrictedUser cast on bans
        // depends on the ban path having built one.
        if (isBan) {
          enqueueChannelChange(false) {
            onUserBanned(target, banned as RestrictedUser)
          }
        } else {
          enqueueChannelChange(false) {
            onUserUnbanned(target, banned)
          }
        }
      }
      ChannelStatus.CHANNEL_FREEZE, ChannelStatus.CHANNEL_UNFREEZE -> {
        DebugLogger.debug("handleFreezeEvent(event: $event, channel: ${target.describe()})")

        if (target is FeedChannel) {
          return
        }
        val isFrozen: Boolean? = event.isFrozen
        // A missing frozen flag skips the store, but the freeze or unfreeze callback still fires.
        if (isFrozen != null) {
          target.isFrozen = isFrozen
          upsertChannel(target)
        }
        if (event.category == ChannelStatus.CHANNEL_FREEZE) {
          enqueueChannelChange(false) {
            onChannelFrozen(target)
          }
        } else {
          enqueueChannelChange(false) {
            onChannelUnfrozen(target)
          }
        }
      }
      ChannelStatus.CHANNEL_PROP_CHANGED -> {
        DebugLogger.debug("handleChannelPropChanged(event: $event, channel: ${target.describe()})")
        // Unlike most categories here, feed channels pass through, and the channel-changed call
        // includes public feed handlers.
        ChannelExtensions.eitherGroupOrFeed(target, ChannelPropApplier(0, this, target))
        enqueueChannelChange(true) {
          onChannelChanged(target)
        }
      }
      ChannelStatus.CHANNEL_META_DATA_CHANGED -> {
        DebugLogger.debug("handleMetaDataEvent(event: $event, channel: ${target.describe()})")
        if (target is FeedChannel) {
          return
        }

        val createdMetaData = event.createdMetaData
        val updatedMetaData = event.updatedMetaData
        val deletedMetaKeys = event.deletedMetaDataKeys

        // The created and updated maps both go through updateMetaData with the event timestamp.
        target.updateMetaData(createdMetaData, event.ts)
        target.updateMetaData(updatedMetaData, event.ts)
        val ts = event.ts
        if (deletedMetaKeys.isNotEmpty()) {
          // Drops the deleted keys from the cached metadata.
          val cachedMetaData = target.cachedMetaData
          val keys = deletedMetaKeys.toList()
          val removed = LinkedHashMap<Any?, Any>()
          // Each key is removed under the metadata lock, with the event timestamp passed along.
          synchronized(cachedMetaData.lock) {
            for (key in keys) {
              val value = cachedMetaData.remove(ts, key)
              if (value != null) {
                removed[key] = value
              }
            }
          }
        }
        // One upsert covers all three kinds; each non-empty kind then gets its own callback, in
        // the order created, updated, deleted.
        if (createdMetaData.isNotEmpty() ||
          updatedMetaData.isNotEmpty() || deletedMetaKeys.isNotEmpty()) {
          upsertChannel(target)
        }
        if (createdMetaData.isNotEmpty()) {
          enqueueChannelChange(false) {
            onMetaDataCreated(target, createdMetaData)
          }
        }
        if (updatedMetaData.isNotEmpty()) {
          enqueueChannelChange(false) {
            onMetaDataUpdated(target, updatedMetaData)
          }
        }
        if (deletedMetaKeys.isNotEmpty()) {
          enqueueChannelChange(false) {
            onMetaDataDeleted(target, deletedMetaKeys)
          }
        }
      }
      ChannelStatus.CHANNEL_META_COUNTERS_CHANGED -> {
        DebugLogger.debug("handleMetaCountersEvent(event: $event, channel: ${target.describe()})")
        if (target is FeedChannel) {
          return
        }

        val createdMetaCounters = event.createdMetaCounters
        val updatedMetaCounters = event.updatedMetaCounters
        val deletedMetaCounterKeys = event.deletedMetaCounterKeys

        // Counters are only announced; nothing is written to the channel or the cache.
        if (createdMetaCounters.isNotEmpty()) {
          enqueueChannelChange(false) {
            onMetaCountersCreated(target, createdMetaCounters)
          }
        }
        if (updatedMetaCounters.isNotEmpty()) {
          enqueueChannelChange(false) {
            onMetaCountersUpdated(target, updatedMetaCounters)
          }
        }
        if (deletedMetaCounterKeys.isNotEmpty()) {
          enqueueChannelChange(false) {
            onMetaCountersDeleted(target, deletedMetaCounterKeys)
          }
        }
      }
      ChannelStatus.CHANNEL_PINNED_MESSAGE_UPDATED -> {
        DebugLogger.debug("handlePinMessageUpdatedEvent(event: $event, channel: ${target.describe()})")

        if (target is FeedChannel) {
          return
        }
        val pinnedMessagesJson: JsonObject? = event.getData()
        // A missing payload, or updatePinnedMessages reporting no change, means nothing is stored
        // or announced.
        if (pinnedMessagesJson == null || !target.updatePinnedMessages(pinnedMessagesJson, event.ts)) {
          return
        }
        upsertChannel(target)
        // Group channels notify pinned, then changed, through group handlers; open channels notify
        // the same pair through public open handlers only.
        when (target) {
          is GroupChannel -> {
            enqueueMessageChange {
              onPinnedMessageUpdated(target)
            }
            enqueueMessageChange {
              onChannelChanged(target)
            }
          }
          is OpenChannel -> {
            openChannelHandlers.forEachListener {
              it.onPinnedMessageUpdated(target)
            }
            openChannelHandlers.forEachListener {
              it.onChannelChanged(target)
            }
          }
          else -> {
          }
        }
      }
      ChannelStatus.CHANNEL_HIDDEN -> {
        DebugLogger.debug("handleHiddenEvent(event: $event, channel: ${target.describe()})")

        if (target !is GroupChannel) {
          return
        }

        // hidePreviousMessages resets the max timestamp and offset, then sets a new offset: the
        // fixed constants shown when the payload is not a JSON object, otherwise the other
        // constant with the two payload offsets, each -1 when absent.
        if (event.hidePreviousMessages) {
          target.maxTimestamp = 0
          target.messageOffset = MessageOffset()
          // An exception while reading the payload or applying the offset is caught and dropped,
          // so the hidden state below is still set.
          try {
            val offsetObject: JsonObject? = JsonConverters.toJsonObjectOrNull(event.payload)
            target.updateMessageOffset(
              if (offsetObject == null) {
                MessageOffset(7, 0L, 0L)
              } else {
                MessageOffset(
                  4,
                  JsonHelper.getLongOrDefault(offsetObject, "ts_message_offset", -1L),
                  JsonHelper.getLongOrDefault(offsetObject, "message_purge_offset", -1L)
                )
              },
              false
            )
          } catch (e: Exception) {
          }
        }

        // A missing allowAutoUnhide is treated like true.
        target.hiddenState = when (event.allowAutoUnhide) {
          true -> HiddenState.HIDDEN_ALLOW_AUTO_UNHIDE
          false -> HiddenState.HIDDEN_PREVENT_AUTO_UNHIDE
          null -> HiddenState.HIDDEN_ALLOW_AUTO_UNHIDE
        }
        upsertChannel(target)
        enqueueMessageChange {
          onChannelHidden(target)
        }
      }
      ChannelStatus.CHANNEL_UNHIDDEN -> {
        DebugLogger.debug("handleUnhiddenEvent(event: $event, channel: ${target.describe()})")

        if (target !is GroupChannel) {
          return
        }

        // Unhiding is announced as a channel change to every registry, including public feed
        // handlers.
        target.hiddenState = HiddenState.UNHIDDEN
        upsertChannel(target)
        enqueueChannelChange(true) {
          onChannelChanged(target)
        }
      }
      ChannelStatus.CHANNEL_OPERATOR_CHANGED -> {
        DebugLogger.debug("handleOperatorChanged(event: $event, channel: ${target.describe()})")

        if (target is FeedChannel) {
          return
        }

        val ts: Long = event.ts
        val operators = event.operators

        if (target is GroupChannel) {
          val currentUser = context.getCurrentUser()
          if (currentUser != null) {
            // The current user's role becomes OPERATOR when listed and NONE otherwise; with no
            // current user, the role is left as is. Example: operators a and b with current user b
            // gives OPERATOR.
            target.role = if (operators.any { it.authUser.userId == currentUser.authUser.userId }) {
              ChannelRole.OPERATOR
            } else {
              ChannelRole.NONE
            }
          }
          target.updateOperators(operators, ts)
        } else if (target is OpenChannel) {
          target.updateOperators(operators, ts)
        }

        upsertChannel(target)
        enqueueChannelChange(false) {
          onOperatorUpdated(target)
        }
      }
      else -> {
      }
    }
  }

  /**
   * Routes by runtime type, and the first match wins: a handler that is both a group and a feed
   * handler lands only in the group registry.
   */
  public fun addInternalChannelHandler(key: String, handler: InternalChannelHandler) {
    when (handler) {
      is InternalGroupChannelHandler -> {
        internalGroupChannelHandlers.put(key, handler, false)
      }
      is InternalFeedChannelHandler -> {
        internalFeedChannelHandlers.put(key, handler, false)
      }
      else -> {
        internalChannelHandlers.put(key, handler, false)
      }
    }
  }

  /**
   * Removes the key from every registry of the chosen kind, so one call clears a key registered in
   * several. Internal removal returns the group handler, else the feed one; a handler found only
   * in internalChannelHandlers is removed but null is returned. Public removal prefers group, then
   * open, then feed.
   */
  public fun removeChannelHandler(key: String, isInternal: Boolean): BaseChannelHandler? =
    if (isInternal) {
      val groupHandler = internalGroupChannelHandlers.remove(key)
      val feedHandler = internalFeedChannelHandlers.remove(key)
      internalChannelHandlers.remove(key)
      groupHandler ?: feedHandler
    } else {
      val groupHandler = groupChannelHandlers.remove(key)
      val openHandler = openChannelHandlers.remove(key)
      val feedHandler = feedChannelHandlers.remove(key)
      groupHandler ?: openHandler ?: feedHandler
    }

  /**
   * Delegates to the channel data source, with memory and database as the default storage, and
   * returns the channel it gives back.
   */
  @Throws(ApiError::class)
  public fun upsertChannel(
    channel: BaseChannel,
    channelUpsertType: StorageType = StorageType.MEMORY_AND_DB
  ): BaseChannel {
    DebugLogger.debug("upsertChannel: ${channel.url}, ${channel.name}, mode: $channelUpsertType")
    val source = getDataSource()
    return source.channelDataSource.upsertChannel(channel, channelUpsertType)
  }

  /** The local cache (getDataSource()), in the property form the repositories read. */
  val dataSource: LocalCacheManager
    @JvmName("dataSourceValue") get() = getDataSource()

  /** upsertChannel with the default storage (memory and database), under the name its callers use. */
  @Throws(ApiError::class)
  public fun upsertChannelToCache(channel: BaseChannel): BaseChannel = upsertChannel(channel)

  /**
   * Batch form: a single data source call for the whole list, returning its result.
   */
  @Throws(ApiError::class)
  public fun upsertChannels(channels: List<BaseChannel>, channelUpsertType: StorageType): List<BaseChannel> {
    DebugLogger.debug("upsertChannels: ${channels.size}, mode: $channelUpsertType")
    val source = getDataSource()
    return source.channelDataSource.upsertChannels(channels, channelUpsertType)
  }

  /**
   * Upserts group channels built from [list].
   *
   * @return channel's url
   */
  @Throws(ApiError::class)
  public fun upsertChannelUrls(list: List<JsonObject>, channelUpsertType: StorageType): ArrayList<String> {
    // DB-only upserts build fresh group channel objects from each JSON; the memory modes obtain
    // them through the data source's getCache. Either way, the URLs come back in the order
    // upsertChannels returns the channels.
    val channels: List<BaseChannel> = when (channelUpsertType) {
      StorageType.DB -> list.map {
        createChannelInstance(ChannelType.GROUP, it)
      }
      StorageType.MEMORY, StorageType.MEMORY_AND_DB -> {
        getDataSource().getCache(ChannelType.GROUP, list)
      }
    }
    return upsertChannels(channels, channelUpsertType).map {
      it.url
    } as ArrayList<String>
  }

  /**
   * Refreshes cached users for one channel, then hands every user, whether filtered out or not, to
   * the user worker for database storage.
   */
  public fun updateUsersInMemCache(channel: BaseChannel, list: List<User>, ts: Long) {
    val params = list.map {
      UserCacheParams(channel, it, ts)
    }
    val userDataSource = getDataSource().userDataSource
    val memCache = userDataSource.memCache
    DebugLogger.debug(">> UserDataSource::updateUsersToMemCache()")
    val filtered = UserDataSource.filterUserChannels(ArrayList(params))
    if (filtered.isNotEmpty()) {
      userDataSource.lock.withLock {
        val updates = mutableListOf<User>()
        for (params1 in filtered) {
          val curUser: User = params1.user
          val existing: UserCacheParams? = memCache[curUser.authUser.userId]
          // Only users already in the memory cache are touched; an entry is skipped when it is at
          // least as recent or its content hash matches. Example: a cached entry at 100 with an
          // incoming 90 is skipped; an incoming 120 with a different hash replaces it.
          if (existing == null || existing.updatedAt >= params1.updatedAt || existing.user.contentHash() == curUser.contentHash()) {
            continue
          }
          // The stored entry holds a new User built from the incoming user's authUser, through
          // copyWithUser.
          memCache[curUser.authUser.userId] = UserCacheParams.copyWithUser(params1, User(curUser.authUser))
          updates.add(curUser)
        }
      }
    }
    // Submitted after the lock is released, with the full unfiltered parameter list.
    ExecutorHelpers.submitIfEnabled(userWorkerExecutor, UserDbUpsertTask(this, params))
  }

  companion object {
    /** The same, called with the manager first. */
    @JvmStatic
    @Throws(ApiError::class)
    public fun upsertChannelToCache(manager: ChannelManager, channel: BaseChannel): BaseChannel = manager.upsertChannel(channel)

    /**
     * Queues a FETCH sync only when local caching is on and the previous message loads locally;
     * otherwise it returns with no effect. The chunk runs from the earlier to the later createdAt
     * of the two messages, so their order does not matter. Example: previous at 1000 and new at
     * 1500 give a chunk from 1000 to 1500.
     */
    @JvmStatic
    public fun fetchMissingMessages(
      manager: ChannelManager,
      previousMessageId: Long,
      channel: BaseChannel,
      newMessage: BaseMessage
    ) {
      DebugLogger.debug("previousMessageId: $previousMessageId, channel: ${channel.url}, newMessage: ${newMessage.messageId}/${newMessage.createdAt}")
      if (manager.context.useLocalCache.get()) {
        val previousMessage = manager.getDataSource().loadMessage(previousMessageId, false, channel.url)
        if (previousMessage != null) {
          val min = Math.min(previousMessage.createdAt, newMessage.createdAt)
          val max = Math.max(previousMessage.createdAt, newMessage.createdAt)
          manager.getDataSource().messageSyncManager.enqueueSync(
            MessageSyncJob(channel, SyncType.FETCH, listOf(MessageChunk(min, max, false))),
            null
          )
          return
        }
      }
    }
  }
}
