// Stand-in for androidx.appcompat:appcompat (AppCompatCheckBox): the platform CheckBox under the support name.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatCheckBox extends android.widget.CheckBox {
    public AppCompatCheckBox(Context context) { super(context); }
    public AppCompatCheckBox(Context context, AttributeSet attrs) { super(context, attrs); }
    public AppCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
