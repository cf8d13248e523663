/*
 * Inflates the voice-message input layout into a VoiceMessageComposer. It binds the cancel text,
 * five control buttons (pause, play, record, send and stop), the progress view, the recording icon
 * and the timeline text. inflate attaches the root to the composer, looks up nine children in a
 * fixed order and throws on the first missing ID, so a returned binding has no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ValueSource;
import com.sendbird.uikit.internal.ui.widgets.VoiceProgressView;
import com.cyvavik.gorgulho.R;
import voice.VoiceMessageComposer;
import ui.Callback;

public final class VoiceMessageInputBinding implements Callback {
    public final TextView btnCancel;
    public final ImageButton ibtnPause;
    public final ImageButton ibtnPlay;
    public final ImageButton ibtnRecord;
    public final ImageButton ibtnSend;
    public final ImageButton ibtnStop;
    public final VoiceProgressView progress;
    public final ImageView recordingIcon;
    public final ConstraintLayout rootLayout;
    public final TextView tvTimeline;

    /**
     * The five ImageButton parameters map by position to pause, play, record, send and stop.
     * Swapping two of them still compiles but rewires the buttons, so the order must match the
     * call in inflate.
     */
    public VoiceMessageInputBinding(ConstraintLayout constraintLayout, TextView textView, ImageButton imageButton, ImageButton imageButton2, ImageButton imageButton3, ImageButton imageButton4, ImageButton imageButton5, VoiceProgressView voiceProgressView, ImageView imageView, TextView textView2) {
        this.rootLayout = constraintLayout;
        this.btnCancel = textView;
        this.ibtnPause = imageButton;
        this.ibtnPlay = imageButton2;
        this.ibtnRecord = imageButton3;
        this.ibtnSend = imageButton4;
        this.ibtnStop = imageButton5;
        this.progress = voiceProgressView;
        this.recordingIcon = imageView;
        this.tvTimeline = textView2;
    }

    public static VoiceMessageInputBinding inflate(LayoutInflater layoutInflater, VoiceMessageComposer voiceMessageComposer) {
        // attachToRoot is false here because the next line adds the view itself; the composer
        // still supplies the layout params.
        View rootView = layoutInflater.inflate(R.layout.sb_view_voice_message_input, voiceMessageComposer, false);
        // This runs before the lookups, so the composer keeps the view even if one of them throws.
        voiceMessageComposer.addView(rootView);
        int viewId = R.id.btnCancel;
        TextView textView = (TextView) ValueSource.findViewRecursive(viewId, rootView);
        if (textView != null) {
            viewId = R.id.ibtnPause;
            ImageButton imageButton = (ImageButton) ValueSource.findViewRecursive(viewId, rootView);
            if (imageButton != null) {
                viewId = R.id.ibtnPlay;
                ImageButton imageButton2 = (ImageButton) ValueSource.findViewRecursive(viewId, rootView);
                if (imageButton2 != null) {
                    viewId = R.id.ibtnRecord;
                    ImageButton imageButton3 = (ImageButton) ValueSource.findViewRecursive(viewId, rootView);
                    if (imageButton3 != null) {
                        viewId = R.id.ibtnSend;
                        ImageButton imageButton4 = (ImageButton) ValueSource.findViewRecursive(viewId, rootView);
                        if (imageButton4 != null) {
                            viewId = R.id.ibtnStop;
                            ImageButton imageButton5 = (ImageButton) ValueSource.findViewRecursive(viewId, rootView);
                            if (imageButton5 != null) {
                                viewId = R.id.progress;
                                // A view with this ID that is not a VoiceProgressView fails the
                                // cast with ClassCastException instead of reaching the null check.
                                VoiceProgressView voiceProgressView = (VoiceProgressView) ValueSource.findViewRecursive(viewId, rootView);
                                if (voiceProgressView != null) {
                                    viewId = R.id.recordingIcon;
                                    ImageView imageView = (ImageView) ValueSource.findViewRecursive(viewId, rootView);
                                    if (imageView != null) {
                                        viewId = R.id.tvTimeline;
                                        TextView textView2 = (TextView) ValueSource.findViewRecursive(viewId, rootView);
                                        if (textView2 != null) {
                                            // All nine lookups have succeeded, and only now is the
                                            // root cast to ConstraintLayout, so a different root
                                            // type throws ClassCastException after every child was
                                            // found.
                                            return new VoiceMessageInputBinding((ConstraintLayout) rootView, textView, imageButton, imageButton2, imageButton3, imageButton4, imageButton5, voiceProgressView, imageView, textView2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the ID of the lookup that returned null; if ibtnSend is missing, the
        // message names ibtnSend, because the later IDs were never assigned.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
