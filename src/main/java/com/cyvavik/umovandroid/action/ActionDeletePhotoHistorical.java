/*
 * Asks the user to confirm deleting a stored photo record and, on Yes, deletes it and moves to the
 * next photo screen. run shows the confirmation with the media number, and onConfirmMessageYes
 * calls deletePhotoHistorical. That method deletes through MediaHistoricalService, drops the
 * number from the shared PhotoManager, and chains either the photo list load or the photo tips
 * action, depending on whether any photos remain.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;

public class ActionDeletePhotoHistorical extends ActionBehavior {
	
	
	private MediaHistorical mediaHistorical;


	public ActionDeletePhotoHistorical(Activity activity, boolean showDialog, MediaHistorical mediaHistorical) {
		super(activity, showDialog);
		this.mediaHistorical = mediaHistorical;
	}
	

	public void deletePhotoHistorical(){
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getActivity());
		if(mediaHistoricalService.delete(mediaHistorical).isOk()){
			PhotoManager.getInstance(getActivity()).removePhotoNumber(mediaHistorical.getMediaNumber());			
			if(PhotoManager.getInstance(getActivity()).hasPhotos()){
				executeProxyAction(new ActionLoadPhotoHistorical(getActivity(), true, true));
			}else{
				// With no photos left, photo numbering is restarted before the tips action runs.
				PhotoManager.getInstance(getActivity()).startPhotoNumber();
				executeProxyAction(new ActionManagePhotoTips(getActivity(), false, true));
			}
			
			// Set only after a successful delete, so a failed delete keeps the current screen open
			// with the error message.
			setActivityMustBeFinishedAfterAction(true);
		}else{
			showMessage(LanguageService.getValue(getActivity(), "message.errorDeletePicture"));
		}
		
	}


	@Override
	public void onConfirmMessageYes() {
		deletePhotoHistorical();		
	}


	@Override
	public void run() {
		showConfirmMessage(LanguageService.getValue(getActivity(), "confirmDeletePicture.confirmDeletePicture") + " " + mediaHistorical.getMediaNumber());
		
	}
}
