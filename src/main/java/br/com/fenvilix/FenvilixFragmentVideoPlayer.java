/*
 * Fragment that builds a VideoView in code and starts the payload's video at once. When playback
 * reaches the end it reports a hit with component PLAYER and action COMPLETE, using the payload's
 * push id and alias. An empty or missing video field leaves an empty view, and a missing push id
 * skips the hit.
 */
package br.com.fenvilix;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/** Plays the video of a rich push (argument "video"); playing to the end is reported as a hit. */
public class FenvilixFragmentVideoPlayer extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(inflater.getContext());
        videoView.setMediaController(new MediaController(inflater.getContext()));
        Bundle args = getArguments();
        String video = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.VIDEO, args);
        // getValueFromPayload returns "" instead of null, so this check also covers absent
        // arguments.
        if (!video.isEmpty()) {
            videoView.setVideoURI(Uri.parse(video));
            videoView.setOnCompletionListener(player -> {
                // Read when playback ends, from the arguments captured at view creation.
                String pushId = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.PUSH_ID, args);
                if (!pushId.isEmpty()) {
                    Fenvilix.hit(inflater.getContext(), FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.ALIAS, args),
                            pushId, "PLAYER", null, "COMPLETE", null);
                }
            });
            videoView.start();
        }
        return videoView;
    }
}
