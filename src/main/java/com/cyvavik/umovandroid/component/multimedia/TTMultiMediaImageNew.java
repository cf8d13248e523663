/*
 * Image multimedia component that downloads and shows the picture for its answer instead of a
 * fixed icon. setAnswer parses the last stored expression JSON into mediaUrl and a mediaId cache
 * key. createView prepares the image widgets and starts a download through MultimediaLinksService,
 * and a later expression value restarts it once the view exists. Load callbacks toggle the
 * progress bar, the retry icon, tap-to-show and, when the current activity task allows sharing,
 * long-press-to-share. Taps on the image and on the retry icon both route to onClick.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;
import com.cyvavik.umovandroid.util.UMovUtils;

import com.squareup.picasso.Callback;

public class TTMultiMediaImageNew extends TTMultiMediaNew implements ImageLoaderListener, View.OnClickListener, View.OnLongClickListener  {
	
	/**
	 * Created in createView; getOnLongPressAction and doImageDownload need it, so they must not
	 * run before the view exists.
	 */
	public MultimediaLinksService linksService;
    /**
     * Current activity task, captured in createView; its sharing flag decides whether a long press
     * shares the image.
     */
    public ActivityTask activityTask;
    public final UMovUtils utils;

	public TTMultiMediaImageNew(Field sectionField, TaskExecutionManager taskExecutionManager) {
		 super(sectionField, taskExecutionManager);
		 utils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
	}
		
	@Override
	public LinkedAction getOnClickAction() {
		return new ActionShowMedia(activity2, mediaId, mediaUrl, getSectionField().getSubType());
	}

	@Override
	public LinkedAction getOnLongPressAction() {
		// Resolves the local file for mediaId through linksService each time a long press is
		// handled.
		return new ActionGetAndShareMultimediaImage(activity2, linksService.getFile(mediaId, true, null), mediaId);
	}

	@Override
	public Bitmap getImage() {
        return BitmapSingletonIcons.getInstance().getIconNoImage();
	}

	@Override
	public void onLoadStarted() {

		imageView.setOnClickListener(null);
		imageProgressBar.setVisibility(View.VISIBLE);
		imageRetryView.setVisibility(View.GONE);

        if(activityTask.isShareDataWithUMovApps()){
        	imageView.setOnLongClickListener(null);
        }

	}

	@Override
	public void onLoadError() {

        imageProgressBar.setVisibility(View.GONE);
        imageRetryView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(null);

        if(activityTask.isShareDataWithUMovApps()){
        	imageView.setOnLongClickListener(null);
        }

	}

	@Override
	public void onLoadSuccess() {

        imageView.setOnClickListener(this);
        imageProgressBar.setVisibility(View.GONE);
        imageRetryView.setVisibility(View.GONE);

        if(activityTask.isShareDataWithUMovApps()){
        	imageView.setOnLongClickListener(this);
        }

	}
	
	/**
	 * Puts the widgets into the loading state and tints the progress spinner with the theme's
	 * primary color right away. It then returns a callback: on success it routes taps, and long
	 * presses if sharing is on, to listener; on error it shows the retry icon and removes both
	 * handlers.
	 */
	private Callback createPicassoCallback(final ProgressBar progress, final ImageView image, final ImageView imageRetryView, final TTMultiMediaImageNew listener) {

        image.setOnClickListener(null);
        progress.setVisibility(View.VISIBLE);
        imageRetryView.setVisibility(View.GONE);

        Drawable drawable = progress.getIndeterminateDrawable();
		CustomThemeService customThemeService = new CustomThemeService(activity);
		int componentsPrimaryColor = customThemeService.getCustomTheme().getComponentsPrimaryColor();
		drawable.setColorFilter(componentsPrimaryColor, PorterDuff.Mode.SRC_IN);


        if(activityTask.isShareDataWithUMovApps()){
            imageView.setOnLongClickListener(null);
        }

        Callback callback = new Callback() {

        // carregamento concluido com sucesso
        @Override
        public void onSuccess() {
        	image.setOnClickListener(listener);
            progress.setVisibility(View.GONE);
            imageRetryView.setVisibility(View.GONE);

            if (activityTask.isShareDataWithUMovApps()){
            	image.setOnLongClickListener(listener);
            }
      }

        // erro no carregamento
        @Override
        public void onError(Exception e) {
            progress.setVisibility(View.GONE);
            imageRetryView.setVisibility(View.VISIBLE);
            image.setOnClickListener(null);

            if (activityTask.isShareDataWithUMovApps()){
                image.setOnLongClickListener(null);
            }

        }

     };

        return callback;
    }
	
	private void doImageDownload() {
		// This component is passed as the ImageLoaderListener and, through the callback, as the
		// click handler, so load events end in the onLoad methods and taps in onClick.
		linksService.setImageByUrlOrDefaultImage(null, mediaUrl, imageView, true, 
							this, 0, 0, 0, createPicassoCallback(imageProgressBar, imageView, imageRetryView, this));
		
	}
	
	@Override
	public boolean hasValidContent() {
		// Valid only after setAnswer has filled both fields from an expression value.
		return mediaId != null && mediaUrl != null;
	}
	
	@Override
	public View createView(Activity activity, boolean hasFocus) {
		
		View view = super.createView(activity, hasFocus);
			
			if (isComponentViewCreated()) {

				activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
				
		        // Long press is wired before the download; the loading callback removes it again
		        // until the image arrives.
		        if (activityTask.isShareDataWithUMovApps()){
		        	imageView.setOnLongClickListener(this);
		        }
		        
			 	imageRetryView.setOnClickListener(this);
			 	// Must be created before doImageDownload, which uses it.
			 	linksService = new MultimediaLinksService(activity);
			 	doImageDownload();
			   
			  
			}
		
		return view;
		
	}
	
	@Override
	public void onClick(View v) {

		
		// Dispatches by view identity: the image opens the media, and the retry icon starts a new
		// download.
		if(v == imageView){
			LinkedAction action = getOnClickAction();
	    	action.execute();
		} else if(v == imageRetryView) {
			doImageDownload();
		}
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		if(v == imageView){
			LinkedAction action = getOnLongPressAction();
	    	action.execute();
		} else if(v == imageRetryView) {
			doImageDownload();
		}
		// Always reports the long press as handled, even for an unmatched view.
		return true;
	}
	
	private boolean mustExtractMultimediaId(String alternativeId) {
		// True when the URL and alternative id are the same text, ignoring case, meaning the id
		// has to be extracted from the URL.
		return mediaUrl.equalsIgnoreCase(alternativeId);
	}
	
	@Override
	public void setAnswer(String answer) throws FieldManipulationException {

	super.setAnswer(answer);
        
        // Parses the JSON stored by setExpressionValueForEachFieldType, so that storing step must
        // come first; the answer argument goes only to the base class.
        ExpressionValue ev = ExpressionValue.createFromJsonString(getLastValueSettedByValueExpressions());
        SimpleModel simpleModel = ev.toSimpleModel();
        mediaUrl = simpleModel.getDescription();
        String mediaId = simpleModel.getAlternativeId();

        String simpleModelDescription = mediaUrl;
        boolean isUMovURL = utils.isUrlFromUMovEnvironment(simpleModelDescription);
        
         // Worked cases: a uMov URL whose alternative id equals it gives the id extracted by
         // MultimediaLinksService; a uMov URL with a different id keeps that id; any other URL
         // with id 7 gives the MD5 of 7.
         if(isUMovURL){

             if(mustExtractMultimediaId(mediaId)){
             		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(UMovApplication.getInstance().getApplicationContext());
             		mediaId = multimediaLinksService.getMultimediaId(mediaUrl).getMultimediaId();
             }

             this.mediaId = mediaId;
         }else{
        	 this.mediaId = utils.createMD5(mediaId);
         }

		}
    
	@Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
    	
          try {
        	  // Realiza a expressao e popula o componente
        	  
        	  SimpleModel simpleModel = value.toSimpleModel();
        	  // Stored before setAnswer, which parses it back.
        	  setLastValueSettedByValueExpressions(value.toJsonString());
        	  // The answer is the description text, not value.toString() as in the base class.
        	  setAnswer(simpleModel.getDescription());
        	  // Runs after setAnswer has set mediaUrl, and only once createView has set up the
        	  // view. If anything above throws, no download starts: a FieldManipulationException is
        	  // passed on, any other error is logged.
        	  if (linksService != null) {
        		  doImageDownload();
        	  }
        	  
          }catch(FieldManipulationException e) {
        	  throw e;
          }catch(Exception e) {
        	  Log.e("TTMultiMediaImageNew", "Could not set the image from the expression value", e);
          }
          
    }
	
}
