/*
 * Holds a slide's URL, package name and image; toString shows only whether the bitmap is present.
 */
package br.com.fenvilix;

import android.graphics.Bitmap;

class SlideInfo {

    public String url;
    public String packageName;
    public Bitmap bitmap;

    @Override
    public String toString() {
        return "SlideInfo{" +
                "url='" + url + '\'' +
                ", packageName='" + packageName + '\'' +
                ", bitmap=" + (bitmap != null) +
                '}';
    }
}
