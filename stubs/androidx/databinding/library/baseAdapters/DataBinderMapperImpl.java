// Stand-in for androidx.databinding:databinding-adapters (the generated baseAdapters DataBinderMapperImpl): it has no layouts.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
    public DataBinderMapperImpl() {}
    @Override public String convertBrIdToString(int id) { return id == 0 ? "_all" : null; }
}
