/*
 * Shows a stored photo historical in a non-cancelable dialog with a back button and a delete
 * button. The file is read and decoded inside a runnable posted to the activity's handler. The
 * dialog is built only when the read succeeds, so a failed read shows nothing. Both buttons
 * release the decoded bitmap, the delete one after starting ActionDeletePhotoHistorical.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

public class ActionSelectPhotoHistoricalList extends ActionBehavior {

    private MediaHistorical mediaHistorical;
    private UMovUtils uMovUtils;

    public ActionSelectPhotoHistoricalList(Activity activity, boolean timeIsOut, MediaHistorical mediaHistorical) {
        super(activity, timeIsOut);
        this.mediaHistorical = mediaHistorical;
        uMovUtils = new UMovUtils(getActivity());
    }

    @Override
    public void run() {
        ((TTActivityBase) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                ImageView imageView = new ImageView(getActivity());
                ReadBytesResult result = uMovUtils.getBytesFromFile(mediaHistorical.getFileNameWithPath());

                if (result.isSuccess()) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                    imageView.setImageBitmap(bitmap);

                    builder.setView(imageView);
                    // Because the dialog can't be cancelled, it closes only through a button, and
                    // each button's listener releases the bitmap.
                    builder.setCancelable(false);
                    builder.setPositiveButton(LanguageService.getValue(getActivity(), "general.back"), new ReleaseBitmapClickListener(bitmap));
                    builder.setNegativeButton(LanguageService.getValue(getActivity(), "general.delete"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion is started before the bitmap is released.
                            new ActionDeletePhotoHistorical(getActivity(), true, mediaHistorical).execute();
                            ImageUtils.releaseBitmapForFreeMemory(bitmap);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }
}
