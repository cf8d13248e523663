/*
 * Inflates the voice message layout into a VoiceMessageView and exposes its pause and play
 * buttons, loading indicator, timeline text and voice progress view. inflate checks the five IDs
 * in order and builds the binding only when all of them are found. Otherwise it throws a
 * NullPointerException with the resource name of the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.VoiceMessageView;
import com.sendbird.uikit.internal.ui.widgets.ProgressView;
import com.sendbird.uikit.internal.ui.widgets.VoiceProgressView;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;
import binding.Callback;

public final class VoiceMessageBinding implements Callback {

    public final ImageView pauseButton;

    public final ImageView playButton;


    public final ProgressView progressView;


    public final TextView timelineView;


    public final VoiceProgressView voiceProgressView;

    public VoiceMessageBinding(ImageView imageView, ImageView imageView2, ProgressView progressView,
                               TextView textView, VoiceProgressView voiceProgressView) {
        this.pauseButton = imageView;
        this.playButton = imageView2;
        this.progressView = progressView;
        this.timelineView = textView;
        this.voiceProgressView = voiceProgressView;
    }

    /**
     * The inflated root is added to voiceMessageView before the lookups begin, so it stays
     * attached if the method throws.
     */
    public static VoiceMessageBinding inflate(LayoutInflater layoutInflater, VoiceMessageView voiceMessageView) {
        View inflate = layoutInflater.inflate(R.layout.sb_view_voice_message, voiceMessageView, false);
        voiceMessageView.addView(inflate);
        // Lookups run pause, play, loading, timeline and then voice progress. i tracks the current
        // ID so the error names the view that broke the chain; for example, it is R.id.loading if
        // both buttons exist but the loading view does not.
        int i = R.id.ibtnPause;
        ImageView imageView = (ImageView) ValueSource.findViewRecursive(i, inflate);
        if (imageView != null) {
            i = R.id.ibtnPlay;
            ImageView imageView2 = (ImageView) ValueSource.findViewRecursive(i, inflate);
            if (imageView2 != null) {
                // The layout ID is loading, but the view is stored in the progressView field.
                i = R.id.loading;
                ProgressView progressView = (ProgressView) ValueSource.findViewRecursive(i, inflate);
                if (progressView != null) {
                    // The root is cast but not stored; the cast still requires a ConstraintLayout
                    // root and throws ClassCastException otherwise.
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    i = R.id.timelineView;
                    TextView textView = (TextView) ValueSource.findViewRecursive(i, inflate);
                    if (textView != null) {
                        i = R.id.voiceProgressView;
                        VoiceProgressView voiceProgressView = (VoiceProgressView) ValueSource.findViewRecursive(i, inflate);
                        if (voiceProgressView != null) {
                            return new VoiceMessageBinding(imageView, imageView2, progressView, textView, voiceProgressView);
                        }
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
