/*
 * Opens a local video file in an external viewer with an ACTION_VIEW intent for any video type.
 * The file is exposed through a Uri from UMovUtils, and read and write permission on it is granted
 * to the receiving app.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

public class ActionPlayVideoOnAndroidVideoPlayer extends LinkedAction {

    private String fileNameWithPath;
    private UMovUtils uMovUtils;

    public ActionPlayVideoOnAndroidVideoPlayer(Activity activity, String fileNameWithPath) {
        super(activity);
        this.fileNameWithPath = fileNameWithPath;
        this.uMovUtils = new UMovUtils(this.getActivity());
    }

    @Override
    public void doAction() {

        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The Uri comes from getUriForFile rather than a raw file path, and the grant flags
            // below give the viewer access to it.
            intent.setDataAndType(uMovUtils.getUriForFile(getActivity(),new File(fileNameWithPath)), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Unlike most actions here, this starts the activity directly instead of returning an
            // intent in the result.
            getActivity().startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a localized viewer-error message is set instead.
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.activityViewerError"));
        }
    }

    @Override
    public void undoAction() {
        // NO OP
    }

    @Override
    public void saveStateForRestore() {
        // NO OP
    }
}
