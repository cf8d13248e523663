/*
 * Dispatches a view click to one of three actions chosen by actionId. The caller must pair each id
 * with matching objects in first and second, because every case casts them to its own types. Case
 * 0 opens a date picker. Case 1 switches a progress state to loading and shows a loader view. Any
 * other id sends the text typed in a channel anchor dialog as an edit of the panel's target
 * message, then resets the anchor state to its default action.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.channel.BaseChannel;
import setup.ChatConstants;
import codec.buffers.ByteBufferCodec;
import fragments.ChannelMessagePanel;
import fragments.ProgressLoaderView;
import logging.AppLogger;
import app.message2.BaseMessage;
import state.AnchorState;
import state.ProgressState;
import app.collections.QueryViewModel;
import viewmodel.UpdateCallback;
import app.ui.input.ChannelAnchorDialog;
import widgets.InputState;

import com.sendbird.android.params.UserMessageUpdateParams;
import com.cyvavik.umovandroid.service.ChatService;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick: 0 and 1 have their own cases, and every other value, negative
     * ones included, falls to the message-update branch.
     */
    public final int actionId;
    /**
     * What this holds depends on actionId: a TTDateNew, a ProgressLoaderView or a
     * ChannelMessagePanel, with second holding the matching Activity, ProgressState or
     * AnchorState.
     */
    public final Object first;
    public final Object second;

    public ActionClickListener(int actionId, Object first, Object second) {
        this.actionId = actionId;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText editText;
        switch (this.actionId) {
            case 0:
                TTDateNew.openDatePicker((TTDateNew) this.first, (Activity) this.second, view);
                return;
            case 1:
                ProgressLoaderView progressLoaderView = (ProgressLoaderView) this.first;
                ProgressState progressState = (ProgressState) this.second;
                progressState.setState(InputState.Mode.LOADING);
                progressLoaderView.show();
                return;
            default:
                ChannelMessagePanel channelMessagePanel = (ChannelMessagePanel) this.first;
                AnchorState anchorState = (AnchorState) this.second;
                ChannelAnchorDialog channelAnchorDialog = anchorState.dialog;
                // A missing dialog leaves editText null, which skips the update but still reaches
                // the state reset at the end.
                if (channelAnchorDialog == null) {
                    editText = null;
                } else {
                    editText = channelAnchorDialog.getInputEditText();
                }
                // Null, empty or blank input sends nothing; an empty field goes straight to the
                // reset.
                if (editText != null && !ByteBufferCodec.isNullOrEmpty(editText.getText())) {
                    UserMessageUpdateParams userMessageUpdateParams = new UserMessageUpdateParams(editText.getText().toString());
                    BaseMessage baseMessage = channelMessagePanel.targetMessage;
                    // Without a target message no request is made and only a warning is logged.
                    if (baseMessage != null) {
                        long messageId = baseMessage.messageId;
                        ChatService.SandBirdInitHandler sandBirdInitHandler = ChatConstants.initHandler;
                        QueryViewModel queryViewModel = (QueryViewModel) channelMessagePanel.viewModel;
                        com.google.android.material.carousel.b_2 updateHandler = new com.google.android.material.carousel.b_2(9, channelMessagePanel);
                        BaseChannel channel = queryViewModel.channel;
                        // If the view model has no channel the edit is dropped without notice;
                        // otherwise the callback pairs the view model with a handler bound to the
                        // panel to receive the reply.
                        if (channel != null) {
                            channel.updateUserMessage(messageId, userMessageUpdateParams, new UpdateCallback(queryViewModel, updateHandler));
                        }
                    } else {
                        AppLogger.warn("Target message for update is missing");
                    }
                }
                // Reached on every path through this branch, so the anchor action returns to
                // DEFAULT whether or not an update was sent.
                anchorState.setState(ChannelAnchorDialog.ChannelAnchorAction.DEFAULT);
                return;
        }
    }
}
