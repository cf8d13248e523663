// Stand-in for Material Components (AnimatableView).
package com.google.android.material.animation;

public interface AnimatableView {
    interface Listener {
        void onAnimationEnd();
    }

    void startAnimation(Listener listener);
    void stopAnimation();
}
