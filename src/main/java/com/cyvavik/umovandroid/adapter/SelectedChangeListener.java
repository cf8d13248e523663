/*
 * Copies a compound button's checked state into an ActivityHistorical's selected-to-be-deleted
 * flag on each change, tying one record to one checkbox until the listener is replaced.
 */
package com.cyvavik.umovandroid.adapter;

import android.widget.CompoundButton;

import com.cyvavik.umovandroid.model.ActivityHistorical;

public final class SelectedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public final ActivityHistorical historical;

    public SelectedChangeListener(final ActivityHistorical historical)
    {
        this.historical = historical;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b)
    {
        historical.setSelectedToBeDeleted(b);
    }
}
