/*
 * Handles a tap on an image field button. With no answer yet and no data checking, it starts
 * capture: a drawing screen, a signature editor over a default background, the gallery or the
 * camera, chosen by input method and then by mode. With an existing answer, or in data checking,
 * it opens the photo editor when the field allows editing, drawing or signature. Otherwise it
 * shows the saved file in an image viewer. Each capture path stores its own option number on the
 * component before launching.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ActionTTImagePhotoOrDrawButton extends ActionBehavior {


	private final TTImage component;
	/**
	 * Values accepted by the mode argument; the three-argument constructor uses camera mode.
	 */
	public final static int SELECTION_IMAGE_MODE_CAMERA = 0;
	public final static int SELECTION_IMAGE_MODE_GALLERY = 1;
	private final boolean dataChecking;
	private final int mode;

	public ActionTTImagePhotoOrDrawButton(Activity activity, TTImage component, boolean dataChecking) {
		this(activity, component, dataChecking, SELECTION_IMAGE_MODE_CAMERA);
	}

	public ActionTTImagePhotoOrDrawButton(Activity activity, TTImage component, boolean dataChecking, int mode) {
		super(activity, false);
		this.component = component;
		this.dataChecking = dataChecking;
		this.mode = mode;
	}

	
	
	public void run() {
		
		String previousAnswer = component.getAnswer();
		
		// An empty previous answer outside data checking means the image has not been captured
		// yet.
		if (TextUtils.isEmpty(previousAnswer) && !dataChecking) {
			if(component.getSectionField().isInputMethodWithSignature()){
				loadDefaultSignatureBackgroundImage();
			} else {
				executeFlow();
			}
		} else if (component.getSectionField().isHasEditPhoto() || component.getSectionField().isInputMethodWithDraw() || component.getSectionField().isInputMethodWithSignature()) {
			ImageService imageService = new ImageService(getActivity());
			imageService.showPhotoEditor(getActivity(), component);
		} else {
			// Here the answer is treated as a file path and shown read-only.
			getResult().setNextAction(new ActionShowImageOnAndroidImageViewer(getActivity(), new File(previousAnswer)));
		}
	}

	public void executeFlow() {
		// input method 3: draw, 6: signature
		if(component.getSectionField().getInputMethod() == Field.INPUT_METHOD_DRAW) {
			openDrawActivity();
		} else if (component.getSectionField().getInputMethod() == Field.INPUT_METHOD_SIGNATURE) {
			openSignature();
		} else {
			switch (mode) {
				case SELECTION_IMAGE_MODE_GALLERY:
					openGallery();
					break;
				case SELECTION_IMAGE_MODE_CAMERA:
					openCamera();
					break;
			}
		}
	}


	private void openSignature() {
		component.setLastSelectedImageOption(3);
		ImageService imageService = new ImageService(getActivity());
		imageService.showPhotoEditor(getActivity(), component);
	}

	/**
	 * Returns the drawable as JPEG bytes at quality 100. If the resource is missing or cannot be
	 * decoded, the exception is caught and an empty array is returned.
	 */
	private byte[] loadBytesFromDefaultSignatureImage(){
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] byteArrayDefaultImage = new byte[0];
		try {
			Resources resources = getActivity().getResources();
			byte[] bytes;

			BitmapFactory.decodeResource(resources, getDrawableIdByLanguage("signature_background"))
					.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
			bytes = arrayOutputStream.toByteArray();
			return bytes;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				arrayOutputStream.close();
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		return byteArrayDefaultImage;
	}

	/**
	 * The signature path first saves the background as the field's image file and sets it as the
	 * answer. It then notifies the pages manager and opens the editor on that file.
	 */
	private void loadDefaultSignatureBackgroundImage() {
		ImageService imageService = new ImageService(getActivity());
		byte[] imageBytes = loadBytesFromDefaultSignatureImage();
		WriteFileResult saveSectionFieldImageResult = imageService.saveSectionFieldImage(imageBytes, component.getSectionField().getId());
		// If the save fails, no answer is set and no editor opens.
		if (saveSectionFieldImageResult.isSuccess()) {
			try {
				component.setAnswer(saveSectionFieldImageResult.getFileNameWithPath());
				FieldsPagesManager.getInstance().onValueChangedByExpressionValue();
				imageService.showPhotoEditor(getActivity(), component);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds a drawable name with a language suffix and looks up its id. For example,
	 * "signature_background" with language "en" becomes "signature_background_en". Any language
	 * other than "es" or "en", such as "fr", gets "_pt".
	 */
	public int getDrawableIdByLanguage(String name) {
		AppRuntime appRuntime = AppRuntime.getInstance();
		String currentLanguage = appRuntime.getCurrentLanguage();
		String extensionImageSign = "";
		switch (currentLanguage) {
			case "es":
				extensionImageSign = "_es";
				break;
			case "en":
				extensionImageSign = "_en";
				break;
			default:
				extensionImageSign = "_pt";
				break;
		}

		return getActivity().getResources().getIdentifier(name + extensionImageSign, "drawable", getActivity().getPackageName());
	}

	private void openGallery() {
		component.setLastSelectedImageOption(1);
		MediaGallery mediaGallery = new MediaGallery(getActivity());
		int imageMaxQualityMode = 0;
		mediaGallery.openGallery(component.getSectionField(), imageMaxQualityMode);
	}

	private void openCamera() {
		component.setLastSelectedImageOption(0);
		getResult().setNextAction(new ActionOpenCamera(getActivity(), component.getSectionField()));
	}

	private void openDrawActivity() {
		component.setLastSelectedImageOption(2);
		ExpressionsController expressionsController = ExpressionsController.getInstance(getActivity());
		// The drawing screen starts from the value computed by the component's value expression
		// for the current task execution.
		String componentInitialValue = expressionsController.getValueFromValueExpressionByComponent(component, TaskExecutionManager.getInstance());
		UMovUtils uMovUtils = new UMovUtils(getActivity());
		// Orientation is decided from the field's input method.
		boolean mustOpenDrawOnLandscapeMode = uMovUtils.mustOpenSignatureOrDrawFieldOnLandscapeMode(component.getSectionField().getInputMethod());
		ActionOpenDraw actionOpenDraw = new ActionOpenDraw(getActivity(), component, true, componentInitialValue, mustOpenDrawOnLandscapeMode);
		getResult().setNextAction(actionOpenDraw);
	}

}
