package com.cyvavik.umovandroid.service.retroalimentation;

import com.cyvavik.umovandroid.model.ActivityHistorical;

import java.util.List;

/**
 * An entity that the collected data of an activity writes back into: the records and items the
 * execution touched, then one updateProperty per mapped field between start and end.
 */
public interface EntityUpdater {
    List<RecordIdAndItemIdWithGroupingDuplicateItem> getRecordIdsAndItemIdsWithGroupingDuplicateItems(ActivityHistorical activityHistorical,
                                                                                                     long activityExecutionId);

    void onRetroalimentationFieldsStart();

    void updateProperty(String property, long fieldId, ActivityHistorical activityHistorical, boolean mustDeleteFieldValue);

    void onRetroalimentationFieldsEnd();
}
