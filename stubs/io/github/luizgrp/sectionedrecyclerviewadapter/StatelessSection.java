// Stand-in for SectionedRecyclerViewAdapter (StatelessSection): a Section that is always LOADED.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(int itemResourceId) { super(itemResourceId); }
    public StatelessSection(int headerResourceId, int itemResourceId) { super(headerResourceId, itemResourceId); }
    public StatelessSection(int headerResourceId, int footerResourceId, int itemResourceId) { super(headerResourceId, footerResourceId, itemResourceId); }
}
