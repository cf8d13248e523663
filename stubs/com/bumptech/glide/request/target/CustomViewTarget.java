// Stand-in for Glide (CustomViewTarget): a target bound to a view that receives the loaded resource.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

/**
 * Implements no Target interface, unlike Glide's, so it has no size or request callbacks.
 */
public abstract class CustomViewTarget<T extends View, Z> {
    protected final T view;

    public CustomViewTarget(T view) {
        if (view == null) throw new NullPointerException("Argument must not be null");
        this.view = view;
    }

    public final T getView() { return view; }

    public void onLoadStarted(Drawable placeholder) {}
    public abstract void onLoadFailed(Drawable errorDrawable);
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
    protected abstract void onResourceCleared(Drawable placeholder);
}
