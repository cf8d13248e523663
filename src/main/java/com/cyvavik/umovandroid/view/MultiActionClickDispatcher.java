/*
 * Click listener that uses mode to choose between opening handlers on ActivityPreviewImage or
 * TTMultiMediaURLNew, starting a voice recording, and forwarding to a holder's secondary listener.
 * The recording branch stops any playback. Under the recorder state's lock it then moves the state
 * to PREPARING, clears a leftover file and configures the MediaRecorder. Only after prepare and
 * start succeed does it mark the state RECORDING and start a 100 ms timer task.
 * RecordingClickDispatcher mode 1 is the matching step that stops and sends the recording.
 */
package com.cyvavik.umovandroid.view;

import android.media.MediaRecorder;
import android.view.View;

import androidx.appcompat.widget.s1_2;

import app.chat.ChannelConfig;
import app.chat.ChatManager;

import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaURLNew;

import components.ClickListenersHolder;

import composer.VoiceMessageComposer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

import recorder.AudioFileUtil;
import recorder.AudioRecorderState;
import recorder.RecorderInfoListener;

public final class MultiActionClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public MultiActionClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ActivityPreviewImage.lambda$onCreateBusiness$0((ActivityPreviewImage) this.target, view);
                return;
            case 1:
                TTMultiMediaURLNew.lambda$initialiseScreen$1((TTMultiMediaURLNew) this.target, view);
                return;
            case 2:
                VoiceMessageComposer voiceMessageComposer = (VoiceMessageComposer) this.target;
                AudioFileUtil.stopPlayback();
                AudioRecorderState audioRecorderState = voiceMessageComposer.recorder;
                // Holding the recorder state's monitor keeps the state check and the changes below
                // together against other code that locks the same object.
                synchronized (audioRecorderState) {
                    AudioRecorderState.RecordingState recordingState = audioRecorderState.state;
                    AudioRecorderState.RecordingState recordingState2 = AudioRecorderState.RecordingState.RECORDING;
                    // A tap while RECORDING or COMPLETED only logs. Any other state, including
                    // PREPARING, goes on to set up a new recording.
                    if (recordingState == recordingState2 || recordingState == AudioRecorderState.RecordingState.COMPLETED) {
                        AppLogger.log(1, 5, "Recording already started");
                    } else {
                        AudioRecorderState.RecordingState recordingState3 = AudioRecorderState.RecordingState.PREPARING;
                        audioRecorderState.setState(recordingState3);
                        File file = new File(audioRecorderState.filePath);
                        // Only a non-empty leftover file is deleted, and an empty one is left in
                        // place.
                        if (file.exists() && file.length() > 0) {
                            file.delete();
                        }
                        MediaRecorder mediaRecorder = audioRecorderState.mediaRecorder;
                        // MediaRecorder needs the audio source set before the output format, and
                        // the encoder and its settings after it. Reordering these setters makes
                        // them throw IllegalStateException.
                        mediaRecorder.setAudioSource(6);
                        mediaRecorder.setOutputFormat(2);
                        mediaRecorder.setAudioEncoder(3);
                        mediaRecorder.setAudioChannels(1);
                        mediaRecorder.setAudioSamplingRate(11025);
                        mediaRecorder.setAudioEncodingBitRate(12000);
                        mediaRecorder.setOutputFile(audioRecorderState.filePath);
                        mediaRecorder.setMaxDuration(audioRecorderState.maxDuration);
                        ChannelConfig channelConfig = ChatManager.getConfig();
                        // Without a channel config no file-size cap is set, so only the max
                        // duration limits the recording.
                        if (channelConfig != null) {
                            mediaRecorder.setMaxFileSize(channelConfig.maxFileSize);
                        }
                        mediaRecorder.setOnInfoListener(new RecorderInfoListener(audioRecorderState));
                        // If prepare or start fails, the error is logged and cancel(true) is
                        // called on the state. The state becomes RECORDING only after start
                        // returns.
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            audioRecorderState.setState(recordingState2);
                            audioRecorderState.timer.getValue().reset();
                            // The timer is reset and then runs the task at once and every 100 ms
                            // after that, so a 3-second recording runs it about 30 times.
                            audioRecorderState.timer.getValue().scheduleAtFixedRate(new s1_2(5, audioRecorderState), 0, 100, TimeUnit.MILLISECONDS);
                        } catch (Throwable th) {
                            AppLogger.logError(th);
                            audioRecorderState.cancel(true);
                        }
                    }
                }
                return;
            default:
                // Counterpart of mode 4 in RecordingClickDispatcher, which calls the same holder's
                // primary listener. A null listener drops the click.
                View.OnClickListener onClickListener = ((ClickListenersHolder) this.target).secondaryClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
        }
    }
}
