package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;

/**
 * A list adapter shown by ActionExecuter.showListWithBaseAdapter; it gets the dialog that holds
 * it, so that a selection can close it.
 */
public interface ActionListBaseAdapterInterface {
    void setDialogContainer(Dialog dialog);
}
