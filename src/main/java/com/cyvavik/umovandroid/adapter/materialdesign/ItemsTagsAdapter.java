/*
 * Binds ItemTag entries to checkbox rows in a RecyclerView and keeps the checked tag strings in a
 * Set. onCreateViewHolder inflates one checkbox-with-description row. onBindViewHolder sets the
 * text and installs a listener that adds or removes the row's tag and recolors the text. It then
 * restores the checkbox from the Set. The Set is the one passed to the constructor, changed in
 * place, and getSelectedItemTags returns that same instance.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ItemTag;

import java.util.List;
import java.util.Set;

public class ItemsTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<ItemTag> itemTags;
    /**
     * Selection is keyed by the tag string, so two ItemTag entries with equal getTag values share
     * one checked state.
     */
    public final Set<String> selectedItemTags;
    public final CustomTheme theme;

    public ItemsTagsAdapter(Context context, List<ItemTag> itemTags, Set<String> selectedItemTags,
                            CustomTheme theme) {
        this.context = context;
        this.itemTags = itemTags;
        this.selectedItemTags = selectedItemTags;
        this.theme = theme;
    }

    private void addSelectedItemTag(String selectedItem) {
        if (!selectedItemTags.contains(selectedItem)) {
            selectedItemTags.add(selectedItem);
        }
    }

    private void checkSelectedItemsTags(ViewHolderItemsTags viewHolderItemsTags, ItemTag itemTag) {
        // Uses the same color pair as the check listener: the theme's primary color when checked,
        // the neutral low color when unchecked.
        if (selectedItemTags.contains(itemTag.getTag())) {
            viewHolderItemsTags.checkBox.setChecked(true);
            viewHolderItemsTags.description.setTextColor(theme.getComponentsPrimaryColor());
        } else {
            viewHolderItemsTags.checkBox.setChecked(false);
            viewHolderItemsTags.description.setTextColor(context.getColor(R.color.neutral_color_low_pure));
        }
    }

    private void removeUnselectedTag(String unselectedItem) {
        selectedItemTags.remove(unselectedItem);
    }

    @Override
    public int getItemCount() {
        return itemTags.size();
    }

    public Set<String> getSelectedItemTags() {
        return selectedItemTags;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final ItemTag itemTag = itemTags.get(position);
        final ViewHolderItemsTags viewHolderItemsTags = (ViewHolderItemsTags) viewHolder;
        viewHolderItemsTags.description.setText(itemTag.getTag());

        // The new listener must replace the one left on a recycled holder before
        // checkSelectedItemsTags calls setChecked. Otherwise the old listener, bound to another
        // position, would fire and add or remove the wrong tag. With the new listener in place,
        // that setChecked only re-adds or re-removes this row's own tag, which leaves the Set
        // unchanged.
        viewHolderItemsTags.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The tag is read again from the list at the position captured at bind time, not
                // taken from the itemTag local.
                addSelectedItemTag(itemTags.get(position).getTag());
                viewHolderItemsTags.description.setTextColor(theme.getComponentsPrimaryColor());
            } else {
                removeUnselectedTag(itemTags.get(position).getTag());
                viewHolderItemsTags.description.setTextColor(context.getColor(R.color.neutral_color_low_pure));
            }
        });

        checkSelectedItemsTags(viewHolderItemsTags, itemTag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolderItemsTags(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_checkbox_with_description, viewGroup, false));
    }

    public class ViewHolderItemsTags extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView description;
        public final View rootView;

        public ViewHolderItemsTags(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = itemView.findViewById(R.id.checkBox);
            description = itemView.findViewById(R.id.description);
        }
    }
}
