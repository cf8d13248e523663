/*
 * Backs a multiple-choice dialog list in which each row shows an option's text with a checkbox.
 * The adapter keeps the chosen options in selectedOptions across scrolling and data changes.
 * getView rebuilds each row's checked state by comparing the row text, ignoring case, with the
 * text of every selected entry, then restyles the checkbox; clicks toggle the entry in or out of
 * that list. Callers can preload or read selections through getSelectedOptions, which returns the
 * live list. They can swap the options with updateData, and selections are kept.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.CustomThemeService;

import java.util.ArrayList;
import java.util.List;

public class TTMultipleListAdapter extends BaseAdapter {

	public List<Object> options;
	public final Context context;
	/**
	 * Raw list shared with callers; rows are matched against it by toString text, not by identity.
	 */
	public final ArrayList selectedOptions;
	public final CustomThemeService themeService;
	/**
	 * Only read when a row is first inflated, so it must be set before the list first draws;
	 * recycled rows keep the gravity they were created with.
	 */
	public boolean centerDescription;

	public TTMultipleListAdapter(List<Object> options, Context context) {
		this.selectedOptions = new ArrayList();
		this.options = options;
		this.context = context;
		themeService = new CustomThemeService(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final MultipleListViewHolder holder;

		// A recycled view without a holder tag is not reused; a fresh row is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			holder = new MultipleListViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_list_item_new, null);
			holder.description = (TextView) convertView.findViewById(R.id.layoutAlertDialogListItemTextViewDescription);

			if (centerDescription) {
				holder.description.setGravity(Gravity.CENTER);
			}

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.layoutAlertDialogListItemCheckBox);
			holder.checkBox.setVisibility(View.VISIBLE); // Show checkbox on multiple list
			
			ImageView actionIcon = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewImage);
			actionIcon.setVisibility(View.GONE);

			ImageView clearHistoricalsIcon = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewClearHistoricals);

			convertView.setTag(holder);
		} else {
			holder = (MultipleListViewHolder) convertView.getTag();
		}

		holder.description.setText(getItem(position).toString());

		// When the text matches, the row's own object is passed to addOrRemoveSelectedOption,
		// which tests with equals. A selection "abc" and a row option "ABC" therefore leave both
		// entries in the list.
		if (mustUpdateCheckBoxAlreadySelected(getItem(position))) {
			holder.checkBox.setChecked(true);
			updateCheckBoxImage(holder.checkBox);
			addOrRemoveSelectedOption(getItem(position), holder.checkBox);
		} else {
			// No selection change happens here: an OnClickListener does not fire on setChecked,
			// and this bind's listener is attached only afterwards.
			holder.checkBox.setChecked(false);
			updateCheckBoxImage(holder.checkBox);
		}

		// By the time onClick runs, the CheckBox has already toggled its checked state, so both
		// calls below see the new value.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Object currentSelectedOption = getItem(position);
				updateCheckBoxImage(holder.checkBox);
				addOrRemoveSelectedOption(currentSelectedOption, holder.checkBox);
			}
		});

		return convertView;
	}

	private boolean mustUpdateCheckBoxAlreadySelected(Object currentSelectedOption) {
		if (selectedOptions.size() > 0) {
			for (final Object option : selectedOptions) {
				final String selectedOption = option.toString();
				// Example: a selection holding "Yes" marks a row whose text is "YES" as checked.
				if (selectedOption.equalsIgnoreCase(currentSelectedOption.toString()))
					return true;
			}
		}

		return false;
	}

	private void updateCheckBoxImage(CheckBox checkBox) {
		// Only the checked branch sets alpha to 1; the unchecked branch leaves alpha as it is.
		if (checkBox.isChecked()) {
			checkBox.setAlpha(1f);
			checkBox.setButtonDrawable(R.drawable.icon_boolean_true);
			checkBox.setBackgroundColor(themeService.getCustomTheme().getComponentsPrimaryColor());
		} else {
			checkBox.setBackgroundColor(Color.WHITE);
			checkBox.setButtonDrawable(R.drawable.icon_option_not_selected);
		}
	}

	/**
	 * Unlike the text match above, add goes through equals; remove drops every entry with the same
	 * text. A checked item is added only if it is not already present.
	 */
	private void addOrRemoveSelectedOption(Object currentSelectedOption, CheckBox checkBox) {
		if (checkBox.isChecked()) {
			if (!selectedOptions.contains(currentSelectedOption))
				selectedOptions.add(currentSelectedOption);
		} else {
			// Walks backward so removing index i does not shift entries still to be checked.
			// Example: ["a","A","b"] with row "a" unchecked removes index 1, then index 0, leaving
			// ["b"].
			for (int i = selectedOptions.size() - 1; i >= 0; i--) {
				if (selectedOptions.get(i).toString().equalsIgnoreCase(currentSelectedOption.toString()))
					selectedOptions.remove(i);
			}
		}
	}

	/**
	 * Selections are kept; rows of the new list are drawn checked when their text matches one.
	 */
	public void updateData(List<Object> options) {
		this.options = options;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so the caller's edits show up on the next getView.
	 */
	public List<Object> getSelectedOptions() {
		return selectedOptions;
	}

	public void setGravityDescriptionAtCenter(boolean centerDescription) {
		this.centerDescription = centerDescription;
	}

	public static final class MultipleListViewHolder {
		public TextView description;
		public CheckBox checkBox;
	}
}
