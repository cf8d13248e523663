package com.cyvavik.umovandroid.type;

/**
 * The flow the check data screen was opened from.
 */
public enum ActivityCheckDataPreviousFlow {
    UNSPECIFIED,
    SECTION_FIELDS,
    COMPLETED_HISTORICALS_LIST
}
