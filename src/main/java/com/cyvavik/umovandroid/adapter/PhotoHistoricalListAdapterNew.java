/*
 * Fills the rows of a list of MediaHistorical entries by overriding the hooks of
 * GenericListAdapterNew, which holds the activity and the data. Each row gets a fixed gray photo
 * icon with its badge hidden, a localized label plus the media number, and a clear icon on its
 * action button. Tapping a row runs the select action for that entry, and the action button runs
 * the delete action; both are built with the activity and true, then started with execute().
 */
package com.cyvavik.umovandroid.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionDeletePhotoHistorical;
import com.cyvavik.umovandroid.action.ActionSelectPhotoHistoricalList;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class PhotoHistoricalListAdapterNew extends GenericListAdapterNew<MediaHistorical>{

	public PhotoHistoricalListAdapterNew(TTActionBarActivity activity, List<MediaHistorical> listData) {
		super(activity, listData);
	}

	@Override
	public View getListHeader() { // No header for this list
		return null;
	}

	@Override
	public void setIcon(ImageView icon, ImageView badgeIcon, MediaHistorical model, int position) {
		badgeIcon.setVisibility(View.GONE);

		icon.setImageResource(R.drawable.list_photo_gray);
	}

	@Override
	public void setDescription(TextView description, MediaHistorical model) {
		// The label comes from LanguageService on every bind; with a looked-up label L and media
		// number 3 the row reads "L - 3".
		description.setText(LanguageService.getValue(getActivity(), "general.pictures") + " - " + model.getMediaNumber());
	}

	@Override
	public void onSelectedFlow(MediaHistorical model, int position) {
		new ActionSelectPhotoHistoricalList(getActivity(), true, model).execute();
	}
	
	@Override
	public void onAction(MediaHistorical model, int position) {
		new ActionDeletePhotoHistorical(getActivity(), true, model).execute();
	}
	
	@Override
	public void setActionIcon(ImageView actionIcon, MediaHistorical model) {
		actionIcon.setImageBitmap(BitmapSingletonIcons.getInstance().getIconClearBlack());
		
	}

}
