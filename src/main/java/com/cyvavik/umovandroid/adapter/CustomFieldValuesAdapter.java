/*
 * Shows a list of strings, one per row in a single text view. Rows are inflated once and reused
 * through a tag holder.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;

import java.util.List;

public class CustomFieldValuesAdapter extends BaseAdapter
{
    public final List<String> values;
    public final LayoutInflater inflater;

    public CustomFieldValuesAdapter(final Context context, final List<String> values)
    {
        this.values = values;
        // Created once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return values.size();
    }

    @Override
    public Object getItem(final int i)
    {
        return values.get(i);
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
        View activityTaskItemView = convertView;
        ListItemHolder holder;

        if (activityTaskItemView == null)
        {
            holder = new ListItemHolder();
            // Inflated with no parent, so layout params the parent would supply are not applied.
            activityTaskItemView = inflater.inflate(R.layout.custom_field_value_list_item, null);

            holder.text = (TextView) activityTaskItemView.findViewById(R.id.customFieldValueDescription);

            activityTaskItemView.setTag(holder);
        }
        else
        {
            // A supplied view is assumed to carry this adapter's holder tag.
            holder = (ListItemHolder) activityTaskItemView.getTag();
        }

        final String value = values.get(position);

        // A null entry fails here because toString is called on it.
        holder.text.setText(value.toString());

        return activityTaskItemView;
    }

    public static final class ListItemHolder
    {
        public TextView text;
    }
}
