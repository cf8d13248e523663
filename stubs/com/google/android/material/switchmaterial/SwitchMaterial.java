// Stand-in for Material Components (SwitchMaterial): the platform Switch under the Material name.
package com.google.android.material.switchmaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchMaterial extends Switch {
    private boolean useMaterialThemeColors;
    public SwitchMaterial(Context context) { super(context); }
    public SwitchMaterial(Context context, AttributeSet attrs) { super(context, attrs); }
    public SwitchMaterial(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    /**
     * Stores the flag only; the library also tints thumb and track.
     */
    public void setUseMaterialThemeColors(boolean use) { useMaterialThemeColors = use; }
    public boolean isUseMaterialThemeColors() { return useMaterialThemeColors; }
}
