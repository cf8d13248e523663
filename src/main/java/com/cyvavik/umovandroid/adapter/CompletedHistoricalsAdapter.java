/*
 * Lists completed ActivityHistorical records. Each row shows the location description with the
 * localized finish date, the activity task description, and a checkbox bound to the record's
 * selected-to-be-deleted flag through SelectedChangeListener. Tapping a row opens that historical
 * in read-only mode through ActionShowActivityHistoricalOnReadOnlyMode. Checkbox changes are
 * written into the record objects in the list, so any holder of the same list reads the selections
 * from them.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShowActivityHistoricalOnReadOnlyMode;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;

import java.util.List;

public class CompletedHistoricalsAdapter extends BaseAdapter
{

    public final Activity activity;
    public final List<ActivityHistorical> historicals;
    public final DateFormatter dateFormatter;

    public CompletedHistoricalsAdapter(final Activity activity, final List<ActivityHistorical> historicals)
    {
        this.activity = activity;
        this.historicals = historicals;
        this.dateFormatter = new DateFormatter();
    }

    @Override
    public int getCount()
    {
        return historicals.size();
    }

    @Override
    public Object getItem(final int i)
    {
        return historicals.get(i);
    }

    @Override
    public long getItemId(final int i)
    {
        // Every row reports id 0.
        return 0;
    }


    public View getView(final int position, View view, final ViewGroup parent)
    {
        final ActivityHistorical historical = (ActivityHistorical)getItem(position);

        ListItemHolder holder;

        if (view == null || view.getTag() == null)
        {
            holder = new ListItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.completed_historicals_adapter_item, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.completed_historicals_adapter_item_checkbox);

            holder.locationText = (TextView) view.findViewById(R.id.completed_historicals_adapter_item_locationdescription);
            holder.activityTaskText = (TextView) view.findViewById(R.id.completed_historicals_adapter_item_activitytaskdescription);

            view.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder) view.getTag();
        }

        // The new listener must replace the old one before setChecked, or the recycled row's
        // previous historical would receive this row's checked state; the write-back that
        // setChecked then triggers stores the same value.
        holder.checkBox.setOnCheckedChangeListener(new SelectedChangeListener(historical));
        holder.checkBox.setChecked(historical.isSelectedToBeDeleted());

        // The finish date is converted from the internal string format to the localized format and
        // joined to the location with " - ".
        holder.locationText.setText(historical.getLocationDescription() + " - " + dateFormatter.convertStringInternalFormatToStringLocalizedFormat(historical.getDateAndTimeFinish()));
        holder.activityTaskText.setText(historical.getActivityTaskDescription());
        // Set on every bind, so a reused row opens the record it currently shows.
        setOnSelectedClickListener(view, historical);

        return view;
    }

    private void setOnSelectedClickListener(final View view, final ActivityHistorical historical)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                new ActionShowActivityHistoricalOnReadOnlyMode(activity, historical).execute();
            }
        });
    }


    /**
     * Caches the checkbox and both text views in the row tag.
     */
    public static final class ListItemHolder
    {
        public CheckBox checkBox;

        public TextView locationText;
        public TextView activityTaskText;
    }
}
