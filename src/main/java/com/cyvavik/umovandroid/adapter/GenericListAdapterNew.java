/*
 * Base adapter that shows a list of T as list rows or grid cells, with an optional header view at
 * position 0 that shifts every item index by one. getView inflates a layout, caches its child
 * views in a GenericListItemViewHolder kept as the view tag, then hands the row to subclass hooks
 * for icon, description, enabling, action icon and details. A row tap goes through selectItem and
 * onSelected, which dismiss any dialog stored by setDialogContainer before calling the subclass's
 * onSelectedFlow. A tap on the action icon calls onAction directly.
 */
package com.cyvavik.umovandroid.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public abstract class GenericListAdapterNew<T> extends BaseAdapter implements ActionListBaseAdapterInterface {

    public final TTActionBarActivity activity;
    public final List<T> items;
    public final boolean gridMode;
    /**
     * Dialog this adapter lives in, if any. It is set through setDialogContainer and dismissed
     * before every selection flow runs.
     */
    public Dialog dialog;
    public final int listIconSize;
    public final int maxIconSize;
    public final View listHeader;
    public SystemParameters systemParameters;
    /**
     * When true, getDescriptionAndCountItems appends the item count to descriptions.
     */
    public boolean showItemCount;
    public MultimediaLinksService multimediaLinksService;


    public GenericListAdapterNew(TTActionBarActivity activity, List<T> items, boolean gridMode) {
        super();
        this.activity = activity;
        this.items = items;
        this.gridMode = gridMode;
        FeatureToggleService featureToggleService = new FeatureToggleService(activity);
        featureToggleService.getFeatureToggle();
        // getListHeader is a subclass override that runs inside this super constructor, so it sees
        // the subclass's own fields still unset. The returned view, or null, fixes whether there
        // is a header for the adapter's whole life.
        this.listHeader = this.getListHeader();
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        new ItemService(activity);
        // getDimension returns pixels as a float, and the cast drops the fraction. listIconSize is
        // used in list mode and maxIconSize in grid mode.
        this.listIconSize = (int) activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
        this.maxIconSize = (int) activity.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
    }

    public GenericListAdapterNew(TTActionBarActivity activity, List<T> items) {
        this(activity, items, false);
    }

    private int getListShift() {
        return this.hasListHeader() ? 1 : 0;
    }

    private boolean hasListHeader() {
        return this.listHeader != null;
    }

    private void onSelected(final T t, final int position) {
        this.dismissDialogContainer();
        this.onSelectedFlow(t, position);
    }

    private void setOnActionClickListener(ImageView actionIcon, final T item, final int position) {
        actionIcon.setOnClickListener(v -> onAction(item, position));
    }

    private void setOnSelectedClickListener(View view, final T t, final int position) {
        view.setOnClickListener(v -> selectItem(GenericListAdapterNew.this, t, position));
    }

    public void configureEnabled(T item, ImageView icon, TextView description) {
        //Deliberately empty.
    }

    public void dismissDialogContainer() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public TTActionBarActivity getActivity() {
        return this.activity;
    }

    @Override
    public int getCount() {
        // With a header the count is items plus one; for example 3 items give 4. A null list still
        // counts the header, so the result is 1 with a header and 0 without.
        return this.items == null ? this.getListShift() : this.items.size() + this.getListShift();
    }

    public String getDescriptionAndCountItems(final String description, final int countItems) {
        // The count is shown only if it is positive and showItemCount is on. For example, "Pumps"
        // with 3 gives "Pumps (3) ", trailing space included, while "Pumps" with 0 stays "Pumps".
        final boolean shouldContainsItemCount = countItems > 0 && showItemCount;
        final StringBuilder builderDescriptionWithCountItems = new StringBuilder(description);
        if (shouldContainsItemCount) builderDescriptionWithCountItems.append(" (")
                .append(countItems)
                .append(") ");
        return builderDescriptionWithCountItems.toString();
    }

    public int getImageViewDimension() {
        return this.gridMode ? this.maxIconSize : this.listIconSize;
    }

    @Override
    public T getItem(final int position) {
        // Maps an adapter position to a list index by subtracting the header shift; position 1
        // with a header reads items.get(0). Position 0 with a header would be index -1, which is
        // why getView returns the header before calling this.
        return this.items == null ? null : this.items.get(position - this.getListShift());
    }

    public abstract View getListHeader();

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public MultimediaLinksService getMultimediaLinksService() {
        // Created lazily on first use and then reused for every row.
        if (this.multimediaLinksService == null) {
            this.multimediaLinksService = new MultimediaLinksService(this.getActivity());
        }
        return this.multimediaLinksService;
    }

    public SystemParameters getSystemParamaeters() {
        // Reloads the parameters if the field was cleared after construction.
        if (this.systemParameters == null) {
            this.systemParameters = new SystemParametersService(this.activity).getSystemParameters();
        }
        return this.systemParameters;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // The header's tag is set to null so that, when the header comes back as convertView, the
        // tag check below inflates a fresh item view instead of reusing it.
        if (this.hasListHeader() && position == 0) {
            this.listHeader.setTag(null);
            return this.listHeader;
        }

        final T t = this.getItem(position);

        final GenericListItemViewHolder holder;
        // A view is reused only if it carries a holder tag. A null view, or the header, leads to
        // inflating a new item layout.
        if (convertView == null || convertView.getTag() == null) {
            holder = new GenericListItemViewHolder();

            // The grid layout has no details view, so holder.details stays null in grid mode, and
            // any setDetails override must accept null.
            if (this.gridMode) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.generic_grid_adapter_new_grid_item, null);
                holder.icon = convertView.findViewById(R.id.generic_grid_adapter_new_grid_item_icon);
                holder.overIcon = convertView.findViewById(R.id.generic_grid_adapter_new_grid_item_over_icon);
                holder.description = convertView.findViewById(R.id.generic_grid_adapter_new_grid_item_description);
                holder.actionIcon = convertView.findViewById(R.id.generic_grid_adapter_new_grid_item_action);
            } else {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.generic_list_adapter_new_list_item, null);
                holder.icon = convertView.findViewById(R.id.generic_list_adapter_new_list_item_icon);
                holder.overIcon = convertView.findViewById(R.id.generic_list_adapter_new_list_item_over_icon);
                holder.description = convertView.findViewById(R.id.generic_list_adapter_new_list_item_description);
                holder.actionIcon = convertView.findViewById(R.id.generic_list_adapter_new_list_item_action);
                holder.details = convertView.findViewById(R.id.generic_list_adapter_new_list_item_details);
            }

            convertView.setTag(holder);
        } else {
            holder = (GenericListItemViewHolder) convertView.getTag();
        }

        // Every hook and listener is applied again on each bind because recycled views still hold
        // the previous position's content and listeners. configureEnabled runs after setIcon and
        // setDescription, so it sees their values.
        this.setIcon(holder.icon, holder.overIcon, t, position);
        this.setOnSelectedClickListener(convertView, t, position);
        this.setDescription(holder.description, t);
        this.configureEnabled(t, holder.icon, holder.description);
        this.setActionIcon(holder.actionIcon, t);
        this.setOnActionClickListener(holder.actionIcon, t, position);
        this.setDetails(holder.details, t);

        return convertView;
    }

    @Override
    public boolean isEnabled(final int position) {
        // The header row cannot be selected; all item rows can.
        return !(this.hasListHeader() && position == 0);
    }

    public abstract void onAction(T item, int position);

    public abstract void onSelectedFlow(T item, int position);

    /**
     * Static entry point used by the click lambdas, so every row or icon tap dismisses the dialog
     * before onSelectedFlow runs.
     */
    public static void selectItem(GenericListAdapterNew itemListener, Object item, int position) {
        itemListener.onSelected(item, position);
    }

    public abstract void setActionIcon(ImageView actionIcon, final T item);

    public abstract void setDescription(TextView description, final T item);

    public void setDetails(TextView details, T item) {
        //Deliberately null implementation.
    }

    @Override
    public void setDialogContainer(Dialog dialog) {
        this.dialog = dialog;
    }

    public abstract void setIcon(ImageView icon, ImageView overIcon, final T item, final int position);

    public void setOnLongClickListenerOnImageViewForShowImage(ImageView imageView, final String fullPathUrlOrLocal, T item, int position) {
        // Wiring happens only when the path is non-empty and MultimediaLinksService resolves it to
        // a valid multimedia id; otherwise the image keeps whatever listeners it already had.
        if (!TextUtils.isEmpty(fullPathUrlOrLocal)) {
            MultimediaLinksService.MultimediaIdResult result = this.getMultimediaLinksService()
                    .getMultimediaId(fullPathUrlOrLocal);
            if (result.isValidMultimediaId()) {
                // Returning true consumes the long press, so it does not also count as a click.
                imageView.setOnLongClickListener(v -> {
                    new ActionShowMedia(GenericListAdapterNew.this.activity, result.getMultimediaId(),
                            fullPathUrlOrLocal, "I").execute();
                    return true;
                });
                // A plain tap on the image selects the item, just like a tap on the row.
                this.setOnSelectedClickListener(imageView, item, position);
            }
        }
    }

    public void setThereAreNotItemsValidationExpressions(boolean showItemCount) {
        this.showItemCount = showItemCount;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. details stays null for grid
     * cells.
     */
    public static final class GenericListItemViewHolder {
        public ImageView icon;
        public ImageView overIcon;
        public TextView description;
        public ImageView actionIcon;
        public TextView details;
    }

}
