/*
 * Click listener that uses mode to pick one of three actions on the objects given at construction.
 * Mode 0 forwards to an ActivityGeocoordinateFieldMapView handler along with an ImageButton. Mode
 * 1 reports a list row click, with its position and item, to the binding's listener. Any other
 * mode marks a progress holder as LOADING and starts a load. target and extra must match the casts
 * of the chosen branch.
 */
package com.cyvavik.umovandroid.view;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemBinding;

import components.ProgressStateHolder;

import fragments.LoadingController;
import fragments.ProgressLoader;

import app.ui.callback.ChannelItemListener;

import holders.ListItemHolder;

import states.StatusComponent;

public final class ListClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public ListClickDispatcher(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ActivityGeocoordinateFieldMapView.lambda$customButton$3((ActivityGeocoordinateFieldMapView) this.target, (ImageButton) this.extra, view);
                return;
            case 1:
                RecyclerView.ViewHolder listItemHolder = (ListItemHolder) this.target;
                ItemBinding itemBinding = (ItemBinding) this.extra;
                // The position is read when the click happens, not when the row was bound, so rows
                // inserted or removed since binding do not shift it.
                int position = listItemHolder.getBindingAdapterPosition();
                // NO_POSITION: the item was removed or a layout is pending, so
                // the click is skipped rather than indexing items with -1.
                if (position != RecyclerView.NO_POSITION) {
                    ChannelItemListener itemListener = itemBinding.itemListener;
                    // With no listener set, row clicks are dropped silently.
                    if (itemListener != null) {
                        itemListener.onItemClick(view, position, itemBinding.items.get(position));
                        return;
                    }
                    return;
                }
                return;
            default:
                LoadingController loadingController = (ProgressLoader) this.target;
                ProgressStateHolder progressStateHolder = (ProgressStateHolder) this.extra;
                // LOADING is set before load() is called, so any status the loader sets afterwards
                // replaces it.
                progressStateHolder.setStatus(StatusComponent.Status.LOADING);
                loadingController.load();
                return;
        }
    }
}
