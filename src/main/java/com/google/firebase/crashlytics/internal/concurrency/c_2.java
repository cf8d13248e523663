/*
 * Bundles many callback interfaces into one object built from an int kind and an untyped target.
 * Each interface method casts the target to the single type it works on, so an instance is usable
 * only through the method that matches what it was built with. Targets include a camera capture
 * node, a list or grid holder, a Callable, an attachment fragment or panel, a channel state or
 * collection view model, a channel fragment, a camera or an action executer. Three methods switch
 * on the kind to choose between two target types; the rest ignore it.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import activity.ActivityResult;
import activity.ActivityResultCallback;
import buffer.BufferCallback;
import buffer.BufferJob;
import app.ui.callback.ChannelItemListener;
import callback.PagingCursor;
import callback.TextWatcherCallback;
import camera.CameraInternal;
import app.channel.GroupChannel;
import app.chat.ChatManager;
import checks.Strings;
import com.sendbird.uikit.activities.ChannelPushSettingActivity;
import com.sendbird.uikit.activities.MemberListActivity;
import com.sendbird.uikit.activities.MessageSearchActivity;
import com.sendbird.uikit.activities.ModerationActivity;
import com.sendbird.uikit.internal.ui.widgets.PagerRecyclerView;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionExecuter;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.service.ChatService.SandBirdInitHandler;
import components.ChannelMenu;
import components.ChannelState;
import components.GridHolder;
import components.ListHolder;
import errors.ApiError;
import fragments.ChannelFragment;
import fragments.ChannelMessagePanel;
import fragments.FileAttachmentFragment;
import image.ImageReaderProxy;
import intents.IntentFactory;
import logs.CameraLog;
import modules.ChannelLeaveHelper;
import processing.CaptureNode;
import processing.PostviewImage;
import setup.ChatConstants;
import app.ui.listeners.ListenerAdapter;
import ui.LeaveHelper;
import ui.MessageRecyclerHolder;
import app.collections.ChannelCollectionViewModel;
import viewmodel.ChannelLeaveCallback;
import app.collections.SearchViewModel;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class c_2
    implements BufferCallback, ImageReaderProxy.OnImageAvailableListener,
    PagerRecyclerView.a_2, TextWatcherCallback, ActivityResultCallback, ChannelItemListener,
    ActionMessage.ActionMessageCallback, CallbackToFutureAdapter.Resolver {
  /**
   * Chooses the branch in b, onActivityResult and onTextChanged: 2, 5 and 3 respectively pick the
   * first branch, and any other value picks the second.
   */
  public final int a;
  /**
   * Target of every callback, cast without checks, so a mismatched type fails with
   * ClassCastException only when the method runs.
   */
  public final Object i;

  public c_2(int kind, Object target) {
    this.a = kind;
    this.i = target;
  }

  @Override
  public void onImageAvailable(ImageReaderProxy imageReader) {
    CaptureNode captureNode = (CaptureNode) i;

    // An acquired postview image is closed when no request is waiting for it anymore.
    try {
      ImageProxy image = imageReader.acquireLatestImage();
      if (image == null) {
        return;
      }
      // With no request in progress the image has nowhere to go, so it is closed here rather than
      // left acquired from the reader.
      if (captureNode.currentRequest == null) {
        CameraLog.i("CaptureNode", "Postview image is closed due to request completed or aborted");
        image.close();
        return;
      }
      // requireNonNull turns a missing output into a NullPointerException, which the catch below
      // does not intercept because it handles only IllegalStateException.
      Objects.requireNonNull(captureNode.output).postviewConsumer
          .accept(new PostviewImage(captureNode.currentRequest, image));
    } catch (IllegalStateException exception) {
      // Acquisition failures are only logged.
      CameraLog.d("CaptureNode", "Failed to acquire latest image of postview", exception);
    }
  }

  /**
   * Reacts to a paging state from the recycler view. Progress views are hidden only for state 2,
   * and in the list case only when nothing more can be loaded.
   */
  @Override
  public void b(int state) {
    switch (a) {
    case 2:
      ListHolder messageFragment = (ListHolder) i;
      MessageRecyclerHolder holder = messageFragment.holder;
      PagingCursor query = messageFragment.query;
      // Example: state 2 with a cursor whose hasNext is true leaves both bars visible, while the
      // same state with a null or exhausted cursor hides them.
      if ((query == null || !query.hasNext()) && state == 2) {
        if (messageFragment.holder != null && messageFragment.showHeaderProgress) {
          // loadState goes back to 0 only together with hiding the header, so only when a holder
          // exists and header progress is enabled; visibility 8 is View.GONE.
          messageFragment.loadState.set(0);
          messageFragment.holder.binding.headerProgressBar.setVisibility(8);
        }

        if (messageFragment.showFooterProgress) {
          holder.binding.progressBar.setVisibility(8);
        }
      }
      return;

    default:
      GridHolder gridHolder = (GridHolder) i;
      MessageRecyclerHolder messageRecyclerHolder = gridHolder.holder;
      if (state == 2) {
        messageRecyclerHolder.binding.progressBar.setVisibility(8);
      }
      return;
    }
  }

  /**
   * Passes the target as a Callable, together with the job, to CrashlyticsWorker.a and returns
   * that call's result unchanged.
   */
  @Override
  public Object submit(BufferJob job) {
    Callable callable = (Callable) i;
    Object result = CrashlyticsWorker.a(callable, job);
    return result;
  }

  /**
   * Both branches mark the chat as foreground before they look at the result code, so a cancelled
   * pick also restores that state. A file is attached only for RESULT_OK, with a stored pending
   * URI, and when the fragment or panel reports isSafe.
   */
  @Override
  public void onActivityResult(Object value) {
    switch (kindOf()) {
      case 5:
        final FileAttachmentFragment fragment = (FileAttachmentFragment) i;
        final ActivityResult result = (ActivityResult) value;
        fragment.getClass();
        ChatManager.setForegroundState(true);
        if (result.resultCode == Activity.RESULT_OK) {
          Uri pendingUri = fragment.pendingUri;
          if (pendingUri != null && fragment.isSafe()) {
            fragment.attachFile(pendingUri);
          }
        }
        return;
      default:
        final ChannelMessagePanel panel = (ChannelMessagePanel) i;
        ActivityResult panelResult = (ActivityResult) value;
        panel.getClass();
        ChatManager.setForegroundState(true);
        if (panelResult.resultCode == Activity.RESULT_OK) {
          Uri panelUri = panel.pendingUri;
          if (panelUri != null && panel.isSafe()) {
            panel.attachFile(panelUri);
          }
        }
        return;
    }
  }

  private int kindOf() {
    return a;
  }

  /**
   * Kind 3 relays the edit to the channel state's own listener when one is set and drops it
   * otherwise. Other kinds enable search exactly when the text is non-empty: "" disables it and
   * "a" enables it.
   */
  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    switch (a) {
      case 3:
        final TextWatcherCallback textWatcherCallback = ((ChannelState) i).textChangedListener;
        if (textWatcherCallback != null) {
          textWatcherCallback.onTextChanged(charSequence, start, before, count);
        }
        return;
      default:
        ChannelCollectionViewModel channelsAdapter = (ChannelCollectionViewModel) i;
        channelsAdapter.setSearchEnabled(charSequence.length() > 0);
        return;
    }
  }

  /**
   * Dispatches a channel menu selection, and item must be a ChannelMenu.Item. Moderation,
   * notifications, members and search each open their activity with the channel URL under
   * KEY_CHANNEL_URL and the Sendbird theme, and do nothing when the fragment is not safe. Items
   * not listed are ignored.
   */
  @Override
  public void onItemClick(View view, int position, Object item) {
    final ChannelFragment channelFragment = (ChannelFragment) i;
    final ChannelMenu.Item menuItem = (ChannelMenu.Item) item;
    if (menuItem == ChannelMenu.Item.MODERATIONS) {
      if (channelFragment.isSafe()) {
        final Context context = channelFragment.requireContext();
        final String channelUrl = ((SearchViewModel) channelFragment.viewModel).channelUrl;
        int activityConstant = ModerationActivity.a;
        SandBirdInitHandler initHandler = ChatConstants.initHandler;
        final Intent intent = IntentFactory.createIntent(context, ModerationActivity.class, "KEY_CHANNEL_URL", channelUrl);
        intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
        channelFragment.startActivity(intent);
      }
    } else if (menuItem == ChannelMenu.Item.NOTIFICATIONS) {
      if (channelFragment.isSafe()) {
        final Context context = channelFragment.requireContext();
        final String channelUrl = ((SearchViewModel) channelFragment.viewModel).channelUrl;
        int activityConstant = ChannelPushSettingActivity.a;
        SandBirdInitHandler initHandler = ChatConstants.initHandler;
        final Intent intent = IntentFactory.createIntent(context, ChannelPushSettingActivity.class, "KEY_CHANNEL_URL", channelUrl);
        intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
        channelFragment.startActivity(intent);
      }
    } else if (menuItem == ChannelMenu.Item.MEMBERS) {
      if (channelFragment.isSafe()) {
        final Context context = channelFragment.requireContext();
        final String channelUrl = ((SearchViewModel) channelFragment.viewModel).channelUrl;
        int activityConstant = MemberListActivity.a;
        SandBirdInitHandler initHandler = ChatConstants.initHandler;
        final Intent intent = IntentFactory.createIntent(context, MemberListActivity.class, "KEY_CHANNEL_URL", channelUrl);
        intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
        channelFragment.startActivity(intent);
      }
    } else {
      // For this item only the LeaveHelper.prepare step is guarded by isSafe; the leave request is
      // sent either way.
      if (menuItem == ChannelMenu.Item.LEAVE_CHANNEL) {
        if (channelFragment.isSafe()) {
          final ChannelLeaveHelper leaveHelper = (ChannelLeaveHelper) channelFragment.module;
          final Context context = channelFragment.requireContext();
          leaveHelper.getClass();
          LeaveHelper.prepare(context);
        }
        final SearchViewModel viewModel = (SearchViewModel) channelFragment.viewModel;
        final ListenerAdapter listenerAdapter = new ListenerAdapter(8, channelFragment);
        final GroupChannel groupChannel = viewModel.channel;
        // Without a loaded channel, leaveChannel is never called and the listener adapter receives
        // an ApiError with code 0 instead.
        if (groupChannel == null) {
          listenerAdapter.onError(new ApiError("Couldn't retrieve the channel", 0));
          return;
        }
        groupChannel.leaveChannel(new ChannelLeaveCallback(0, listenerAdapter));
      }
      else if (menuItem == ChannelMenu.Item.SEARCH_IN_CHANNEL) {
        if (channelFragment.isSafe()) {
          final Context context = channelFragment.requireContext();
          final String channelUrl = ((SearchViewModel) channelFragment.viewModel).channelUrl;
          int activityConstant = MessageSearchActivity.a;
          SandBirdInitHandler initHandler = ChatConstants.initHandler;
          final Intent intent = IntentFactory.createIntent(context, MessageSearchActivity.class, "KEY_CHANNEL_URL", channelUrl);
          intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
          channelFragment.startActivity(intent);
        }
      }
    }
  }

  /**
   * CallbackToFutureAdapter calls this while it builds the release future. The completer is stored
   * on the camera, and the returned string serves only as the future's label.
   */
  @Override
  public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
    CameraInternal cameraInternal = (CameraInternal) i;
    // The condition requires that no completer is stored yet, in line with the message that a
    // camera is released only once.
    Strings.checkState(cameraInternal.releaseCompleter == null,
        "Camera can only be released once, so release completer should be null on creation.");
    cameraInternal.releaseCompleter = completer;
    return "Release[camera=" + cameraInternal + "]";
  }

  /**
   * Passes the target as an ActionExecuter, together with the dismissed flag, to
   * ActionExecuter.runDoActionLambda.
   */
  @Override
  public void onMessageDismissed(boolean dismissed) {
    ActionExecuter.runDoActionLambda((ActionExecuter) i, dismissed);
  }
}
