/*
 * Fills a menu list whose entries are one of three kinds: selectable items, section headers and
 * dividers, with the kind decided by MenuItem flags. Since rows of every kind share one recycled
 * layout, each bind first shows or hides the menu layout and the divider, then resets text color,
 * typeface, size and padding for its kind. The default entry styling is captured from a freshly
 * inflated row and restored on every entry. A pending-messages count passed at construction is
 * shown next to entries that ask for it.
 */
package com.cyvavik.umovandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	public final Context context;
	public final List<MenuItem> items;
	public final LayoutInflater inflater;
	public final MultimediaLinksService multimediaLinksService;
	public final SystemParameters systemParameters;
	public final int iconSize;
	/**
	 * Fixed when the adapter is built, so a changed count needs a new adapter.
	 */
	public final int pendingMessagesCount;
	/**
	 * Default text styling of a freshly inflated row. Entries restore these values because header
	 * binds change color and typeface on the same recycled views.
	 */
	private ColorStateList entryTextColors;
	private Typeface entryTypeface;

	public MenuAdapter(Context context, List<MenuItem> items, int pendingMessagesCount) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.multimediaLinksService = new MultimediaLinksService(context);
		this.systemParameters = new SystemParametersService(context).getSystemParameters();
		this.iconSize = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
		new ActivityHistoricalReadyToBeSentService(context);
		new MediaHistoricalReadyToBeSentService(context);
		this.pendingMessagesCount = pendingMessagesCount;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"DefaultLocale", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup)
	{
		MenuItem menuItem = this.items.get(position);
		final MenuItemViewHolder holder;

		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.menu_item_lr, null);
			holder = new MenuItemViewHolder();
			holder.menuLayout = convertView.findViewById(R.id.menuLayout);
			holder.icon = convertView.findViewById(R.id.menuIcon);
			holder.description = convertView.findViewById(R.id.menuDescription);
			// These values are read before any bind has styled the view, so they hold the layout's
			// own defaults.
			this.entryTextColors = holder.description.getTextColors();
			this.entryTypeface = holder.description.getTypeface();
			holder.historicalsCount = convertView.findViewById(R.id.menuCountHistoricalsPendingSync);
			holder.messagesCount = convertView.findViewById(R.id.menuCountMessagesPending);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuItemViewHolder) convertView.getTag();
		}

		// Enabled rows are the selectable entries. Headers and dividers both go to updateHeader,
		// which then tells them apart.
		if (this.isEnabled(position)) {
            updateMenuItemLaRepublicaUIVersion(holder, menuItem);
        } else {
            updateHeader(holder, menuItem);
        }

		return convertView;
	}

	private void updateMenuItemLaRepublicaUIVersion(MenuItemViewHolder holder, MenuItem menuItem) {
		showMenuLayoutAndHideActivitiesTasksDivider(holder);
		downloadIcon(holder, menuItem);
		configureMenuItem(holder, menuItem);
		configureMessageCounter(holder, menuItem);
	}

	private void showMenuLayoutAndHideActivitiesTasksDivider(MenuItemViewHolder holder) {
		holder.menuLayout.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.GONE);
	}

	private void configureMessageCounter(MenuItemViewHolder holder, MenuItem menuItem) {
		// The badge shows only when the item asks for it and the count is positive; a count of 0
		// hides it even for items that request it.
		if (menuItem.isShowCountMessagesPending()) {
			holder.messagesCount.setText(String.valueOf(pendingMessagesCount));
			holder.messagesCount.setVisibility(pendingMessagesCount > 0 ? View.VISIBLE : View.GONE);
		} else {
			holder.messagesCount.setVisibility(View.GONE);
		}
	}

	private void configureMenuItem(MenuItemViewHolder holder, MenuItem menuItem) {
		int dp12 = UMovUtils.convertDpToPixel(context, 12.0F);
		holder.icon.setVisibility(View.VISIBLE);
		holder.description.setText(menuItem.getDescription());
		// Restores the defaults captured at inflation, undoing header styling left on a recycled
		// view.
		holder.description.setTextColor(this.entryTextColors);
		holder.description.setTypeface(this.entryTypeface);
		holder.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, UMovUtils.getRealDimensionSize(context, R.dimen.font_size));
		holder.description.setPadding(0, dp12, dp12, dp12);
	}

	private void downloadIcon(MenuItemViewHolder holder, MenuItem menuItem) {
		// The menu item's own icon becomes the default drawable first, before any URL lookup for
		// this row.
		this.multimediaLinksService.setDefaultDrawableImage(menuItem.getIcon());
		if (menuItem.getActivityType() != null) {
			// An activity type takes priority over an activity task; each kind uses its own
			// default image URL from the system parameters.
			this.multimediaLinksService.setImageByUrlOrDefaultImage(this.systemParameters.getUrlActivityTypeImageDefault(),
					menuItem.getActivityType().getUrlIconDownload(),
					holder.icon, false, 0, this.iconSize, this.iconSize);
		} else if (menuItem.getActivityTask() != null) {
			this.multimediaLinksService.setImageByUrlOrDefaultImage(this.systemParameters.getUrlActivityImageDefault(),
					menuItem.getActivityTask()
						.getUrlIconDownload(),
					holder.icon, false, 0, this.iconSize, this.iconSize);
		} else {
			// An item with neither an activity type nor an activity task passes no URLs.
			this.multimediaLinksService.setImageByUrlOrDefaultImage(null, null,
					holder.icon, false, 0,
					this.iconSize, this.iconSize);
		}
	}

	@SuppressLint("DefaultLocale")
	private void updateHeader(MenuItemViewHolder holder, MenuItem menuItem) {
		// A divider row hides the whole menu layout and returns at once, skipping all text
		// styling.
		if (menuItem.isDivider()) {
			this.showActivitiesTasksDividerAndHideMenuLayout(holder);
			return;
		}

		this.showMenuLayoutAndHideActivitiesTasksDivider(holder);
		holder.icon.setVisibility(View.GONE);

		// Header text is upper-cased with the default locale, and a null description becomes an
		// empty string.
		holder.description.setText(TextUtils.isEmpty(menuItem.getDescription()) ? "" : menuItem.getDescription().toUpperCase());
		holder.description.setTextColor(this.context.getColor(R.color.neutral_color_low_pure));
		holder.description.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		holder.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, UMovUtils.getRealDimensionSize(this.context, R.dimen.font_size_menu_header));
		final int dp24 = UMovUtils.convertDpToPixel(this.context, 24.0F);
		final int dp12 = UMovUtils.convertDpToPixel(this.context, 12.0F);
		// An empty header gets the same top padding as an entry, while a header with text gets the
		// larger top padding to set it apart from the row above.
		if (TextUtils.isEmpty(holder.description.getText().toString())) holder.description.setPadding(0, dp12, dp12, dp12);
		else holder.description.setPadding(0, dp24, dp12, dp12);

		// Headers never show counters, even if the recycled view showed one for an entry.
		holder.historicalsCount.setVisibility(View.GONE);
		holder.messagesCount.setVisibility(View.GONE);
	}

	private void showActivitiesTasksDividerAndHideMenuLayout(MenuItemViewHolder holder) {
		holder.menuLayout.setVisibility(View.GONE);
		holder.divider.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers and dividers cannot be selected; any other item can.
		MenuItem item = this.items.get(position);
		return !item.isMenuHeader() && !item.isDivider();
	}

	/**
	 * Caches one row's views. A row holds both the menu layout and the divider, and only one of
	 * them is visible at a time.
	 */
	public static final class MenuItemViewHolder {
		public LinearLayout menuLayout;
		public ImageView icon;
		public TextView description;
		public TextView historicalsCount;
		public TextView messagesCount;
		public LinearLayout divider;
	}

}
