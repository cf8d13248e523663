/*
 * Keeps app-wide photo bookkeeping in one lazily created instance: a count of stored photos, a
 * running photo number and a set of positions. The count is reloaded from the media history of a
 * task and activity task. Callers change the number and the positions directly.
 */
package com.cyvavik.umovandroid.manager;

import android.content.Context;

import com.cyvavik.umovandroid.service.MediaHistoricalService;

import java.util.Hashtable;

public class PhotoManager {
	public static PhotoManager instance;

	public Context context;
	public int photoCounter;
	/**
	 * Starts at 1, the value isFirstPhoto looks for; startPhotoNumber sets it to 0.
	 */
	public int photoNumber = 1;
	public final Hashtable<Integer, Integer> photoNumbers = new Hashtable<Integer, Integer>();

	/**
	 * Only the first call's context is kept; later contexts are ignored until releaseInstance
	 * clears the instance.
	 */
	public static PhotoManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoManager();
			instance.context = context;
		}

		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}

	public void decrementPhotoCounter() {
		this.photoCounter--;
	}

	public void decrementPhotoNumber() {
		this.photoNumber--;
	}

	public int getPhotoCounter() {
		return this.photoCounter;
	}

	public int getPhotoNumber() {
		return this.photoNumber;
	}

	public Hashtable<Integer, Integer> getPhotosNumbers() {
		return this.photoNumbers;
	}

	public boolean hasPhotos() {
		return this.photoCounter > 0;
	}

	public void incrementPhotoCounter() {
		this.photoCounter++;
	}

	public void incrementPhotoNumber() {
		this.photoNumber++;
	}

	public boolean isFirstPhoto() {
		return this.photoNumber == 1;
	}

	public void putPhotoNumber(int position) {
		// Each position maps to itself, so the table works as a set of positions.
		this.photoNumbers.put(position, position);
	}

	public void removePhotoNumber(int position) {
		this.photoNumbers.remove(position);
	}

	public void setPhotoNumber(int photoNumber) {
		this.photoNumber = photoNumber;
	}

	public void startPhotoNumber() {
		this.photoNumber = 0;
	}

	public void updatePhotoCount(long taskId, long activityTaskId) {
		MediaHistoricalService service = new MediaHistoricalService(context);

		// Replaces any count built up by the increment and decrement calls.
		this.photoCounter = service.retrieveActivityTaskImagesByTaskIdAndActivityTask(taskId, activityTaskId).getQueryResult().size();
	}

}
