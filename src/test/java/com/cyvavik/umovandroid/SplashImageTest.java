/*
 * Opens the splash screen through its full Robolectric lifecycle and checks that the logo view's
 * drawable was created from the umov_splash resource.
 */
package com.cyvavik.umovandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.cyvavik.gorgulho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash shows the image that settings' splash.image names, loaded through DataMatrixWriter.getDrawable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class SplashImageTest {

    @Test
    public void theSplashShowsTheImageOfTheSettings() {
        UMovMainActivity splash = Robolectric.buildActivity(UMovMainActivity.class).setup().get();

        // getCreatedFromResId compares the resource the drawable came from, so the check doesn't
        // depend on the image's pixels.
        ImageView logo = splash.findViewById(R.id.logo);
        // settings.properties: splash.image=umov
        assertEquals(R.drawable.umov_splash, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
