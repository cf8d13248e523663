/*
 * Lists SimpleOptionModel entries in a RecyclerView shown inside a dialog. Each row shows an icon,
 * a description and optional details; tapping a row runs the option's action and then dismisses
 * the dialog. onBindViewHolder fills every row through four overridable steps, setIcon,
 * setDescription, setDetails and onSelected, in that order. The dialog is not a constructor
 * argument, so setDialog must be called before any row is tapped. The option's resource id decides
 * whether the icon is a drawable, a download handled by MultimediaLinksService, or hidden.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.List;

public class SimpleOptionAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<SimpleOptionModel> options;
    public final MultimediaLinksService multimediaLinksService;
    public final Context context;
    public final int iconSize;

    /**
     * Set through setDialog and null until then; the row click handler calls dismiss on it.
     */
    public Dialog dialog;

    public SimpleOptionAdapter(Context context, List<SimpleOptionModel> options){
        this.context = context;
        this.options = options;
        multimediaLinksService = new MultimediaLinksService(context);
        // getDimension returns pixels, truncated to int here; used as both width and height for
        // downloaded icons.
        this.iconSize = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    public long getItemId(final int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleOptionModel option = this.options.get(position);
        SimpleOptionViewHolder optionViewHolder = (SimpleOptionViewHolder) holder;

        setIcon(optionViewHolder.icon, option);

        setDescription(optionViewHolder.description, option);

        setDetails(optionViewHolder.details, option);

        onSelected(optionViewHolder.itemView, option);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout root's own layout attributes are dropped and
        // the RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_option_element, null);
        return new SimpleOptionViewHolder(view);
    }

    public void onSelected(final View itemView, final SimpleOptionModel option){

        // The listener is replaced on every bind, so a recycled row always runs the action of the
        // option it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option's flag picks between executeOnCurrentThread and execute; the dialog
                // is dismissed as soon as either call returns.
                if(option.isExecuteActionOnCurrentThread()) {
                    option.getAction().executeOnCurrentThread();
                }
                else {
                    option.getAction().execute();
                }

                dialog.dismiss();
            }
        });
    }

    public void setDescription(TextView description, SimpleOptionModel option) {
        description.setText(option.getDescription());
    }

    public void setDetails(TextView details, SimpleOptionModel option) {
        // Null or empty details hide the TextView. The other branch sets it VISIBLE again because
        // a recycled row may still be GONE from an earlier option.
        if (TextUtils.isEmpty(option.getDetails())){
            details.setVisibility(View.GONE);
        } else {
            details.setVisibility(View.VISIBLE);
            details.setText(option.getDetails());
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setIcon(ImageView iconImageView, SimpleOptionModel option) {
        // Visibility is reset first for the same recycling reason, since the -10 case sets it to
        // GONE.
        iconImageView.setVisibility(View.VISIBLE);
        // Resource id 0 fetches the icon from the option's URLs, passing the default-icon URL
        // first, at iconSize by iconSize. An id of -10 hides the icon, and any other value is used
        // as a drawable resource id.
        if (option.getResourceImageId() == 0){
            multimediaLinksService.setImageByUrlOrDefaultImage(
                    option.getUrlDefaultIconDownload(),
                    option.getUrlIconDownload(),
                    iconImageView,
                    false,
                    0,
                    this.iconSize,
                    this.iconSize);

        } else if (option.getResourceImageId() == -10) {
            iconImageView.setVisibility(View.GONE);

        } else {
            iconImageView.setImageResource(option.getResourceImageId());
        }

    }

    /**
     * Caches the three child views, found once per inflated row.
     */
    public final class SimpleOptionViewHolder extends RecyclerView.ViewHolder{
        public final ImageView icon;
        public final TextView description;
        public final TextView details;
        public final View itemView;


        public SimpleOptionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.icon = (ImageView) itemView.findViewById(R.id.simpleOptionIcon);
            this.description = (TextView) itemView.findViewById(R.id.simpleOptionDescription);
            this.details = (TextView) itemView.findViewById(R.id.simpleOptionDetails);
        }

    }

}
