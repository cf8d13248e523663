/*
 * Checks that a bitmap memory cache sized to two entries evicts the entry read least recently, and
 * that it keys each entry on the URL together with the requested width and height.
 */
package com.cyvavik.umovandroid.imageloader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapMemoryCacheTest {

    @Test
    public void theLeastRecentlyReadBitmapIsEvicted() {
        BitmapMemoryCache cache = new BitmapMemoryCache(2);
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        cache.addObject(first, "http://h/a.png", 10, 10);
        cache.addObject(second, "http://h/b.png", 10, 10);
        // Reading the first bitmap makes it the most recently used, so the second one becomes the
        // entry to evict when the third is added.
        assertSame(first, cache.getObject("http://h/a.png", 10, 10));
        cache.addObject(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "http://h/c.png", 10, 10);

        assertNotNull(cache.getObject("http://h/a.png", 10, 10));
        assertNull(cache.getObject("http://h/b.png", 10, 10));
        // The same URL at another size is a different key, so this lookup misses.
        assertNull(cache.getObject("http://h/a.png", 20, 20));
    }
}
