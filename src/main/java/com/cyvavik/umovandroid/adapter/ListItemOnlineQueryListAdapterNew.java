/*
 * Lists online queries, showing each query's toString text and a share icon. The icon is visible
 * only when the query has a URL for getting and sharing data. Tapping the share icon runs
 * ActionGetAndShareOnlineQueryResult for that URL. Rows are recycled through a holder in the view
 * tag.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionGetAndShareOnlineQueryResult;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;

import java.util.List;

public class ListItemOnlineQueryListAdapterNew extends BaseAdapter {

	public final Activity activity;
	public final List<ListItemOnlineQuery> queries;
	public final LayoutInflater inflater;

    public ListItemOnlineQueryListAdapterNew(final Activity activity, final List<ListItemOnlineQuery> queries) {
		this.activity = activity;
		this.queries = queries;
		this.inflater =LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return this.queries.size();
	}

	@Override
	public Object getItem(int position) {
		return this.queries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0. Stable ids are not used here.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup)
	{
		final ListItemOnlineQueryViewHolder holder;
		View view = null;

		if (convertView == null)
		{
			holder = new ListItemOnlineQueryViewHolder();
			view = this.inflater.inflate(R.layout.query_list_item, null);
			holder.description = view.findViewById(R.id.queryDescription);
			holder.shareIcon = view.findViewById(R.id.queryShare);
			view.setTag(holder);
		}
		else
		{
			holder = (ListItemOnlineQueryViewHolder) convertView.getTag();
			view = convertView;
		}

		// The row text comes from the query's toString, not from a dedicated description getter.
		holder.description.setText(this.queries.get(position)
            .toString());
		boolean hasGetAndShareDataUrl = !TextUtils.isEmpty(this.queries.get(position)
                .getUrlForGetAndShareData());
		// An empty or null URL hides the icon with GONE, so the description takes up its space.
		holder.shareIcon.setVisibility(hasGetAndShareDataUrl ? View.VISIBLE : View.GONE);

		final String url = this.queries.get(position)
                .getUrlForGetAndShareData();
		// The listener is replaced on every bind, so a recycled row shares the URL of its current
		// query, not the URL of an earlier one.
		holder.shareIcon.setOnClickListener(v -> new ActionGetAndShareOnlineQueryResult(ListItemOnlineQueryListAdapterNew.this.activity,
            url).executeSafety());

		return view;
	}

    public static final class ListItemOnlineQueryViewHolder {
		public TextView description;
		public ImageView shareIcon;
	}

}
