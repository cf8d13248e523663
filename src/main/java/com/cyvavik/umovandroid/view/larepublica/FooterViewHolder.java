package com.cyvavik.umovandroid.view.larepublica;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the footer row of an expandable section; the row has no views of its own to bind.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;

    public FooterViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }
}
