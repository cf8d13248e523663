// Stand-in for androidx.appcompat (appcompat): ResourceManagerInternal, only the members the app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceManagerInternal {

    private static ResourceManagerInternal instance;

    public static synchronized ResourceManagerInternal get() {
        if (instance == null) {
            instance = new ResourceManagerInternal();
        }
        return instance;
    }

    /** Loads the drawable (vector or bitmap) from the context's resources and theme. */
    public synchronized Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
