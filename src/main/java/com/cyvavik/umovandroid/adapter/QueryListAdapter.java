/*
 * Supplies a fixed two-row list of localized query labels to an AdapterView, inflating one text
 * row per item tinted with the theme's primary components color. The labels are looked up once in
 * the constructor and never refreshed.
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
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;

public class QueryListAdapter extends BaseAdapter {

	public final LayoutInflater inflater;
	/**
	 * Raw list of label strings; getView reads each entry through toString().
	 */
	public final ArrayList items = new ArrayList();
	public final CustomTheme theme;

	public static final class QueryViewHolder {
		public TextView description;
	}

	public QueryListAdapter(Context context) {

		this.items.add(LanguageService.getValue(context, "queries.analiticalQuery"));
		this.items.add(LanguageService.getValue(context, "queries.customFields"));

		inflater = LayoutInflater.from(context);
		// The theme is read once here, so every row inflated later uses this color.
		theme = new CustomThemeService(context).getCustomTheme();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		QueryViewHolder holder;
		
		// Only a new row is inflated, looked up and colored; a recycled row reuses the holder
		// stored in its tag and only gets new text.
		if (convertView == null) {
			holder = new QueryViewHolder();
			convertView = inflater.inflate(R.layout.query_list_item, null);
			holder.description = (TextView) convertView.findViewById(R.id.queryDescription);
			holder.description.setTextColor(theme.getComponentsPrimaryColor());

			convertView.setTag(holder);
		} else {
			holder = (QueryViewHolder) convertView.getTag();
		}

		final String item = this.items.get(position).toString();
		holder.description.setText(item);

		return convertView;
	}

}
