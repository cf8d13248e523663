// Stand-in for Glide: the entry point that gives a RequestManager for a context or view.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Glide {
    private Glide() {}
    public static RequestManager with(Context context) { return new RequestManager(context); }
    public static RequestManager with(Activity activity) { return new RequestManager(activity); }
    public static RequestManager with(View view) { return new RequestManager(view.getContext()); }
    public static RequestManager with(androidx.fragment.app.Fragment fragment) { return new RequestManager(fragment.requireContext()); }
}
