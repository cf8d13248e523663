// Stand-in for Glide (Transition).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
    interface ViewAdapter {
        android.view.View getView();
        android.graphics.drawable.Drawable getCurrentDrawable();
        void setDrawable(android.graphics.drawable.Drawable drawable);
    }

    boolean transition(R current, ViewAdapter adapter);
}
