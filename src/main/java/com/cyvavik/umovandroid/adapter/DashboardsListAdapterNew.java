/*
 * Lists Dashboard entries with an icon chosen by dashboard type and a description tinted with the
 * custom theme's primary components color. The theme is read once at construction through
 * CustomThemeService. The color is applied only when a row is first inflated, and reused rows keep
 * it.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.Dashboard;
import com.cyvavik.umovandroid.service.CustomThemeService;

import java.util.List;

public class DashboardsListAdapterNew extends BaseAdapter
{
    public final List<Dashboard> dashboards;
    public final LayoutInflater inflater;
    public final CustomTheme customTheme;

    public DashboardsListAdapterNew(final Context context, final List<Dashboard> dashboards)
    {
        this.dashboards = dashboards;
        this.inflater = LayoutInflater.from(context);
        // Read once, so theme changes made later are not seen by this adapter.
        customTheme = new CustomThemeService(context).getCustomTheme();
    }

    @Override
    public int getCount()
    {
        return dashboards.size();
    }

    @Override
    public Object getItem(final int i)
    {
        return dashboards.get(i);
    }

    @Override
    public long getItemId(final int i)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        View userItemView = convertView;
        ListItemHolder holder;

        if (userItemView == null)
        {
            holder = new ListItemHolder();
            userItemView = inflater.inflate(R.layout.dashboard_list_item, null);

            holder.image = (ImageView) userItemView.findViewById(R.id.dashboardImage);
            holder.description = (TextView) userItemView.findViewById(R.id.dashboardDescription);
            // Applied only at inflation; reused rows already carry the color.
            holder.description.setTextColor(customTheme.getComponentsPrimaryColor());

            userItemView.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder) userItemView.getTag();
        }

        // Types 0 to 4 select pie, bar, table, line and total icons. Any other type clears the
        // image view.
        switch (dashboards.get(position).getType())
        {
            case 0:
                holder.image.setImageResource(R.drawable.icon_dashboard_pie_gray);
                break;
            case 1:
                holder.image.setImageResource(R.drawable.icon_dashboard_bar_gray);
                break;
            case 2:
                holder.image.setImageResource(R.drawable.icon_dashboard_table_gray);
                break;
            case 3:
                holder.image.setImageResource(R.drawable.icon_dashboard_line_gray);
                break;
            case 4:
                holder.image.setImageResource(R.drawable.icon_dashboard_total_gray);
                break;
            default:
                // Clearing matters for reused rows, which would otherwise keep the previous
                // dashboard's icon.
                holder.image.setImageDrawable(null);
                break;
        }

        // Set on every bind, since rows are reused for different dashboards.
        holder.description.setText(dashboards.get(position).getDescription());

        return userItemView;
    }

    public static final class ListItemHolder
    {
        public ImageView image;
        public TextView description;
    }
}
