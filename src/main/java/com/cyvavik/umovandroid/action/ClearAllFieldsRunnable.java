/*
 * Clears the answer of each current component whose section field is both editable and visible,
 * except components whose field type is "E".
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.Iterator;

final class ClearAllFieldsRunnable implements Runnable {
    ClearAllFieldsRunnable() {
    }

    public final void run() {
        Iterator iterator = TaskExecutionManager.getInstance().getCurrentComponents().iterator();

        while (true) {
            while (true) {
                TTComponent component;
                // The nested do-while loops skip components that are not editable or not visible.
                // The outer loops end only through the return once the iterator is exhausted.
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        component = (TTComponent) iterator.next();
                    } while (!component.getSectionField().isEditable());
                } while (!component.getSectionField().isVisible());

                if (!component.getSectionField().getFieldType().equals("E")) {
                    // An exception from setAnswer is swallowed, so one failing component does not
                    // stop the remaining components from being cleared.
                    try {
                        component.setAnswer("");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
