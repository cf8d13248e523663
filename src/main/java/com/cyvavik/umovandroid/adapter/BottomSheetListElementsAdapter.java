/*
 * Binds SimpleOptionModel entries to bottom sheet rows, each showing an icon from the option's
 * image resource id and its description text. The adapter keeps its own reference to the same list
 * it hands to ArrayAdapter, reads rows from it in getView, and reuses inflated rows through a tag
 * holder.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SimpleOptionModel;

import java.util.List;

public class BottomSheetListElementsAdapter extends ArrayAdapter<SimpleOptionModel> {

    public final Context context;
    public final List<SimpleOptionModel> options;

    public BottomSheetListElementsAdapter(Context context, int resource, List<SimpleOptionModel> options){
        super(context, resource, options);
        this.context = context;
        this.options = options;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){
        BottomSheetListElementsAdapter.ListItemHolder holder;

        if (convertView == null){
            // Inflated against the parent for its layout params but not attached; the list view
            // attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_item_list, parent, false);

            holder = new BottomSheetListElementsAdapter.ListItemHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.text = (TextView) convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
        }else {
            // Any supplied view is assumed to carry this adapter's holder tag.
            holder = (BottomSheetListElementsAdapter.ListItemHolder) convertView.getTag();
        }

        // Reads from the same list given to super, so edits to that list show on the next bind.
        String description = options.get(position).getDescription();
        int resourceImageId = options.get(position).getResourceImageId();

        holder.icon.setImageResource(resourceImageId);
        holder.text.setText(description);

        return convertView;
    }

    public static final class ListItemHolder {
        public ImageView icon;
        public TextView text;
    }

}
