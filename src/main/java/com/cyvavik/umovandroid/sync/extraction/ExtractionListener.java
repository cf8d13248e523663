package com.cyvavik.umovandroid.sync.extraction;

/**
 * Told by the ExtractionManager as it starts on each stored package.
 */
public interface ExtractionListener {

    /**
     * @param index 1 for the first package
     */
    void onBeginExtractPackage(int index);
}
