/*
 * Holds the row that shows a whole horizontal section: a scroll view wrapping a LinearLayout, into
 * which the section's prepared task cards are added at bind time.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;

public class ExpandableHorizontalTaskCardViewHolder extends RecyclerView.ViewHolder {
    private final HorizontalScrollView horizontalScrollView;

    /**
     * Public so the binder can clear it and append card views to it directly.
     */
    public final LinearLayout elementsContainer;

    public ExpandableHorizontalTaskCardViewHolder(View itemView) {
        super(itemView);
        horizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView);
        elementsContainer = (LinearLayout) itemView.findViewById(R.id.elementsContainer);
    }
}
