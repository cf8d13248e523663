package com.google.firebase.crashlytics.internal.concurrency;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import activity.ActivityResultCallback;
import api.ResultCallback;
import buffer.BufferCallback;
import buffer.BufferJob;
import buffer.BufferProvider;
import app.message3.MessageCollection;
import app.ui.callback.ChannelItemListener;
import app.ui.callback.ChannelSelectionListener;
import callback.ErrorCallback;
import app.ui.callback.ViewBinder;
import camera.CameraStateHolder;
import app.channel.BaseChannel;
import app.channel.GroupChannel;
import app.channel.NullResultCallbackTriLambda;
import channel.SuccessCallback;
import app.chat.ChatManager;
import chat.ErrorLambda;
import chat.ResultLambda;
import collection.BaseMessageCollection;
import collection.ChatEventType;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.ChatService.SandBirdInitHandler;
import app.command2.ReceiveCommand;
import components.ChannelState;
import config.ProfileFlags;
import dialogs.MutedMemberAction;
import app.cache.DispatchKt;
import errors.ApiError;
import fragments.BaseFragment;
import fragments.ChannelFragment;
import fragments.DismissableAction;
import fragments.FileAttachmentFragment;
import fragments.MemberListFragment;
import fragments.MutedMemberListFragment;
import fragments.OperatorListFragment;
import fragments.UserListFragment;
import app.json.JsonHelper;
import listeners.ChangeLogCallback;
import logging.Logger;
import logging.AppLogger;
import manager.ChannelLambda;
import chat.sync2.ChannelManager;
import app.message2.BaseMessage;
import model.ActionItem;
import model.ChangeLogSet;
import model.UiAction;
import modules.MemberHelper;
import modules.ProfileHelper;
import modules.UserHelper;
import app.result.ChannelResult;
import app.result.LoopBound;
import app.params.MessageListParams;
import runner.ChannelQueryTask;
import setup.ChatConstants;
import support.TextJoiner;
import sync.ChannelUserLambda;
import app.sync.MessageChangeLogsResult;
import app.repository.MessageCollectionResult;
import codec.buffers.ByteBufferCodec;
import member.Member;
import member.User;
import app.ui.dialog.DialogHelper;
import utils.IntentHelper;
import viewmodel.ChangeLogHandler;
import viewmodel.ChangeLogTask;
import app.collections.QueryViewModel;
import viewmodel.SearchCollection;
import app.ui.input.ChannelAnchorDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat UI kit's kinds of d_2 (its fragments, modules and view models are not part of this
 * project, and nothing creates these kinds), kept apart so that d_2 builds without them.
 * Field a picks the branch only in onItemClick (7, 8, 9, default), onResult (12, default) and
 * onError (6, default); the other callbacks always cast i to one type.
 */
public final class d_2UiKit
    implements BufferCallback, ObjectConstructor, ChannelSelectionListener, ActivityResultCallback,
    ViewBinder, ErrorCallback, ChannelItemListener, ResultCallback {
  public final int a;
  public final Object i;

  public d_2UiKit(int kind, Object target) {
    this.a = kind;
    this.i = target;
  }

  @Override
  public void bindView(View view, UiAction action, BaseMessage message) {
    final Fragment fragment = (DismissableAction) i;
    final String type = action.type;
    final String data = action.data;
    // Only "custom" and "web" actions do anything; other types return silently, and a null type
    // throws here.
    if (!type.equals("custom")) {
      if (type.equals("web")) {
        AppLogger.debugFormat(">> ChannelFragment::handleWebAction() action=%s", action);
        final Intent webIntent = IntentHelper.createWebIntent(data);
        try {
          fragment.startActivity(webIntent);
          return;
        } catch (ActivityNotFoundException exception) {
          AppLogger.debugException(exception);
          return;
        }
      }
      return;
    }
    AppLogger.debugFormat(">> ChannelFragment::handleCustomAction() action=%s", action);
    try {
      // Null or empty data launches nothing.
      if (ByteBufferCodec.isNotNullOrEmpty(data)) {
        final Uri uri = Uri.parse(data);
        AppLogger.debugFormat("++ uri = %s", uri);
        AppLogger.debugFormat("++ scheme=%s", uri.getScheme());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The fallback replaces the intent only when the original cannot be resolved and a
        // fallback URL exists; otherwise the original is still started and any failure reaches the
        // catch below.
        if (!IntentHelper.canResolveIntent(fragment.requireContext(), intent)) {
          final String fallbackUrl = action.fallbackUrl;
          if (fallbackUrl != null) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl));
          }
        }
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(268435456);
        fragment.startActivity(intent);
      }
    } catch (Exception exception2) {
      AppLogger.errorException(exception2);
    }
  }

  public void b() {
    final CameraStateHolder cameraStateHolder = (CameraStateHolder) i;
    // State is checked and requests are issued under the same lock, so the state cannot change
    // between the check and the call.
    synchronized (cameraStateHolder.lock) {
      if (cameraStateHolder.state == CameraStateHolder.State.OPENED) {
        cameraStateHolder.issueRepeatingRequests(cameraStateHolder.sessionConfig);
      }
    }
  }

  @Override
  public Object submit(BufferJob job) {
    final BufferProvider bufferProvider = (BufferProvider) i;
    final Object result = CrashlyticsWorker.e(bufferProvider, job);
    return result;
  }

  @Override
  public Object construct() {
    final Type type = (Type) i;
    Object instance = ConstructorConstructor.m(type);
    return instance;
  }

  @Override
  public void onActivityResult(Object value) {
    final FileAttachmentFragment fragment = (FileAttachmentFragment) i;
    final Uri uri = (Uri) value;
    fragment.getClass();
    // Foreground state is restored before the null check, so a pick that returns no URI still
    // resets it.
    ChatManager.setForegroundState(true);
    if (uri == null) {
      return;
    }

    if (fragment.isSafe()) {
      fragment.attachFile(uri);
    }
  }

  @Override
  public void onItemClick(View view, int position, Object item) {
    switch (a) {
      case 7:
        {
          MemberListFragment fragment = (MemberListFragment) i;
          User user = (Member) item;
          BaseBundle arguments = fragment.getArguments();
          // With no arguments the profile is shown; otherwise the bundle flag decides, falling
          // back to the global default.
          boolean useUserProfile = arguments == null
              || arguments.getBoolean("KEY_USE_USER_PROFILE", ProfileFlags.current.useUserProfile);
          if (fragment.getContext() != null && ChatConstants.initHandler != null && useUserProfile) {
            String userId = user.authUser.userId;
            SandBirdInitHandler initHandler = ChatConstants.initHandler;
            initHandler.getClass();
            // The dialog is told whether the tapped member is someone other than the current user.
            boolean isOtherUser = !userId.equals(initHandler.currentUserId);
            Context context = fragment.getContext();
            ((MemberHelper) fragment.module).getClass();
            DialogHelper.showUserProfile(context, user, isOtherUser, false);
          }
          return;
        }
      case 8:
        {
          Fragment fragment = (MutedMemberListFragment) i;
          User user = (Member) item;
          if (fragment.getContext() != null) {
            AppLogger.debug(">> MutedMemberListFragment::onActionItemClicked()");
            // Muted members get a single unmute action.
            final ActionItem[] array = {new ActionItem(R.string.sb_text_unmute_member)};
            DialogHelper.showSelectDialog(fragment.getContext(), user.authUser.nickname, array,
                new MutedMemberAction(1, fragment, user));
          }
          return;
        }
      case 9:
        {
          UserListFragment fragment = (UserListFragment) i;
          User user = (User) item;
          BaseBundle arguments = fragment.getArguments();
          boolean useUserProfile = arguments == null
              || arguments.getBoolean("KEY_USE_USER_PROFILE", ProfileFlags.current.useUserProfile);
          // This branch needs no init handler and always passes false for the other-user flag.
          if (fragment.getContext() != null && useUserProfile) {
            Context context = fragment.getContext();
            ((ProfileHelper) fragment.module).getClass();
            DialogHelper.showUserProfile(context, user, false, false);
          }
          return;
        }
      default:
        {
          OperatorListFragment fragment = (OperatorListFragment) i;
          User user = (User) item;
          BaseBundle arguments = fragment.getArguments();
          boolean useUserProfile = arguments == null
              || arguments.getBoolean("KEY_USE_USER_PROFILE", ProfileFlags.current.useUserProfile);
          if (fragment.getContext() != null && ChatConstants.initHandler != null && useUserProfile) {
            String userId = user.authUser.userId;
            SandBirdInitHandler initHandler = ChatConstants.initHandler;
            initHandler.getClass();
            boolean isOtherUser = !userId.equals(initHandler.currentUserId);
            Context context = fragment.getContext();
            ((UserHelper) fragment.module).getClass();
            DialogHelper.showUserProfile(context, user, isOtherUser, false);
          }
          return;
        }
    }
  }

  @Override
  public void onInputModeChanged(ChannelAnchorDialog.ChannelAnchorAction from, ChannelAnchorDialog.ChannelAnchorAction to) {
    ChannelSelectionListener channelSelectionListener = ((ChannelState) i).selectionListener;
    if (channelSelectionListener != null) {
      channelSelectionListener.onInputModeChanged(from, to);
    }
  }

  @Override
  public void onResult(ChannelResult channelResult) {
    switch (a) {
      case 12:
        {
          final GroupChannel groupChannel = (GroupChannel) i;
          final ChannelManager channelManager = groupChannel.channelManager;
          if (channelResult instanceof ChannelResult.ChannelSuccess) {
            User currentUser = groupChannel.chatContext.getCurrentUser();
            // Read status is updated only when a current user exists and the response carries a
            // "ts" number.
            if (currentUser != null) {
              Number timestamp = JsonHelper.getNumber(
                  ((ReceiveCommand) ((ChannelResult.ChannelSuccess) channelResult).value).json, "ts");
              if (timestamp != null) {
                groupChannel.updateReadStatus(timestamp.longValue(), false, currentUser.authUser.userId);
              }
            }
            Logger.debug(TextJoiner.join(new StringBuilder("unreadMessageCount: "), ", broadcast: false",
                groupChannel.unreadMessageCount));
            // Counts are reset, cached and broadcast only when unread messages exist, so a channel
            // already at zero triggers none of them.
            if (groupChannel.unreadMessageCount > 0) {
              groupChannel.setUnreadMessageCount(0);
              groupChannel.setUnreadMentionCount(0);
              ChannelManager.updateCache(channelManager, groupChannel);
              channelManager.broadcast(true, new ChannelLambda(3, groupChannel));
            }
            if (currentUser != null) {
              channelManager.broadcastEvent(new ChannelUserLambda(3, groupChannel, currentUser));
            }
            // The success callback runs on the app thread after all channel updates; results that
            // are neither success nor error do nothing.
            DispatchKt.runOnAppThread(null, SuccessCallback.INSTANCE);
          } else if (channelResult instanceof ChannelResult.ChannelError) {
            DispatchKt.runOnAppThread(null, new ErrorLambda(1, channelResult));
          }
          return;
        }
      default:
        {
          final SearchCollection searchCollection = (SearchCollection) i;
          if (channelResult instanceof ChannelResult.ChannelSuccess) {
            DispatchKt.runOnAppThread(searchCollection, NullResultCallbackTriLambda.THIRD);
          }
          else if (channelResult instanceof ChannelResult.ChannelError) {
            DispatchKt.runOnAppThread(searchCollection, new ResultLambda(channelResult, 3));
          }
          return;
        }
    }
  }

  @Override
  public void onError(ApiError error) {
    switch (a) {
      case 6:
        {
          final BaseFragment baseFragment = (ChannelFragment) i;
          // A null error means success, and nothing is shown.
          if (error != null) {
            AppLogger.debugException(error);
            baseFragment.showError(R.string.sb_text_error_update_channel);
          }
          return;
        }
      default:
        {
          final ChangeLogHandler handler = (ChangeLogHandler) i;
          // Change logs are requested only after success and only when params are set; the channel
          // must then be non-null, because its url is read unguarded.
          if (error == null) {
            QueryViewModel viewModel = handler.this$0;
            BaseChannel baseChannel = viewModel.channel;
            ChangeLogSet messageSet = viewModel.messageSet;
            MessageListParams params = viewModel.params;
            if (params != null) {
              String channelUrl = baseChannel.url;
              int size = messageSet.messages.size();
              TreeSet<BaseMessage> messages = messageSet.messages;
              BaseMessage firstMessage;
              if (messages.isEmpty()) {
                firstMessage = null;
              } else {
                firstMessage = messages.first();
              }
              long lastSyncTs;
              // The sync point is the createdAt of the first message in set order, e.g. 5000 when
              // that message was created at 5000; an empty set gives 0 and no request is made.
              if (size > 0 && firstMessage != null) {
                lastSyncTs = firstMessage.createdAt;
              } else {
                lastSyncTs = 0L;
              }
              AppLogger.infoFormat("++ change logs channel url = %s, lastSyncTs = %s", channelUrl, lastSyncTs);
              if (lastSyncTs > 0L) {
                ChangeLogTask changeLogTask = new ChangeLogTask(baseChannel, lastSyncTs, params);
                ChangeLogCallback changeLogCallback = new ChangeLogCallback(viewModel);
                // The change-log query runs on its own single-thread executor, off the caller's
                // thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new ChannelQueryTask(4, changeLogTask, changeLogCallback));
                executor.shutdown();
              }
            }
          }
          return;
        }
    }
  }
}
