/*
 * Adapts a list of arbitrary objects to alert-dialog rows, each showing an optional icon, the
 * item's toString text and an optional clear button. Listable items get an icon, either downloaded
 * per record through MultimediaLinksService or taken from a drawable resource; other items hide
 * the icon. When the current section from TaskExecutionManager allows duplicate items and the row
 * holds a FieldHistorical, the clear button asks for confirmation and then runs
 * ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems with this adapter and the dialog
 * stored by setDialog, or null if setDialog was never called.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Listable;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

public class AlertDialogListAdapter extends BaseAdapter
{
    public final List<?> items;
    public final Activity activity;
    public final SystemParameters systemParameters;
    public final MultimediaLinksService multimediaLinksService;
    /**
     * Pixel size read once from a dimension resource, used as both width and height for downloaded
     * icons.
     */
    public final int iconSize;
    /**
     * Dialog hosting this list, set after construction and read only when a clear is confirmed.
     */
    public Dialog dialog;

    public AlertDialogListAdapter(final List<?> items, final Activity activity)
    {
        this.items = items;
        this.activity = activity;
        SystemParametersService systemParametersService = new SystemParametersService(activity);
        systemParameters = systemParametersService.getSystemParameters();
        multimediaLinksService = new MultimediaLinksService(activity);

        iconSize = (int) activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
    }

    public View getView(final int position, View view, final ViewGroup parent)
    {

        ListItemHolder holder;

        // A supplied view without a holder tag is not reused, because its child views could not be
        // taken from the tag.
        if (view == null || view.getTag() == null)
        {
            holder = new ListItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.layout_alert_dialog_list_item_new, null);
            holder.icon = (ImageView) view.findViewById(R.id.layoutAlertDialogListItemImageViewImage);
            holder.description = (TextView) view.findViewById(R.id.layoutAlertDialogListItemTextViewDescription);
            holder.clearButton = (ImageView) view.findViewById(R.id.layoutAlertDialogListItemImageViewClearHistoricals);
            view.setTag(holder);
        } else
        {
            holder = (ListItemHolder) view.getTag();
        }

        if (getItems().get(position) instanceof Listable)
        {
            Listable listable = (Listable) getItems().get(position);
            holder.icon.setVisibility(View.VISIBLE);
            // Net effect: the icon is downloaded only when mustLoadIconByRecordOnAlertDialogList
            // is true; in every other case the drawable resource id is used. For example, with
            // both flags false the outer test passes, the inner one fails, and the resource branch
            // runs.
            if (!listable.mustReturnIconThroughGetDrawableResourceId() || listable.mustLoadIconByRecordOnAlertDialogList())
            {
                if (listable.mustLoadIconByRecordOnAlertDialogList())
                {
                    String urlLocationImageDefault = systemParameters.getUrlLocationImageDefault();
                    String urlIconDownloadForAlertDialogList = listable.getUrlIconDownloadForAlertDialogList();

                    // Passes the system's default image URL alongside the record's URL, and
                    // requests the image at iconSize by iconSize.
                    multimediaLinksService.setImageByUrlOrDefaultImage(urlLocationImageDefault, urlIconDownloadForAlertDialogList, holder.icon, false, 0, iconSize, iconSize);
                } else
                {
                    holder.icon.setImageResource(listable.getDrawableResourceId());
                }
            } else
            {
                holder.icon.setImageResource(listable.getDrawableResourceId());
            }
        } else
        {
            holder.icon.setVisibility(View.GONE);
        }

        // All three conditions must hold; otherwise the button is hidden and its listener removed,
        // so a recycled row never keeps a listener for a previous item.
        if (getCurrentSection() != null && getCurrentSection().isAllowDuplicateItems() && getItems().get(position) instanceof FieldHistorical)
        {
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.clearButton.setImageResource(R.drawable.icon_remove_gray);
            holder.clearButton.setOnClickListener(getOnClickClearHistoricals(getItems().get(position)));
        } else
        {
            holder.clearButton.setVisibility(View.GONE);
            holder.clearButton.setOnClickListener(null);
        }

        // The label comes from toString, so each item class decides its own row text.
        holder.description.setText(getItems().get(position).toString());

        return view;
    }

    private View.OnClickListener getOnClickClearHistoricals(final Object item)
    {
        // The cast relies on getView only calling this for FieldHistorical items; the callback is
        // built once per bind.
        final Runnable callback = getClearHistoricalCallback((FieldHistorical) item);

        final String yesText = LanguageService.getValue(activity, "general.yes");
        final String noText = LanguageService.getValue(activity, "general.no");

        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MaterialDesignShowMessageService materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
                // Empty title; the message is the delete-confirmation string, the item description
                // and a question mark. Yes runs the removal callback, and no passes null.
                materialDesignShowMessageService.showConfirmationMessage(activity, "", activity.getString(R.string.confirmItemDelete) + " " + ((FieldHistorical) item).getItemDescription() + "?", yesText, noText, callback, null);
            }
        };
    }

    public Section getCurrentSection()
    {
        // Read from the shared singleton on every call, so each bind reflects the section current
        // at that moment.
        return TaskExecutionManager.getInstance().getCurrentSection();
    }

    private Runnable getClearHistoricalCallback(final FieldHistorical fieldHistorical)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // The dialog field is read when the confirmation runs, not when the listener was
                // built, so a later setDialog still takes effect.
                new ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems(activity, fieldHistorical, AlertDialogListAdapter.this, dialog).executeOnCurrentThread();
            }
        };
    }

    public void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    public int getCount()
    {
        return getItems().size();
    }

    public Object getItem(int i)
    {
        return getItems().get(i);
    }

    public long getItemId(int i)
    {
        // Ids are the positions, so they change whenever items shift in the list.
        return i;
    }

    public List<?> getItems()
    {
        return items;
    }

    /**
     * Caches a row's child views in its tag so rebinding skips the lookups.
     */
    public static final class ListItemHolder
    {
        public ImageView icon;
        public TextView description;
        public ImageView clearButton;
    }
}
