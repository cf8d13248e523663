// Stand-in for androidx.databinding:databinding-runtime (DataBinderMapper): maps layouts to generated bindings; the app has none, so lookups find nothing.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public Object getDataBinder(Object bindingComponent, View view, int layoutId) { return null; }
    public Object getDataBinder(Object bindingComponent, View[] view, int layoutId) { return null; }
    public int getLayoutId(String tag) { return 0; }
    public String convertBrIdToString(int id) { return null; }
    public List<DataBinderMapper> collectDependencies() { return Collections.emptyList(); }
}
