// Stand-in for SectionedRecyclerViewAdapter (SectionedRecyclerViewAdapter): a RecyclerView adapter that shows its visible sections one after another.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_FAILED = 4;
    public static final int VIEW_TYPE_EMPTY = 5;
    private static final int VIEW_TYPE_QTY = 6;

    public final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> sectionViewTypeNumbers = new LinkedHashMap<>();
    private int viewTypeCount = 0;

    public SectionedRecyclerViewAdapter() {}

    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        sectionViewTypeNumbers.put(tag, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    public Section getSection(String tag) { return sections.get(tag); }
    public void removeSection(String tag) { sections.remove(tag); sectionViewTypeNumbers.remove(tag); }
    public void removeSection(Section section) {
        String tag = null;
        for (Map.Entry<String, Section> e : sections.entrySet()) if (e.getValue() == section) tag = e.getKey();
        if (tag != null) removeSection(tag);
    }
    public void removeAllSections() { sections.clear(); }
    public Map<String, Section> getCopyOfSectionsMap() { synchronized (sections) { return new LinkedHashMap<>(sections); } }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section s : sections.values()) if (s.isVisible()) count += s.getSectionItemsTotal();
        return count;
    }

    private String tagOf(Section section) {
        for (Map.Entry<String, Section> e : sections.entrySet()) if (e.getValue() == section) return e.getKey();
        throw new IllegalArgumentException("Invalid section");
    }

    public Section getSectionForPosition(int position) {
        int current = 0;
        for (Section s : sections.values()) {
            if (!s.isVisible()) continue;
            int total = s.getSectionItemsTotal();
            if (position >= current && position <= current + total - 1) return s;
            current += total;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    public int getSectionPosition(Section section) {
        int current = 0;
        for (Section s : sections.values()) {
            if (!s.isVisible()) continue;
            if (s == section) return current;
            current += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid section");
    }

    public int getPositionInSection(int position) {
        Section s = getSectionForPosition(position);
        return position - getSectionPosition(s) - (s.hasHeader() ? 1 : 0);
    }

    public int getSectionItemViewType(int position) { return getItemViewType(position) % VIEW_TYPE_QTY; }

    @Override
    public int getItemViewType(int position) {
        int current = 0;
        for (Map.Entry<String, Section> e : sections.entrySet()) {
            Section s = e.getValue();
            if (!s.isVisible()) continue;
            int total = s.getSectionItemsTotal();
            if (position >= current && position <= current + total - 1) {
                int base = sectionViewTypeNumbers.get(e.getKey());
                if (s.hasHeader() && position == current) return base + VIEW_TYPE_HEADER;
                if (s.hasFooter() && position == current + total - 1) return base + VIEW_TYPE_FOOTER;
                switch (s.getState()) {
                    case LOADING: return base + VIEW_TYPE_LOADING;
                    case FAILED: return base + VIEW_TYPE_FAILED;
                    case EMPTY: return base + VIEW_TYPE_EMPTY;
                    default: return base + VIEW_TYPE_ITEM_LOADED;
                }
            }
            current += total;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Map.Entry<String, Integer> e : sectionViewTypeNumbers.entrySet()) {
            int base = e.getValue();
            if (viewType >= base && viewType < base + VIEW_TYPE_QTY) {
                Section s = sections.get(e.getKey());
                int kind = viewType - base;
                switch (kind) {
                    case VIEW_TYPE_HEADER: return s.getHeaderViewHolder(inflate(s.getHeaderResourceId(), parent));
                    case VIEW_TYPE_FOOTER: return s.getFooterViewHolder(inflate(s.getFooterResourceId(), parent));
                    case VIEW_TYPE_ITEM_LOADED: return s.getItemViewHolder(inflate(s.getItemResourceId(), parent));
                    // Loading, failed and empty rows get a bare View and holder here, and the
                    // section is never asked for one; the library inflates the section's layout
                    // for that state and calls its matching get...ViewHolder.
                    default: return new EmptyViewHolder(new View(parent.getContext()));
                }
            }
        }
        throw new IllegalArgumentException("Invalid viewType");
    }

    private static View inflate(Integer layoutResourceId, ViewGroup parent) {
        if (layoutResourceId == null) throw new NullPointerException("Missing 'resource id' for the section's view");
        return LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section s = getSectionForPosition(position);
        int sectionPosition = getSectionPosition(s);
        int total = s.getSectionItemsTotal();
        if (s.hasHeader() && position == sectionPosition) { s.onBindHeaderViewHolder(holder); return; }
        if (s.hasFooter() && position == sectionPosition + total - 1) { s.onBindFooterViewHolder(holder); return; }
        switch (s.getState()) {
            case LOADING: s.onBindLoadingViewHolder(holder); break;
            case FAILED: s.onBindFailedViewHolder(holder); break;
            case EMPTY: s.onBindEmptyViewHolder(holder); break;
            default: s.onBindItemViewHolder(holder, getPositionInSection(position)); break;
        }
    }

    /**
     * All five notify methods redraw the whole list here; the library maps the tag and position to
     * an adapter position and sends the matching item notice, which keeps item animations.
     */
    public void notifyItemInsertedInSection(String tag, int position) { notifyDataSetChanged(); }
    public void notifyItemRemovedFromSection(String tag, int position) { notifyDataSetChanged(); }
    public void notifyItemChangedInSection(String tag, int position) { notifyDataSetChanged(); }
    public void notifySectionChangedToVisible(Section section) { notifyDataSetChanged(); }
    public void notifySectionChangedToInvisible(Section section, int previousSectionPosition) { notifyDataSetChanged(); }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) { super(itemView); }
    }
}
