/*
 * Keeps decoded bitmaps in memory, keyed by URL and target size, and evicts the least recently
 * used entry once more than maxSize are stored. Every add or hit stamps the entry with the next
 * value of a rising counter, and eviction scans for the smallest stamp.
 */
package com.cyvavik.umovandroid.imageloader;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapMemoryCache {

    public static final class CacheEntry {
        public Bitmap bitmap;
        public String key;
        public int index;
    }

    public int indexCounter;
    public final int maxSize;
    public final HashMap<String, CacheEntry> entries;

    /**
     * The same URL at different sizes gives separate entries, e.g. a.png at 100x50 becomes
     * a.png_100_50.
     */
    private String generateKey(String url, int width, int height) {
        return url + "_" + width + "_" + height;
    }

    private int getNextIndex() {
        return ++indexCounter;
    }

    /**
     * A linear scan over all entries, so each eviction costs time proportional to the cache size.
     */
    private void removeOldest() {
        CacheEntry oldestEntry = null;
        for (CacheEntry entry : entries.values()) {
            if (oldestEntry == null || entry.index < oldestEntry.index) {
                oldestEntry = entry;
            }
        }
        if (oldestEntry != null) {
            entries.remove(oldestEntry.key);
        }
    }

    private void updateIndex(CacheEntry entry) {
        int index = getNextIndex();
        entry.index = index;
    }

    public BitmapMemoryCache(int maxSize) {
        this.maxSize = maxSize;
        this.entries = new HashMap<String, CacheEntry>();
    }

    public void addObject(Bitmap bitmap, String url, int width, int height) {
        // Locks on the class object, so all instances share one lock. Re-adding an existing key
        // replaces its entry without growing the map.
        synchronized (getClass()) {
            CacheEntry entry = new CacheEntry();
            entry.bitmap = bitmap;
            entry.key = generateKey(url, width, height);
            updateIndex(entry);
            entries.put(entry.key, entry);
            // With maxSize 2, adding a third distinct key removes whichever entry has the lowest
            // index.
            if (entries.size() > maxSize) {
                removeOldest();
            }
        }
    }

    public Bitmap getObject(String url, int width, int height) {
        synchronized (getClass()) {
            String key = generateKey(url, width, height);
            if (entries.containsKey(key)) {
                CacheEntry entry = entries.get(key);
                updateIndex(entry);
                return entry.bitmap;
            } else {
                return null;
            }
        }
    }

}
