/*
 * Drives the screen shown before each photo of the current activity task. It reads photo progress
 * from PhotoManager and limits from the task held by TaskExecutionManager. These label the header
 * and the capture buttons and decide whether the next, photos and finalize buttons are shown. The
 * image-size spinner reads and writes the size stored in system parameters. Clicks and the back
 * key each start an action object, and a camera result with RESULT_OK is turned into photo bytes
 * and passed to ActionConfirmPhotoYes. onCreateBusiness assigns the button fields that
 * manageButtons uses, so it must run first.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionCheckData;
import com.cyvavik.umovandroid.action.ActionConfirmPhotoYes;
import com.cyvavik.umovandroid.action.ActionExecuteTask;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask2PreConfirmation;
import com.cyvavik.umovandroid.action.ActionLoadPhotoHistorical;
import com.cyvavik.umovandroid.action.ActionNextPhoto;
import com.cyvavik.umovandroid.action.ActionOpenCamera;
import com.cyvavik.umovandroid.action.ActionPreviousPhoto;
import com.cyvavik.umovandroid.adapter.TTSpinnerAdapter;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ActivityPrePhotoNew extends TTActivity implements View.OnClickListener
{

	private Button capturePhoto;
	private Button captureDraw;
	private Button nextPhoto;
	private Button photos;
	private Button checkDataButton;
	private Button finalizeActivityTask;
	private Spinner imageSize;
	
	private SystemParametersService systemParametersService;
	
	public ActivityPrePhotoNew()
	{
		// Built once per instance in the constructor, so onCreateBusiness and the spinner listener
		// share one service.
		systemParametersService = new SystemParametersService(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled and requestCode is not checked, so any successful result
		// reaching this screen is read as a photo; cancelled results do nothing.
		if (resultCode == android.app.Activity.RESULT_OK)
		{
			ReadBytesResult photoTakeResult = new MediaHistoricalService(this).onPhotoTaken(data, null, false, getContentResolver());

			// On failure no photo is confirmed, and the read result's message is shown in a dialog
			// with an empty title.
			if (photoTakeResult.isSuccess())
			{
				new ActionConfirmPhotoYes(this, true, photoTakeResult.getData()).execute();
			}
			else
			{
				MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", photoTakeResult.getMessage(), null, false, null);
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// Dispatches by view id; an id that matches no branch falls through and starts no action.
		int id = view.getId();
		
		if (id == R.id.capturePhoto)
		{
			new ActionOpenCamera(this).execute();
			
		}
		else if (id == R.id.nextPhoto)
		{
			new ActionNextPhoto(this, true).executeSafety();
		}
		else if (id == R.id.photos)
		{
			new ActionLoadPhotoHistorical(this, true, true).executeSafety();
		}
		else if (id == R.id.finalizeActivityTask)
		{
			new ActionFinalizeActivityTask2PreConfirmation(this).execute();
		}
		else if (id == R.id.activityPrePhoto_checkDataButton)
		{
			new ActionCheckData(this, ActivityCheckDataPreviousFlow.UNSPECIFIED, false).execute();
		}
	}
	
	@Override
	public void onCreateBusiness(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_pre_photo_new);
		
		TextView header = (TextView) findViewById(R.id.header);
		// Header is the current photo counter, then the localized min label and the task minimum,
		// then the localized max label and the task maximum, closed by a trailing parenthesis.
		header.setText(PhotoManager.getInstance(this).getPhotoCounter() + " " + LanguageService.getValue(this, "picture.title.min") + " " + 
							TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMinCount() + " " + 
							LanguageService.getValue(this, "picture.title.max") + " " + 
							TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount() + ")");

		TextView photoTip = (TextView) findViewById(R.id.textPhotoTip);
		// The tip text is set only when non-empty; otherwise the layout's own text stays.
		if (!TextUtils.isEmpty(TaskExecutionManager.getInstance().getCurrentPhotoTip()))
		{
			photoTip.setText("[ " + TaskExecutionManager.getInstance().getCurrentPhotoTip() + " ]");
		}
		
		TextView imageSizeDescription = (TextView) findViewById(R.id.imageSizeDescription);
		imageSizeDescription.setText(LanguageService.getValue(this, "picture.size"));
		
		imageSize = (Spinner) findViewById(R.id.spinnerImageSize);
		imageSize.setPrompt(LanguageService.getValue(this, "picture.size"));
		
		TTSpinnerAdapter spinnerAdapter = new TTSpinnerAdapter(this, android.R.layout.simple_spinner_item, getSizeImageDescription(), false, false);
		imageSize.setAdapter(spinnerAdapter);
		
		// Stored size is 1-based while spinner positions are 0-based, so a stored 3 selects
		// position 2, the third entry of getSizeImageDescription.
		imageSize.setSelection(systemParametersService.getSystemParameters().getImageSize() - 1);
		imageSize.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int image, long id) 
			{
				// Converts back to the stored 1-based value (position 0 becomes 1) and writes the
				// parameters at once on every selection.
				systemParametersService.getSystemParameters().setImageSize(image + 1);
				systemParametersService.update(systemParametersService.getSystemParameters());
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		capturePhoto = (Button) findViewById(R.id.capturePhoto);
		capturePhoto.setOnClickListener(this);
		capturePhoto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_capture_white, 0, 0, 0);        
		// Both capture labels end with the current photo number, e.g. " #3" when getPhotoNumber
		// returns 3.
		capturePhoto.setText(LanguageService.getValue(this, "picture.action.capture") + " #" + 
								PhotoManager.getInstance(this).getPhotoNumber());

		captureDraw = (Button) findViewById(R.id.captureDraw);
		captureDraw.setOnClickListener(this);
		captureDraw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_draw_white, 0, 0, 0);        
		captureDraw.setText(LanguageService.getValue(this, "picture.action.draw") + " #" + 
								PhotoManager.getInstance(this).getPhotoNumber());

		nextPhoto = (Button) findViewById(R.id.nextPhoto);
		nextPhoto.setOnClickListener(this);
		nextPhoto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_next_white, 0, 0, 0);        
		nextPhoto.setText(LanguageService.getValue(this, "picture.action.nextCapture"));

		photos = (Button) findViewById(R.id.photos);
		photos.setOnClickListener(this);
		photos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_tasks_white, 0, 0, 0);        
		photos.setText(LanguageService.getValue(this, "picture.action.pictures"));
		
		checkDataButton = (Button)findViewById(R.id.activityPrePhoto_checkDataButton);
		checkDataButton.setOnClickListener(this);
		checkDataButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_guide_white, 0, 0, 0);        
		checkDataButton.setText(LanguageService.getValue(this, "general.showSummaryOfInformedData"));
		
		finalizeActivityTask = (Button)findViewById(R.id.finalizeActivityTask);
		finalizeActivityTask.setOnClickListener(this);
		finalizeActivityTask.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_finish_white, 0, 0, 0);        
		finalizeActivityTask.setText(LanguageService.getValue(this, "general.finalizeActivity"));
		
		// Runs last because it needs the nextPhoto, photos and finalizeActivityTask fields
		// assigned above; visibility is decided once, from the state when the screen is created.
		manageButtons();
	}
	
	private void manageButtons()
	{
		if (shouldDisableNextButton())
		{
			nextPhoto.setVisibility(View.GONE);
		}
		else
		{
			nextPhoto.setVisibility(View.VISIBLE);
		}
		
		if (PhotoManager.getInstance(this).hasPhotos())
		{
			photos.setVisibility(View.VISIBLE);
		}
		else
		{
			photos.setVisibility(View.GONE);
		}
		
		// Finalize stays hidden until the counter reaches the task minimum: with a minimum of 2, a
		// counter of 1 hides it and a counter of 2 shows it.
		if (PhotoManager.getInstance(this).getPhotoCounter() < TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMinCount())
		{
			finalizeActivityTask.setVisibility(View.GONE);
		}
		else
		{
			finalizeActivityTask.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The order of this list fixes the stored size values: small is 1, medium 2, big 3, original
	 * 4.
	 */
	private List<String> getSizeImageDescription()
	{
		List<String> sizeImageDescriptions = new ArrayList<String>();
		sizeImageDescriptions.add(LanguageService.getValue(this, "picture.small"));
		sizeImageDescriptions.add(LanguageService.getValue(this, "picture.medium"));
		sizeImageDescriptions.add(LanguageService.getValue(this, "picture.big"));
		sizeImageDescriptions.add(LanguageService.getValue(this, "picture.original"));

		return sizeImageDescriptions;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back is consumed by returning true. It steps to an earlier photo, or runs the task's
			// back flow when no earlier photo is reachable; other keys get the default handling.
			case KeyEvent.KEYCODE_BACK:
			{
				if (shouldDisablePreviousPhoto())
				{
					new ActionExecuteTask(this, ActionExecuteTask.BACK_FLOW, true).executeSafety();
				}
				else
				{
					new ActionPreviousPhoto(this, true).executeSafety();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true when there is no earlier photo to step back to. The first photo always disables
	 * it, and an empty number table allows it. Otherwise it scans from one below the current
	 * number down to 1 and allows it once a number is missing from the table. E.g. current 3 with
	 * keys {1,2} disables it, while keys {1} enable it because 2 is absent.
	 */
	private boolean shouldDisablePreviousPhoto()
	{
		boolean shouldDisablePrevious;
		
		if (PhotoManager.getInstance(this).isFirstPhoto())
		{
			shouldDisablePrevious = true;
		}
		else
		{
			int previousPhotoNumber = PhotoManager.getInstance(this).getPhotoNumber() - 1;
			Hashtable<Integer, Integer> photosNumbers = PhotoManager.getInstance(this).getPhotosNumbers();

			if (!photosNumbers.isEmpty())
			{
				shouldDisablePrevious = true;
				for (int i = previousPhotoNumber; i >= 1; i--)
				{
					if (!photosNumbers.containsKey(i))
					{
						shouldDisablePrevious = false;
						break;
					}
				}
			}
			else
			{
				shouldDisablePrevious = false;
			}
		}
		
		return shouldDisablePrevious;
	}
	
	/**
	 * Returns true when the next button should be hidden: at the task maximum, or when every
	 * number from current+1 to the maximum is already a key in the table. E.g. current 2, max 4,
	 * keys {3,4} hides it; keys {3} shows it because 4 is free.
	 */
	private boolean shouldDisableNextButton()
	{
		boolean shouldDisableNext;
		
		if (PhotoManager.getInstance(this).getPhotoNumber() == TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount())
		{
			shouldDisableNext = true;
		}
		else
		{
			// Starts as hidden, so if the current number is past the maximum the loop never runs
			// and the button stays hidden; any free number found clears it.
			shouldDisableNext = true;
			int nextPhotoNumber = PhotoManager.getInstance(this).getPhotoNumber() + 1;
			Hashtable<Integer, Integer> photosNumbers = PhotoManager.getInstance(this).getPhotosNumbers();

			for (int i = nextPhotoNumber; i <= TaskExecutionManager.getInstance().getCurrentActivityTask().getPhotosMaxCount(); i++)
			{
				if (!photosNumbers.containsKey(i))
				{
					shouldDisableNext = false;
					break;
				}
			}
		}
		
		return shouldDisableNext;
	}
	
}
