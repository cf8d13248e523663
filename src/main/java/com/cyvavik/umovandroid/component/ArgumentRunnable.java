/*
 * Defers one of two UI updates chosen by actionId, each taking an owner, a target and a boolean
 * flag. Id 0 applies edit text settings to a TTTextBox for an Activity. Any other id sets the
 * image and description of an ItemGroup on a SubgroupsHorizontalScrollView.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;

import com.cyvavik.umovandroid.component.materialdesign.SubgroupsHorizontalScrollView;
import com.cyvavik.umovandroid.model.ItemGroup;

public final class ArgumentRunnable implements Runnable {
    public final int actionId;
    public final Object owner;
    public final Object target;
    public final boolean flag;

    /**
     * actionId is the last parameter here, after the flag, though it is the first field.
     */
    public ArgumentRunnable(Object owner, Object target, boolean flag, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                TTTextBox.editTextSettingsCallback((TTTextBox) this.owner, (Activity) this.target, this.flag);
                return;
            default:
                SubgroupsHorizontalScrollView.runSetImageAndDescription((SubgroupsHorizontalScrollView) this.owner, (ItemGroup) this.target, this.flag);
                return;
        }
    }
}
