/*
 * Carousel component that pages through several images collected from expression values. Each
 * accepted value appends a cache key to imageUrls and its description to mediaDescriptions.
 * createView then builds, for each position, an item view, a loader listener wired to show and
 * share actions, and a download action. It hands the carousel a listener that starts a page's
 * download when that page is shown. The answer is the list of descriptions, and setAnswer(String)
 * ignores its input, so expression values are the only way to add images.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionDownloadImage;
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.List;

public class TTMultiMediaCarousel extends TTComponent {

    public boolean shareDataWithUMovApps;
    public MultimediaLinksService linksService;
    public UMovUtils utils;
    /**
     * These five lists are index-aligned: entry i of each refers to the same image, so they must
     * be appended together and in position order.
     */
    public ArrayList imageUrls;
    public ArrayList mediaDescriptions;
    public ArrayList carouselItemViews;
    public ArrayList imageLoaderListeners;
    public ArrayList imageDownloadActions;

    public TTMultiMediaCarousel(Parcel in) {
        super(in);
    }

    public TTMultiMediaCarousel(Field sectionField, TaskExecutionManager taskExecutionManager) {
    	super(sectionField, R.layout.multimedia_image_carousel, taskExecutionManager);
    	// Reads the sharing flag from the singleton's current activity task rather than the passed
    	// manager; with no current task, sharing stays off.
    	ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

    	if (activityTask != null)
    		this.shareDataWithUMovApps = activityTask.isShareDataWithUMovApps();

    	this.utils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
    	this.imageUrls = new ArrayList();
    	this.mediaDescriptions = new ArrayList();
    	this.carouselItemViews = new ArrayList();
    	this.imageLoaderListeners = new ArrayList();
    	this.imageDownloadActions = new ArrayList();
    }

    @Override
	public String getAnswerExternalValue() {
		return "";
	}

    @Override
    public void refreshContent() {
    }

    /**
     * Writes nothing, matching the Parcel constructor, which restores only the base state.
     */
    @Override
	public void doBackupComponentProperties(Parcel dest) {}

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {}

    @Override
    public void setAnswer(String answer, String externalValue, List<SimpleModel> list) throws FieldManipulationException {
        super.setAnswer(answer, externalValue, list);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {

        // Exceptions are logged but not rethrown, so a malformed value gives the caller no error.
        try {
            // Round-trips the value through JSON to get a fresh ExpressionValue before converting
            // it to a SimpleModel.
            ExpressionValue ev = ExpressionValue.createFromJsonString(value.toJsonString());
            SimpleModel simpleModel = ev.toSimpleModel();
            String md5;

            // obtem a descricao e o id da midia
            String mediaDescription = simpleModel.getDescription();
            String mediaId = simpleModel.getAlternativeId();

            // testa se achou a descricao e se ela ainda nao foi adicionada
            if(!TextUtils.isEmpty(mediaDescription) && !alreadyContainsMedia(mediaDescription)){

                // se a descricao for uma url do uMov, usa o id (ou o md5 dele, se o id for igual a descricao)
                if (utils.isUrlFromUMovEnvironment(mediaDescription)) {

                    // Case-insensitive comparison; for example, a description and id that are both
                    // the same uMov URL store the MD5 of that URL, while a uMov URL with a
                    // separate id stores the id itself.
                    if(mediaDescription.equalsIgnoreCase(mediaId)){
                        md5 = utils.createMD5(mediaId);
                        imageUrls.add(md5);
                    }else{
                        imageUrls.add(mediaId);
                    }
                // caso a descricao nao seja url do uMov entao cria a key md5
                } else {
                    md5 = utils.createMD5(mediaId);
                    imageUrls.add(md5);
                }

                // adiciona a descricao em uma lista
                mediaDescriptions.add(mediaDescription);
            }
        } catch (Exception e) {
            Log.e("TTMultiMediaCarousel", "Could not add carousel media", e);
        }
    }

    /**
     * Case-insensitive linear scan of the descriptions, so media whose descriptions differ only in
     * letter case count as duplicates and are skipped.
     */
    public boolean alreadyContainsMedia(String description){

        for(Object o : mediaDescriptions){
            String description2 = (String) o;

            if(description2.equalsIgnoreCase(description)){
                return true;
            }

        }

        return false;
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent componentFromActivity) {
        super.copyPropertiesFromRestauredComponent(componentFromActivity);
    }

    @Override
    public void onEditingEnded() {
        // N/A
    }

    @Override
    public void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.CAROUSEL_BASE_COMPONENT.getType());
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public String getAnswer() {
        // The answer is the list's toString form, for example [a, b] for two descriptions, passed
        // through validateAnswer.
        return validateAnswer(mediaDescriptions.toString());
    }

    @Override
    public boolean hasValidContent() {
        // Both lists grow together, so this is true once at least one media item has been
        // accepted.
        return imageUrls.size() > 0 && mediaDescriptions.size() > 0;
    }

    private ViewListener getViewListener() {

    	ViewListener viewListener = new ViewListener() {

	           @Override
	           public View setViewForPosition(int position) {
	        	   // Each time the carousel asks for a page, that position's download runs
	        	   // synchronously on the calling thread before the prebuilt item view is
	        	   // returned.
	        	   LinkedAction downloadAction = (LinkedAction) imageDownloadActions.get(position);
	        	   downloadAction.executeOnCurrentThread();
	        	   return (View) carouselItemViews.get(position);
	           }
	        };

        return viewListener;
     }

    @Override
    public View createView(Activity activity) {

    	// Created before the per-item builders because the share actions call linksService.getFile
    	// while the listeners are being built.
    	linksService = new MultimediaLinksService(activity);
    	View view = super.createView(activity);

    	if (isComponentViewCreated()) {

            // Order matters: item views must exist before the listeners look up their widgets, and
            // listeners must exist before the download actions, which take them by position; the
            // listeners read imageDownloadActions only later, on a load error.
            createViewsForEachCarouselElement();
            createImageLoaderListenerForEachCarouselElement();
            createImageDownloadActions();

            CarouselView carouselView = (CarouselView) view.findViewById(R.id.carouselView);
            // Page count comes from imageUrls, so only media gathered before createView appear.
            carouselView.setPageCount(imageUrls.size());
            carouselView.setViewListener(getViewListener());
      	}
        return view;
    }

	private void createViewsForEachCarouselElement() {
		for(int i = 0;i<imageUrls.size();i++)
		{
		    // Inflated with no parent; the carousel receives each view through the ViewListener.
		    View carouselItemView = layoutInflater.inflate(R.layout.multimedia_image_carousel_item, null);
		    carouselItemViews.add(carouselItemView);
		}
	}

    private void createImageLoaderListenerForEachCarouselElement() {
    	for(int i = 0;i<imageUrls.size();i++)
    	{
    		ImageLoaderListener imageLoaderListener = createImageLoaderListener(i, (View) carouselItemViews.get(i),
    				createShowMediaAction(i), createShareDataOfDataCheckingButtonAction(i), shareDataWithUMovApps);
			imageLoaderListeners.add(imageLoaderListener);
    	}
	}

	private void createImageDownloadActions() {
    	for(int i = 0;i<imageUrls.size();i++)
    	{
    		imageDownloadActions.add(createImageDownloadAction(i));
    	}
	}

	/**
	 * The returned listener switches one item's widgets between loading, loaded and failed states.
	 * Loading hides the retry icon and disables taps. Success enables tap to show and, if sharing
	 * is on, long press to share. Error shows the retry icon, whose tap reruns this position's
	 * download action.
	 */
	public ImageLoaderListener createImageLoaderListener(final int position, View layoutCarouselItem, final LinkedAction showMediaAction, final LinkedAction shareAction, final boolean shareEnabled) {
		final ImageView imageView = (ImageView) layoutCarouselItem.findViewById(br.com.fenvilix.R.id.image);
		final ProgressBar progressBarImageDownload = (ProgressBar) layoutCarouselItem.findViewById(R.id.progressBarImageDownload);
		final ImageView downloadImageRetry = (ImageView) layoutCarouselItem.findViewById(R.id.downloadImageRetry);

		return new ImageLoaderListener() {
			@Override
			public void onLoadSuccess() {
				imageView.setOnClickListener(showMediaAction);
				progressBarImageDownload.setVisibility(View.GONE);
				downloadImageRetry.setVisibility(View.GONE);
				if(shareEnabled)
					imageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							shareAction.execute();
							return true;
						}
					});
			}

			@Override
			public void onLoadStarted() {
				imageView.setOnClickListener(null);
				progressBarImageDownload.setVisibility(View.VISIBLE);
				downloadImageRetry.setVisibility(View.GONE);
				if(shareEnabled)
					imageView.setOnLongClickListener(null);
			}

			@Override
			public void onLoadError() {
				progressBarImageDownload.setVisibility(View.GONE);
				downloadImageRetry.setVisibility(View.VISIBLE);
				// Looked up when the error happens, not at creation, since the download actions
				// are built after the listeners.
				downloadImageRetry.setOnClickListener((View.OnClickListener) imageDownloadActions.get(position));
				imageView.setOnClickListener(null);
				if(shareEnabled)
					imageView.setOnLongClickListener(null);
			}
		};
	}

	/**
	 * Passes the description, not the cache key, as the source, together with the item's image
	 * view and listener at the same position, so it must run after both are built.
	 */
	public LinkedAction createImageDownloadAction(int position) {

		LinkedAction action = new ActionDownloadImage(activity,
                    						          (String) mediaDescriptions.get(position),
                    						          (ImageView) ((View) carouselItemViews.get(position)).findViewById(br.com.fenvilix.R.id.image),
                    						          (ImageLoaderListener) imageLoaderListeners.get(position),
                    						          linksService,
                    						          null);

		return action;
	}

	/**
	 * Shows the media by its cache key and description, tagged with the section field's subtype.
	 */
	public LinkedAction createShowMediaAction(int position) {
        return new ActionShowMedia(
                			activity,
                			(String) imageUrls.get(position),
                			(String) mediaDescriptions.get(position),
                			getSectionField().getSubType());
    }

	/**
	 * Resolves the local file for the cache key when the action is built, not when the share is
	 * triggered.
	 */
	public LinkedAction createShareDataOfDataCheckingButtonAction(int position) {

		LinkedAction action = new ActionGetAndShareMultimediaImage(
											activity,
							                linksService.getFile((String) imageUrls.get(position), true, null),
							                (String) imageUrls.get(position));

		return action;
	}

}
