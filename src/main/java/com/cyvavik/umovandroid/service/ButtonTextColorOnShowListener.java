/*
 * Recolours the positive and negative button text of an AlertDialog to the app's
 * neutral_color_low_pure colour when the dialog is shown. It is registered as the dialog's on-show
 * listener, so the buttons already exist when it runs.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.gorgulho.R;

public final class ButtonTextColorOnShowListener implements DialogInterface.OnShowListener
{
    private final Activity activity;

    public ButtonTextColorOnShowListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog)
    {
        // The dialog passed in must be an androidx AlertDialog, or this cast throws
        // ClassCastException.
        AlertDialog dialog1 = (AlertDialog) dialog;
        TextView btnPositive = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView btnNegative = dialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
        Context context = activity;
        // getButton returns null for a button the dialog was built without, so each button is
        // checked before it is recoloured.
        if (btnPositive != null)
            btnPositive.setTextColor(context.getColor(R.color.neutral_color_low_pure));
        if (btnNegative != null)
            btnNegative.setTextColor(context.getColor(R.color.neutral_color_low_pure));
    }
}
