/*
 * Base horizontal strip that holds one inflated item view per model entry. Each add inflates an
 * item layout, tags it with an id, appends it to the container and wires click and optional
 * long-click actions. If the click action implements UpdateViewFromHorizontalScrollViewInterface,
 * it is also given the item's description view and this strip. The image, alert, description and
 * progress fields are reassigned on every add, so subclass setIcon and description calls affect
 * the item added last. release empties the container, the model list and the list of description
 * views.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.ArrayList;
import java.util.List;

public abstract class UMovHorizontalScrollView<Model> extends HorizontalScrollView {

	public final SystemParameters systemParameters;
	public final MultimediaLinksService multimediaLinksService;
	/**
	 * Looked up lazily by loaduMovHorizontalScrollViewItemContainer; it stays null until that
	 * method first runs.
	 */
	public LinearLayout itemContainer;
	/**
	 * This and the next three fields always refer to the views of the item added most recently.
	 */
	public ImageView itemImage;
	public ImageView alertImage;
	public TextView descriptionView;
	public ProgressBar progressBar;
	public List<Model> model;
	public final int imageViewDimension;
	/**
	 * Holds every added item's description view in add order, so that all colours can be reset
	 * together; release clears it.
	 */
	public final ArrayList<TextView> descriptionViews;

	public UMovHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SystemParametersService systemParametersService = new SystemParametersService(getContext());
		systemParameters = systemParametersService.getSystemParameters();
		multimediaLinksService = new MultimediaLinksService(getContext());
		descriptionViews = new ArrayList<>();
		// The dimension resource is read in pixels and truncated to an int.
		imageViewDimension = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
	}
	
	/**
	 * Caches the container lookup; callers run this before touching itemContainer.
	 */
	protected void loaduMovHorizontalScrollViewItemContainer() {
		if (itemContainer == null) {
			itemContainer = (LinearLayout) findViewById(R.id.uMovHorizontalScrollViewItemContainer);
		}
	}
	
	@SuppressLint("InflateParams")
	public void addViewOnUMovHorizontalScrollViewAndActionForEachView(LinkedAction action, LinkedAction onLongClickAction, long id) {
		loaduMovHorizontalScrollViewItemContainer();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is inflated with a null parent, so the root's layout_ parameters are not
		// resolved against the container at inflation time.
		@SuppressLint("InflateParams") View view = (LinearLayout) inflater.inflate(R.layout.horizontal_scroll_view_item, null);
		// The tag is the id boxed as a Long. SubgroupsHorizontalScrollView.onMeasure finds items
		// by this tag.
		view.setTag(id);
		itemImage = view.findViewById(R.id.horizontalScrollViewItemImage);
		progressBar = view.findViewById(R.id.itemGroupProgressBar);
		alertImage = view.findViewById(R.id.horizontalScrollViewItemAlertImage);
		descriptionView = view.findViewById(R.id.horizontalScrollViewItemDescription);
		descriptionViews.add(descriptionView);
		itemContainer.addView(view);
		view.setOnClickListener(action);
		if (onLongClickAction != null) {
			LongClickActionListener longClickActionListener = new LongClickActionListener(onLongClickAction);
			view.setOnLongClickListener(longClickActionListener);
		}
		// Only actions implementing the update interface learn their description view and this
		// strip, which lets them recolour labels on click.
		if (action instanceof UpdateViewFromHorizontalScrollViewInterface) {
			UpdateViewFromHorizontalScrollViewInterface updateViewFromHorizontalScrollViewInterface = (UpdateViewFromHorizontalScrollViewInterface) action;
			updateViewFromHorizontalScrollViewInterface.setDescriptionTextView(descriptionView);
			updateViewFromHorizontalScrollViewInterface.setUMovHorizontalScrollView(this);
		}
	}

	public void release() {
		// Looks the container up again by id instead of relying on the cached field.
		LinearLayout itemContainer = findViewById(R.id.uMovHorizontalScrollViewItemContainer);
		itemContainer.removeAllViews();
		model = null;
		descriptionViews.clear();
	}

	public abstract void setIcon(Model model);

	public abstract int getDefaultDescriptionColor();

	public abstract Bitmap getDefaultImage();

	public int getImageViewDimension() {
		return imageViewDimension;
	}

	public List<Model> getList() {
		return model;
	}

	/**
	 * Applies the subclass's default colour to every tracked description, undoing any selected
	 * highlight.
	 */
	public void restoreAllDescriptionsToUnselectedState() {
		for (TextView textView : descriptionViews) {
			textView.setTextColor(getDefaultDescriptionColor());
		}
	}

	public void setList(List<Model> list) {
		this.model = list;
	}
}
