/*
 * Feeds a spinner with a list of strings and can put a localized selection prompt first. Each
 * drop-down entry is drawn from its own row layout with the icon hidden. The list passed in is the
 * same object the ArrayAdapter base holds, so inserting the prompt here also shifts every item by
 * one for the base adapter.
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
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.List;

public class TTSpinnerAdapter extends ArrayAdapter<String> {
	
	public final List<String> items;
	
	public TTSpinnerAdapter(Context context, int textViewResourceId,
	                          List<String> list, boolean addEmptyFirstItem, boolean newFixForNewTasktriaFlows) {
	    super(context, textViewResourceId, list);
	    this.items = list;
	    CustomThemeService themeService = new CustomThemeService(context);

		// Add the selection prompt as the first item
		if(addEmptyFirstItem) {
			// Mutates the caller's list, which must support add; the caller's indices shift by
			// one.
			list.add(0, LanguageService.getValue(context, "field.list.select"));
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored; the null parent drops
		// the layout root's own layout params.
		View row = inflater.inflate(R.layout.ttspinneritem, null);

		ImageView icon = (ImageView) row.findViewById(R.id.ttspinner_imageView);
		icon.setVisibility(View.GONE);

		// Padding values are raw pixels.
		row.setPadding(0,10,0,10);
		TextView textview = (TextView) row.findViewById(R.id.ttspinneritem_textView);
		textview.setText(items.get(position));
		return row;
	}

}
