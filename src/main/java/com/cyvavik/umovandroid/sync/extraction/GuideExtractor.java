/*
 * Collects guide records into a static in-memory list, not through a service. onExtractBegin
 * starts a fresh list and each record appends one id and description. getGuides returns that list,
 * or an empty one after clearGuides.
 */
package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.model.Guide;

import java.util.ArrayList;
import java.util.List;

public class GuideExtractor extends EntityExtractor {
    /**
     * Static, so it is shared by every instance and every caller; it is null until onExtractBegin
     * runs and again after clearGuides, and extractRecord needs it set.
     */
    private static List<Guide> guides;

    public static void clearGuides() {
        guides = null;
    }

    public static List<Guide> getGuides() {
        if (guides != null) {
            return guides;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Guide guide = new Guide();
        guide.setId(recordData.getNextLong());
        guide.setDescription(recordData.getNextString());
        guides.add(guide);
    }

    @Override
    public void onExtractBegin() {
        guides = new ArrayList<>();
    }
}
