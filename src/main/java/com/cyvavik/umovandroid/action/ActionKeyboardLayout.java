/*
 * Stores a keyboard layout choice for either the task search or the item search, then applies the
 * stored input type to an input field if one is given. The service writes the setting first and
 * the field reads it back afterwards, so the field shows what was just saved.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;

public class ActionKeyboardLayout extends ActionBehavior {

    private static final long serialVersionUID = -83289676987747294L;
    private final KeyboardViewToConfigure keyboardViewToConfigure;
    private final KeyboardLayoutType keyboardLayoutType;
    private final EditText editText;

    /**
     * editText may be null, in which case only the setting is saved.
     */
    public ActionKeyboardLayout(Activity activity, KeyboardViewToConfigure keyboardViewToConfigure, KeyboardLayoutType keyboardLayoutType, EditText editText) {
        super(activity, false);
        this.keyboardViewToConfigure = keyboardViewToConfigure;
        this.keyboardLayoutType = keyboardLayoutType;
        this.editText = editText;
    }

    @Override
    public void run() {
        final MobileParametersService mobileParametersService = new MobileParametersService(getActivity());
        mobileParametersService.configureKeyboardLayout(keyboardViewToConfigure, keyboardLayoutType);

        if(editText != null) {
            // View.post queues the update on the UI thread, which is where a view's input type may
            // be changed.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    // Only TASKS and ITEMS are handled; any other value leaves the field's input
                    // type as it was.
                    if (KeyboardViewToConfigure.TASKS.equals(keyboardViewToConfigure)) {
                        editText.setInputType(mobileParametersService.getTasksSearchInputType());
                    } else if (KeyboardViewToConfigure.ITEMS.equals(keyboardViewToConfigure)) {
                        editText.setInputType(mobileParametersService.getItemsSearchInputType());
                    }
                }
            });
        }
    }
}
