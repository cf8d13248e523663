// Stand-in for SectionedRecyclerViewAdapter (Section): a header, items and a footer shown as one part of a SectionedRecyclerViewAdapter.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class Section {
    public enum State { LOADING, LOADED, FAILED, EMPTY }

    private State state = State.LOADED;
    private boolean visible = true;
    boolean hasHeader;
    boolean hasFooter;
    Integer headerResourceId;
    Integer footerResourceId;
    int itemResourceId;

    protected Section(int itemResourceId) { this.itemResourceId = itemResourceId; }

    protected Section(int headerResourceId, int itemResourceId) {
        this(itemResourceId);
        this.headerResourceId = headerResourceId;
        this.hasHeader = true;
    }

    protected Section(int headerResourceId, int footerResourceId, int itemResourceId) {
        this(headerResourceId, itemResourceId);
        this.footerResourceId = footerResourceId;
        this.hasFooter = true;
    }

    /**
     * Any state is taken here; the library throws IllegalStateException when the section has no
     * layout for loading, failed or empty.
     */
    public final void setState(State state) { this.state = state; }
    public final State getState() { return state; }
    public final boolean isVisible() { return visible; }
    public final void setVisible(boolean visible) { this.visible = visible; }
    public final boolean hasHeader() { return hasHeader; }
    public final void setHasHeader(boolean hasHeader) { this.hasHeader = hasHeader; }
    public final boolean hasFooter() { return hasFooter; }
    public final void setHasFooter(boolean hasFooter) { this.hasFooter = hasFooter; }
    public final Integer getHeaderResourceId() { return headerResourceId; }
    public final Integer getFooterResourceId() { return footerResourceId; }
    public final int getItemResourceId() { return itemResourceId; }

    /** Header, footer and, in the LOADED state, every item; one row in the other states. */
    public final int getSectionItemsTotal() {
        int contents = state == State.LOADED ? getContentItemsTotal() : 1;
        return contents + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    /**
     * A bare holder when not overridden here, as for footer, loading, failed and empty; the
     * library throws UnsupportedOperationException instead.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) { return new SectionedRecyclerViewAdapter.EmptyViewHolder(view); }
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {}
    public RecyclerView.ViewHolder getFooterViewHolder(View view) { return new SectionedRecyclerViewAdapter.EmptyViewHolder(view); }
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {}
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) { onBindItemViewHolder(holder, position); }
    public RecyclerView.ViewHolder getLoadingViewHolder(View view) { return new SectionedRecyclerViewAdapter.EmptyViewHolder(view); }
    public void onBindLoadingViewHolder(RecyclerView.ViewHolder holder) {}
    public RecyclerView.ViewHolder getFailedViewHolder(View view) { return new SectionedRecyclerViewAdapter.EmptyViewHolder(view); }
    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {}
    public RecyclerView.ViewHolder getEmptyViewHolder(View view) { return new SectionedRecyclerViewAdapter.EmptyViewHolder(view); }
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {}
}
