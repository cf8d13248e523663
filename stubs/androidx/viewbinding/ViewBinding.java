// Stand-in for AndroidX viewbinding (ViewBinding): a generated binding of a layout's views.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
