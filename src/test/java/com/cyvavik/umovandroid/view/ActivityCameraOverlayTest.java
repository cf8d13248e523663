/*
 * Checks that cropBitmapUsingOverlay maps a rectangle from preview view pixels to photo pixels.
 * The 4000x3000 photo's 3000-pixel height spans the 1000-pixel view, a scale of 3, so the 300x400
 * overlay becomes a 900x1200 crop.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.camera.view.PreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityCameraOverlayTest {

    @Test
    public void theOverlayRectIsMappedFromViewPixelsToTheCenteredPhoto() {
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        Bitmap photo = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);

        Bitmap cropped = ActivityCameraOverlay.cropBitmapUsingOverlay(new Rect(100, 200, 400, 600), view, photo);

        assertEquals(900, cropped.getWidth());
        assertEquals(1200, cropped.getHeight());
    }
}
