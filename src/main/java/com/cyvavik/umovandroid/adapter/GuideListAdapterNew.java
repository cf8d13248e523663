/*
 * Shows each Guide's description in a single-text row, using the primary component color from the
 * custom theme loaded once in the constructor. Rows are recycled through a holder stored in the
 * view tag.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.Guide;
import com.cyvavik.umovandroid.service.CustomThemeService;

import java.util.List;

public class GuideListAdapterNew extends BaseAdapter {

    public final List<Guide> guides;
    public final LayoutInflater inflater;
    public final CustomTheme theme;

    public GuideListAdapterNew(Context ctx, List<Guide> guides) {
        this.guides = guides;
        this.inflater = LayoutInflater.from(ctx);
        theme = new CustomThemeService(ctx).getCustomTheme();
    }

    @Override
    public int getCount() {
        return this.guides.size();
    }

    @Override
    public Object getItem(int position) {
        return this.guides.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Stable ids are not used here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        final GuideListItemViewHolder holder;
        View view = null;

        if ( convertView == null )
        {
            holder = new GuideListItemViewHolder();
            view = inflater.inflate(R.layout.guide_list_item, null);
            holder.description = view.findViewById(R.id.guideDescription);
            // The theme color is applied only when a row is inflated. Recycled rows keep it, so
            // only the text changes on each bind.
            holder.description.setTextColor(theme.getComponentsPrimaryColor());
            view.setTag(holder);
        }
        else
        {
            holder = (GuideListItemViewHolder) convertView.getTag();
            view = convertView;
        }

        // Text is read from the guide at this exact position, with no header offset.
        holder.description.setText(guides.get(position).getDescription());

        return view;
    }

    public static final class GuideListItemViewHolder {
        public TextView description;
    }

}
