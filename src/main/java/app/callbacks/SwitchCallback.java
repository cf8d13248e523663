/*
 * Implements several listener, job and completer interfaces in one class, where target is the
 * object each method acts on and kind picks how it is read. then, run and onPairChanged ignore
 * kind and cast target to a Callable, a Migration and an AnchorSelectorComponent. onTextChanged,
 * onItemAction and h switch on kind, and each case casts target to a different type. A callback
 * built with a kind that does not match its target fails with a ClassCastException when the method
 * is called.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.sendbird.uikit.activities.OpenChannelActivity;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.ChatService;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.buffer.PendingTask;
import app.buffer.TaskContinuation;
import app.channel.OpenChannel2;
import app.chat.listeners.UiActionDispatcher;
import app.logging.AppLogger;
import app.message2.BaseMessage;
import app.store.Clearable;
import app.ui.callback.ChannelItemListener;
import app.ui.callback.ChannelSelectionListener;
import app.ui.callback.InputTextListener;
import app.ui.components.AnchorSelectorComponent;
import app.ui.components.ClickListenersHolder;
import app.ui.components.MessageInputComponent;
import app.ui.config.UiKitConfig;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PermissionSets;
import app.ui.fragments.ChannelMessageListener;
import app.ui.fragments.ChannelMessagePanel;
import app.ui.fragments.ChannelSettingsScreen;
import app.ui.input.ChannelAnchorDialog;
import app.ui.intents.IntentFactory;
import setup.ChatConstants;
import app.ui.model.ActionItem;
import app.ui.modules.ChannelFragmentBinding;
import app.ui.params.InputFieldOptions;
import app.ui.widgets.TitleBar;
import camera.session.CaptureSession;
import camera.surface.SurfaceOutputHandle;
import codec.buffers.ByteBufferCodec;
import member.Sender;
import message.migration.Migration;
import util.Checks;

// Shared callback; kind selects which of the wrapped targets is served.
public final class SwitchCallback
        implements DbJob, TaskContinuation, InputTextListener, ChannelSelectionListener, ChannelItemListener,
        androidx.concurrent.futures.c_2.c_3 {
    /**
     * kind is read only by onTextChanged, onItemAction and h, and each of their switches sends
     * every unlisted value to its default case.
     */
    public final int kind;
    public final Object target;

    public SwitchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object then(PendingTask pendingTask) {
        // The target is passed as the Callable together with the pending task.
        return CrashlyticsWorker.h((Callable) this.target, pendingTask);
    }

    @Override
    public final Object run(Clearable clearable) throws IOException {
        // The store is handed to the target migration, and any IOException it throws propagates.
        return ((Migration) this.target).migrate(clearable);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            case 2:
                // Kind 2 forwards the change to the input component's own listener, and drops it
                // when none is set.
                InputTextListener listener = ((MessageInputComponent) this.target).textListener;
                if (listener != null) {
                    listener.onTextChanged(charSequence, start, before, count);
                    return;
                }
                return;
            default:
                ClickListenersHolder clickListenersHolder = (ClickListenersHolder) this.target;
                // The trimmed text decides the button state, so leading and trailing spaces have
                // no effect on it.
                boolean isNotNullOrEmpty = ByteBufferCodec.isNotNullOrEmpty(charSequence.toString().trim());
                TitleBar titleBar = clickListenersHolder.titleBar;
                // Without a title bar the check result is discarded.
                if (titleBar != null) {
                    titleBar.setEnabledRightButton(isNotNullOrEmpty);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onItemAction(View view, int position, Object obj) {
        switch (kind) {
            case 6:
                ChannelMessageListener channelMessageListener = (ChannelMessageListener) this.target;
                String channelUrl = ((OpenChannel2) obj).url;
                // The activity is started only while isActive reports true; otherwise the click
                // does nothing.
                if (channelMessageListener.isActive()) {
                    Context context = channelMessageListener.requireContext();
                    int activityValue = OpenChannelActivity.a;
                    ChatService.SandBirdInitHandler sandBirdInitHandler = ChatConstants.initHandler;
                    // The new activity receives the clicked channel's URL under KEY_CHANNEL_URL
                    // and the Sendbird app theme under KEY_THEME_RES_ID.
                    Intent intent = IntentFactory.create(context, OpenChannelActivity.class, "KEY_CHANNEL_URL", channelUrl);
                    intent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
                    channelMessageListener.startActivity(intent);
                    return;
                }
                return;
            case 5:
                ChannelMessagePanel channelMessagePanel = (ChannelMessagePanel) this.target;
                BaseMessage baseMessage = (BaseMessage) obj;
                // Messages without a sender are ignored.
                if (baseMessage.getSender() != null) {
                    Sender sender = baseMessage.getSender();
                    BaseBundle arguments = channelMessagePanel.getArguments();
                    // With no fragment arguments the profile is shown. Otherwise the
                    // KEY_USE_USER_PROFILE flag decides, falling back to the UiKitConfig default
                    // when the flag is absent.
                    boolean useUserProfile = arguments == null
                            || arguments.getBoolean("KEY_USE_USER_PROFILE", UiKitConfig.defaults.useUserProfile);
                    if (channelMessagePanel.getContext() != null && useUserProfile) {
                        // The keyboard is hidden only when the fragment has a view; the profile
                        // dialog is shown either way once the context and flag checks pass.
                        if (channelMessagePanel.getView() != null) {
                            DialogUtils.hideKeyboard(channelMessagePanel.getView());
                        }
                        DialogHelper.showUserProfile(channelMessagePanel.getContext(), sender, false, ((ChannelFragmentBinding) channelMessagePanel.module).config.profileOption);
                        return;
                    }
                    return;
                }
                return;
            default:
                ChannelSettingsScreen settingsScreen = (ChannelSettingsScreen) this.target;
                int labelRes = ((ActionItem) obj).labelRes;
                // The clicked action is chosen by its label resource, and any other label is
                // ignored.
                if (labelRes == R.string.sb_text_channel_settings_change_channel_name) {
                    if (settingsScreen.getContext() != null) {
                        AppLogger.debug("change channel name");
                        // The handler built with kind 7 and the screen is passed to the input
                        // dialog, together with the hint, save and cancel texts and with selectAll
                        // set.
                        FeedViewActionHandler feedViewActionHandler = new FeedViewActionHandler(7, settingsScreen);
                        InputFieldOptions inputOptions = new InputFieldOptions(settingsScreen.getString(R.string.sb_text_channel_settings_change_channel_name_hint));
                        inputOptions.selectAll = true;
                        DialogHelper.showInputDialog(settingsScreen.requireContext(), settingsScreen.getString(R.string.sb_text_channel_settings_change_channel_name), inputOptions, feedViewActionHandler, settingsScreen.getString(R.string.sb_text_button_save), settingsScreen.getString(R.string.sb_text_button_cancel));
                        return;
                    }
                    return;
                }
                // Unlike the rename case, this branch does not check getContext first.
                if (labelRes == R.string.sb_text_channel_settings_change_channel_image) {
                    AppLogger.debug("change channel image");
                    // The image change goes through a media permission request, with a
                    // UiActionDispatcher of kind 4 passed as its callback.
                    settingsScreen.requestPermission(PermissionSets.MEDIA, new UiActionDispatcher(4, settingsScreen));
                    return;
                }
                return;
        }
    }

    @Override
    public final Object h(androidx.concurrent.futures.c_2.a_2 completer) {
        switch (kind) {
            // Kind 8 stores the completer on the surface output handle and returns a fixed
            // description string.
            case 8:
                ((SurfaceOutputHandle) this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            default:
                CaptureSession captureSession = (CaptureSession) this.target;
                // Under the session lock, checkState is given the condition that no release
                // completer is stored yet. The completer is then stored, and a description naming
                // the session is returned.
                synchronized (captureSession.lock) {
                    Checks.checkState(captureSession.releaseCompleter == null, "Release completer expected to be null");
                    captureSession.releaseCompleter = completer;
                    return "Release[session=" + captureSession + "]";
                }
        }
    }

    @Override
    public final void onPairChanged(ChannelAnchorDialog.ChannelAnchorAction channelAnchorAction, ChannelAnchorDialog.ChannelAnchorAction channelAnchorAction2) {
        // The pair change reaches the component's listener only when one is set.
        ChannelSelectionListener channelSelectionListener = ((AnchorSelectorComponent) this.target).selectionListener;
        if (channelSelectionListener != null) {
            channelSelectionListener.onPairChanged(channelAnchorAction, channelAnchorAction2);
        }
    }
}
