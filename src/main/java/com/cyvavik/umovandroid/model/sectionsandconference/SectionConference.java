/*
 * Holds display state for one section in a conference view: the Section, its CardView, the
 * ItemConference entries and views built for it, and flags for whether the section and all its
 * item answers are expanded and whether it has no items. The two lists are final and created
 * empty, so callers fill them through the getters.
 */
package com.cyvavik.umovandroid.model.sectionsandconference;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.cyvavik.umovandroid.model.Section;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionConference implements Serializable {

    public boolean allItemsAnswersExpanded;
    public boolean expanded;
    /**
     * Set only through its setter; nothing here derives it from itemsConferences.
     */
    public boolean sectionWithoutItems;

    public Section section;
    public CardView sectionLayout;

    public final ArrayList<ItemConference> itemsConferences = new ArrayList<>();
    public final ArrayList<View> views = new ArrayList<>();

    public List<ItemConference> getItemsConferences() {
        return itemsConferences;
    }

    public Section getSection() {
        return section;
    }

    public CardView getSectionLayout() {
        return sectionLayout;
    }

    public List<View> getViews() {
        return views;
    }

    /**
     * True whenever at least one ItemConference was added, whether or not any of them has field
     * history.
     */
    public boolean hasSomeHistoricalFromSection() {
        return itemsConferences.size() > 0;
    }

    public boolean isAllItemsAnswersExpanded() {
        return allItemsAnswersExpanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSectionWithoutItems() {
        return sectionWithoutItems;
    }

    public void setAllItemsAnswersExpanded(boolean allItemsAnswersExpanded) {
        this.allItemsAnswersExpanded = allItemsAnswersExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setSectionLayout(CardView sectionLayout) {
        this.sectionLayout = sectionLayout;
    }

    public void setSectionWithoutItems(boolean sectionWithoutItems) {
        this.sectionWithoutItems = sectionWithoutItems;
    }
}
