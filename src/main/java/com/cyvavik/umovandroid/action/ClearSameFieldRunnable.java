/*
 * Clears the answer of every current component whose section field id equals the id of the
 * component given to the constructor. That includes the given component itself when it is in the
 * current list.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.Iterator;

final class ClearSameFieldRunnable implements Runnable {
    public final TTComponent component;

    ClearSameFieldRunnable(TTComponent component) {
        this.component = component;
    }

    public final void run() {
        Iterator iterator = TaskExecutionManager.getInstance().getCurrentComponents().iterator();

        while (true) {
            TTComponent component;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                // The local variable shadows the field, so this.component is the reference and
                // component is the one being tested. The ids are compared with ==.
                component = (TTComponent) iterator.next();
            } while (!(this.component.getSectionField().getId() == component.getSectionField().getId()));

            try {
                component.setAnswer("");
            } catch (Exception e) {
            }
        }
    }
}
