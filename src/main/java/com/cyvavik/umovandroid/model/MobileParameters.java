/*
 * A set of parameters held as one entity: last foreground sync time as a string, and whether the
 * next login must be online. It also holds whether fields are laid out horizontally, whether the
 * user logged out, item search options, a dash size for draw fields, a keyboard type and keyboard
 * layouts for items and tasks. Every member is a plain field with a getter and a setter; they
 * differ only in their initial values.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

public class MobileParameters extends BaseEntity implements AutoIncrementIndex {

	public String lastForegroundSyncDateAndTime;
	public boolean nextLoginNeedsToBeOnline;
	/**
	 * Starts false, as does userLoggedOut.
	 */
	public boolean arrangeFieldsOrientationHorizontal = false;
	public boolean userLoggedOut = false;
	/**
	 * Starts at 0, as does sizeDashTypeOfDrawField; neither has an explicit initial value.
	 */
	public int optionSearchItems;
	public int sizeDashTypeOfDrawField;
	/**
	 * Starts at 1, unlike additionalSearchType, which starts at 0, so a newly built instance
	 * already has a non-zero value here.
	 */
	public int additionalSearchTypeByItems = 1;
	public int additionalSearchType = 0;
	/**
	 * Both keyboard layouts start null until set.
	 */
	public String itemsKeyboardLayout;
	public String tasksKeyboardLayout;
	public int keyboardType = 0;
	
	public int getAdditionalSearchType() {
		return additionalSearchType;
	}

	public int getAdditionalSearchTypeByItems() {
		return additionalSearchTypeByItems;
	}

	public String getItemsKeyboardLayout() {
		return itemsKeyboardLayout;
	}

	public int getKeyboardType() {
		return keyboardType;
	}

	public String getLastForegroundSyncDateAndTime() {
		return lastForegroundSyncDateAndTime;
	}

	public int getOptionSearchItems() {
		return optionSearchItems;
	}
	
	public int getSizeDashTypeOfDrawField() {
		return sizeDashTypeOfDrawField;
	}

	public String getTasksKeyboardLayout() {
		return tasksKeyboardLayout;
	}

	public boolean isArrangeFieldsOrientationHorizontal() {
		return arrangeFieldsOrientationHorizontal;
	}
	
	public boolean isNextLoginNeedsToBeOnline() {
		return nextLoginNeedsToBeOnline;
	}

	public boolean isUserLoggedOut() {
		return userLoggedOut;
	}

	public void setAdditionalSearchType(int additionalSearchType) {
		this.additionalSearchType = additionalSearchType;
	}

	public void setAdditionalSearchTypeByItems(int additionalSearchTypeByItems) {
		this.additionalSearchTypeByItems = additionalSearchTypeByItems;
	}

	public void setArrangeFieldsOrientationHorizontal(boolean arrangeFieldsOrientationHorizontal) {
		this.arrangeFieldsOrientationHorizontal = arrangeFieldsOrientationHorizontal;
	}
	
	/**
	 * The argument name lacks the items prefix, but the value is written to itemsKeyboardLayout
	 * only.
	 */
	public void setItemsKeyboardLayout(String keyboardLayout) {
		this.itemsKeyboardLayout = keyboardLayout;
	}

	public void setKeyboardType(int keyboardType) {
		this.keyboardType = keyboardType;
	}
	
	public void setLastForegroundSyncDateAndTime(String lastForegroundSyncDateAndTime) {
		this.lastForegroundSyncDateAndTime = lastForegroundSyncDateAndTime;
	}
	
	public void setNextLoginNeedsToBeOnline(boolean nextLoginNeedsToBeOnline) {
		this.nextLoginNeedsToBeOnline = nextLoginNeedsToBeOnline;
	}
	
	public void setOptionSearchItems(int optionSearchItems) {
		this.optionSearchItems = optionSearchItems;
	}

	public void setSizeDashTypeOfDrawField(int sizeDashTypeOfDrawField) {
		this.sizeDashTypeOfDrawField = sizeDashTypeOfDrawField;
	}

	public void setTasksKeyboardLayout(String tasksKeyboardLayout) {
		this.tasksKeyboardLayout = tasksKeyboardLayout;
	}

	public void setUserLoggedOut(boolean userLoggedOut) {
		this.userLoggedOut = userLoggedOut;
	}
}
