/*
 * Click listener that uses mode to choose among six actions. These include an ActivityPreviewImage
 * handler, sending a finished voice recording, and forwarding to optional listeners on clickable,
 * freeze-channel or listener-holder components. In the default case it calls handleClick on a
 * DismissableAction. Mode 1 is the send step for the recording that MultiActionClickDispatcher
 * mode 2 starts. It dismisses the composer, checks the file, stops the recorder and passes the
 * file path and duration to the send listener.
 */
package com.cyvavik.umovandroid.view;

import android.view.View;

import androidx.appcompat.widget.b0_2;

import adapter.ClickListenerHolder;

import components.ClickListenersHolder;
import components.ClickableComponent;
import components.FreezeChannelHolder;

import composer.VoiceMessageComposer;

import fragments.DismissableAction;

import app.chat.listeners.ChannelMenuActionListener;

import listeners.ItemClickCallback;

import logging.AppLogger;

import recorder.AudioFileUtil;
import recorder.AudioRecorderState;

import voice.VoiceMessageData;

public final class RecordingClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public RecordingClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        Object currentTarget = this.target;
        switch (currentMode) {
            case 0:
                ActivityPreviewImage.lambda$onCreateBusiness$2((ActivityPreviewImage) currentTarget, view);
                return;
            case 1:
                VoiceMessageComposer voiceMessageComposer = (VoiceMessageComposer) currentTarget;
                AppLogger.logMessage("Send button is clicked");
                // The composer is dismissed first. The duration below is read only after stop()
                // returns.
                voiceMessageComposer.dismiss();
                AudioRecorderState audioRecorderState = voiceMessageComposer.recorder;
                AudioFileUtil.checkFile(audioRecorderState.filePath);
                audioRecorderState.stop();
                int duration = audioRecorderState.duration;
                AppLogger.logMessage(b0_2.k(duration, "VoiceMessageRecorderView: mimeType : audio/m4a;sbu_type=voice, duration : "));
                ItemClickCallback<VoiceMessageData> sendListener = voiceMessageComposer.sendListener;
                // With no send listener the recording is still stopped but nothing is sent. A
                // listener receives position 0 and the path with its duration.
                if (sendListener != null) {
                    sendListener.onItemClick(view, 0, new VoiceMessageData(audioRecorderState.filePath, duration));
                    return;
                }
                return;
            case 2:
                ClickListenerHolder clickListenerHolder = ((ClickableComponent) currentTarget).clickListener;
                if (clickListenerHolder != null) {
                    clickListenerHolder.onClick(view);
                    return;
                }
                return;
            case 3:
                // Reports FREEZE_CHANNEL with null data. A missing listener drops the click.
                ChannelMenuActionListener actionListener = ((FreezeChannelHolder) currentTarget).actionListener;
                if (actionListener != null) {
                    actionListener.onAction(view, FreezeChannelHolder.FreezeChannelAction.FREEZE_CHANNEL, null);
                    return;
                }
                return;
            case 4:
                // Uses the primary listener of the same holder type whose secondary listener
                // MultiActionClickDispatcher's default branch calls.
                View.OnClickListener onClickListener = ((ClickListenersHolder) currentTarget).primaryClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
            default:
                ((DismissableAction) currentTarget).handleClick();
                return;
        }
    }
}
