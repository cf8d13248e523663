/*
 * Backs a single-choice dialog list in which each row shows only the toString text of an option.
 * It uses the same row layout as the multiple-choice adapter, with the action icon hidden and no
 * checkbox wiring. It keeps no selection state of its own. updateData replaces the option list and
 * tells the view to redraw.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;

import java.util.List;

public class TTUniqueListAdapter extends BaseAdapter {

	public List<Object> options;
	public final Context context;
	public boolean centerDescription;

	public TTUniqueListAdapter(List<Object> options, Context context) {
		this.options = options;
		this.context = context;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids follow the order of whatever list updateData last
		// supplied.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final UniqueListViewHolder holder;

		// A recycled view without a holder tag is not reused; a fresh row is inflated and its
		// holder stored in the tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new UniqueListViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_list_item_new, null);
			holder.description = (TextView) convertView.findViewById(R.id.layoutAlertDialogListItemTextViewDescription);

			// Read only at inflation, so setGravityDescriptionAtCenter must be called before rows
			// are first created to affect them.
			if (centerDescription) {
				holder.description.setGravity(Gravity.CENTER);
			}

			ImageView actionIcon = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewImage);
			actionIcon.setVisibility(View.GONE);

			ImageView clearHistoricalsIcon = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewClearHistoricals);
			
			convertView.setTag(holder);
		} else {
			holder = (UniqueListViewHolder) convertView.getTag();
		}

		// Recycled rows only get new text here; the gravity set at inflation is kept.
		holder.description.setText(getItem(position).toString());

		return convertView;
	}


	public void updateData(List<Object> options) {
		this.options = options;
		notifyDataSetChanged();
	}

	public void setGravityDescriptionAtCenter(boolean centerDescription) {
		this.centerDescription = centerDescription;
	}

	public static final class UniqueListViewHolder {
		public TextView description;
	}
	

}
