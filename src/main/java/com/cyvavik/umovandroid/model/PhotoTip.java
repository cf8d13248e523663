/*
 * Pairs a photo number with a tip string; the number starts at 0 and the tip at null.
 */
package com.cyvavik.umovandroid.model;

public class PhotoTip {

	public int photoNumber;
	public String tip;
	
	public int getPhotoNumber() {
		return photoNumber;
	}
	
	public String getTip() {
		return tip;
	}
	
	public void setPhotoNumber(int photoNumber) {
		this.photoNumber = photoNumber;
	}
	
	public void setTip(String tip) {
		this.tip = tip;
	}
}
