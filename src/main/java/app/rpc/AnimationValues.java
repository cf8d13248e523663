/*
 * Holds one untyped values object that callers cast to the type they expect. getFloatValue treats
 * it as a map from view to named float arrays, and SignOutTask treats it as a ClientConnection.
 */
package app.rpc;

import android.view.View;

import java.util.HashMap;

public final class AnimationValues {
    public final Object values;

    public AnimationValues(final ClientConnection values) {
        super();
        this.values = values;
    }

    /**
     * Looks up the view's map, then the named array, and returns its first element.
     */
    public final float getFloatValue(final View view, final String s) {
        final HashMap hashMap = ((HashMap<Object, HashMap<String, float[]>>) this.values).get(view);
        if (hashMap != null) {
            final float[] array = (float[]) hashMap.get(s);
            if (array != null && array.length > 0) {
                return array[0];
            }
        }
        // A missing view, a missing name or an empty array all give NaN, which callers can tell
        // apart from a stored 0.
        return Float.NaN;
    }

    public AnimationValues(final int kind) {
        switch (kind) {
            case 2:
                this.values = new i7.b0_2<>();
                return;
            default:
                this.values = new HashMap<>();
                return;
        }
    }

}
