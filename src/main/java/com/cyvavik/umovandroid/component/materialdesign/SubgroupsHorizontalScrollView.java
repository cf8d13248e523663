/*
 * Horizontal strip of item subgroups for the section that TaskExecutionManager reports as current
 * when the view is built. Each subgroup's label can carry an item-count suffix. The selected label
 * takes the theme's primary colour, and the others take a neutral colour. setImageAndDescription
 * wraps the update in an ArgumentRunnable and passes it to AsyncHelper.runAndWait. That runnable
 * calls the static runSetImageAndDescription, which applies the icon and description. After each
 * measure, the strip scrolls so that the item tagged with the current item group's id is at its
 * left edge.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.ArgumentRunnable;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

public class SubgroupsHorizontalScrollView extends UMovHorizontalScrollView<ItemGroup> {

	/**
	 * This flag defaults to false, so counts stay hidden until
	 * setThereAreNotItemsValidationExpressions(true) is called.
	 */
	public boolean thereAreNotItemsValidationExpressions;
	public final CustomTheme customTheme;
	public final ItemGroupService itemGroupService;
	public final FieldHistoricalService fieldHistoricalService;
	/**
	 * The section is captured once at construction. setIcon keeps passing this section even if the
	 * current section changes later.
	 */
	public final Section currentSection;

	public SubgroupsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomThemeService customThemeService = new CustomThemeService(context);
		customTheme = customThemeService.getCustomTheme();
		itemGroupService = new ItemGroupService(context);
		fieldHistoricalService = new FieldHistoricalService(context);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		currentSection = taskExecutionManager.getCurrentSection();
	}

	@Override
	public int getDefaultDescriptionColor() {
		Context context = getContext();
		return context.getColor(R.color.neutral_color_low_medium);
	}

	@Override
	public Bitmap getDefaultImage() {
		BitmapSingletonIcons bitmapSingletonIcons = BitmapSingletonIcons.getInstance();
		return bitmapSingletonIcons.getIconSubgroup();
	}

	/**
	 * Example: "Pumps" with 3 items and the flag set gives "Pumps (3) ", including the trailing
	 * space. With 0 items or the flag unset, the result is "Pumps" unchanged.
	 */
	public String getDescriptionAndCountItems(String description, int countItems) {
		StringBuilder descriptionBuilder = new StringBuilder(description);
		boolean thereAreItems = countItems > 0;
		boolean mustShowCountItems = thereAreItems && thereAreNotItemsValidationExpressions;
		if (mustShowCountItems) {
			descriptionBuilder.append(" (");
			descriptionBuilder.append(countItems);
			descriptionBuilder.append(") ");
		}
		return descriptionBuilder.toString();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the normal measure, this finds the view whose tag equals the current item group's
		// id, as set by the base add method, and scrolls to its left edge. If there is no current
		// group or no matching view, no scroll happens.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ItemGroup itemGroup = taskExecutionManager.getCurrentItemGroup();
		if (itemGroup != null) {
			loaduMovHorizontalScrollViewItemContainer();
			View view = itemContainer.findViewWithTag(itemGroup.getId());
			if (view != null) {
				requestLayout();
				scrollTo(view.getLeft(), 0);
				invalidate();
			}
		}
	}

	/**
	 * Static entry point reached from the ArgumentRunnable built in setImageAndDescription.
	 */
	public static void runSetImageAndDescription(SubgroupsHorizontalScrollView subgroupsHorizontalScrollView, ItemGroup listObject, boolean isSelected) {
		subgroupsHorizontalScrollView.applyIconAndDescription(listObject, isSelected);
	}

	/**
	 * This writes to the descriptionView field and the base image fields, which belong to the item
	 * added most recently, not to a view looked up for listObject.
	 */
	private void applyIconAndDescription(ItemGroup listObject, boolean isSelected) {
		setIcon(listObject);
		setDescription(descriptionView, listObject, isSelected);
	}

	public void setDescription(TextView descriptionView, ItemGroup listObject, boolean isSelected) {
		String description = listObject.getDescription();
		int countItems = listObject.getCountItems();
		String fullDescription = getDescriptionAndCountItems(description, countItems);
		descriptionView.setText(fullDescription);
		// The accessibility text is the plain description, without the count suffix.
		descriptionView.setContentDescription(listObject.getDescription());
		// A selected label gets the theme's primary colour. Any other label gets the same default
		// colour that restoreAllDescriptionsToUnselectedState applies.
		if (isSelected) {
			int componentsPrimaryColor = customTheme.getComponentsPrimaryColor();
			descriptionView.setTextColor(ColorStateList.valueOf(componentsPrimaryColor));
		} else {
			descriptionView.setTextColor(getDefaultDescriptionColor());
		}
	}

	public void setImageAndDescription(ItemGroup listObject, boolean isSelected) {
		// 1 selects the runSetImageAndDescription call in the shared runnable
		Runnable runnable = new ArgumentRunnable(this, listObject, isSelected, 1);
		// The update is not applied directly here but handed to AsyncHelper.runAndWait.
		AsyncHelper.runAndWait(runnable);
	}

	public void setThereAreNotItemsValidationExpressions(boolean thereAreNotItemsValidationExpressions) {
		this.thereAreNotItemsValidationExpressions = thereAreNotItemsValidationExpressions;
	}

	@Override
	public void setIcon(ItemGroup itemGroup) {
		// The alert/status icon is handled by ItemGroupService using the captured section and
		// field history. The image is then loaded the same way as for activities, in a square of
		// imageViewDimension.
		itemGroupService.manageStatusIcon(currentSection, itemGroup, fieldHistoricalService, alertImage);
		ImageLoaderListener imageLoaderListener = multimediaLinksService.createImageLoaderListener(progressBar);
		String defaultUrl = systemParameters.getUrlSubgroupImageDefault();
		String urlIconDownload = itemGroup.getUrlIconDownload();
		int imageViewDimension = getImageViewDimension();
		multimediaLinksService.setImageByUrlOrDefaultImage(defaultUrl, urlIconDownload, itemImage, false, imageLoaderListener, 0, imageViewDimension, imageViewDimension, null);
	}
}
