/*
 * Shows each SearchTaskAndLocationField as a checkbox in a RecyclerView and writes checkbox
 * changes straight back to the field objects in the list given to the constructor. The caller
 * reads the user's choice from that same list. Binding sets each checkbox's state from the field's
 * selected flag and its label from the field description.
 */
package com.cyvavik.umovandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;

import java.util.List;

public class SearchTaskAndLocationFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<SearchTaskAndLocationField> fields;

    public SearchTaskAndLocationFieldsAdapter(List<SearchTaskAndLocationField> fields){
        this.fields = fields;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchTaskAndLocationField field = this.fields.get(position);
        SearchFieldViewHolder searchFieldViewHolder = (SearchFieldViewHolder) holder;

        // The old listener is removed before setChecked; otherwise a recycled holder's listener
        // from an earlier position would fire and overwrite that other field's selected flag.
        searchFieldViewHolder.checkBox.setOnCheckedChangeListener(null);
        searchFieldViewHolder.checkBox.setChecked(field.isSelected());
        searchFieldViewHolder.checkBox.setText(field.getFieldDescription());
        searchFieldViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {

                // Writes to the field at the position captured when this row was bound.
                fields.get(position).setSelected(isSelected);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
		// params without being added to the parent here.
		return new SearchFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_task_checkbox_field, parent, false));
	}

    @Override
    public int getItemCount() {
        return this.fields.size();
    }

    public final class SearchFieldViewHolder extends RecyclerView.ViewHolder{

        public final CheckBox checkBox;

        public SearchFieldViewHolder(View itemView) {
            super(itemView);

            this.checkBox = (CheckBox) itemView.findViewById(R.id.taskField);
        }
    }
}
