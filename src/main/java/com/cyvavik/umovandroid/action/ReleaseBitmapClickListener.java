/*
 * Dialog button listener that frees its captured bitmap through ImageUtils on click, whichever
 * dialog or button fired it.
 */
package com.cyvavik.umovandroid.action;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.cyvavik.umovandroid.util.ImageUtils;

final class ReleaseBitmapClickListener implements DialogInterface.OnClickListener {

    private final Bitmap bitmap;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ImageUtils.releaseBitmapForFreeMemory(bitmap);
    }

    ReleaseBitmapClickListener(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
