package com.cyvavik.umovandroid.action;

import android.view.View;

/**
 * Gives a view that a message dialog shows in place of its plain text.
 */
public interface CustomViewOnMessageDialogInterface {
    View getCustomView();
}
