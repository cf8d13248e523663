/*
 * Horizontal strip of activity tasks built on UMovHorizontalScrollView, which inflates the items
 * and holds their views. This subclass supplies the activity default icon, a neutral description
 * colour and setIcon. setIcon shows an alert marker for incomplete, non-consultation tasks and
 * then loads the task's download icon or the system default activity image into a square image
 * view. Because the base class reassigns its view fields on each add, setIcon acts on the item
 * added most recently.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

public class ActivitiesTasksHorizontalScrollView extends UMovHorizontalScrollView<ActivityTask> {

	/**
	 * A second service instance used only to build the image loader listener; the image itself is
	 * set through the inherited multimediaLinksService.
	 */
	public final MultimediaLinksService multimediaLinksService2;

	public ActivitiesTasksHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new ActivityTaskService(context);
		new AgentService(getContext());
		multimediaLinksService2 = new MultimediaLinksService(context);
		Resources resources = context.getResources();
		resources.getDimension(R.dimen.imageIconSizeForListViewItem);
	}

	@Override
	public Bitmap getDefaultImage() {
		BitmapSingletonIcons bitmapSingletonIcons = BitmapSingletonIcons.getInstance();
		return bitmapSingletonIcons.getIconActivity();
	}
	
	@Override
	public int getDefaultDescriptionColor() {
		Context context = getContext();
		return context.getColor(R.color.neutral_color_low_pure);
	}
	
	public void setTask(Task task) {
		
	}
	
	/**
	 * The listener is bound to progressBar, which belongs to the item added most recently.
	 */
	private ImageLoaderListener getImageLoaderListener() {
		return multimediaLinksService2.createImageLoaderListener(progressBar);
	}
	
	@Override
	public void setIcon(ActivityTask activityTask) {
		// The alert image is hidden with GONE rather than INVISIBLE, so it takes no space when
		// absent.
		boolean showAlertIcon = showAlertIcon(activityTask);
		if (showAlertIcon) {
			alertImage.setImageResource(R.drawable.icon_alert);
			alertImage.setVisibility(VISIBLE);
		} else {
			alertImage.setVisibility(GONE);
		}
		// Both the system default URL and the task's own URL go to setImageByUrlOrDefaultImage,
		// and the same dimension is passed for width and height.
		String urlDefaultImage = systemParameters.getUrlActivityImageDefault();
		String urlIconDownload = activityTask.getUrlIconDownload();
		int imageViewDimension = getImageViewDimension();
		multimediaLinksService.setImageByUrlOrDefaultImage(urlDefaultImage, urlIconDownload, itemImage, false, getImageLoaderListener(), 0, imageViewDimension, imageViewDimension, null);
	}

	/**
	 * Examples: an incomplete, non-consultation task shows the alert. An incomplete consultation
	 * does not, and neither does a completed task.
	 */
	private boolean showAlertIcon(ActivityTask activityTask) {
		boolean isIncompleted = activityTask.isIncompleted();
		boolean isConsultation = activityTask.isConsultation();
		return isIncompleted && !isConsultation;
	}
}
