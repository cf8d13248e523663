// Stand-in for androidx.appcompat:appcompat (AppCompatRadioButton): the platform RadioButton under the support name.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatRadioButton extends android.widget.RadioButton {
    public AppCompatRadioButton(Context context) { super(context); }
    public AppCompatRadioButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public AppCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
