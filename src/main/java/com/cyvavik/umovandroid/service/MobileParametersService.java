/*
 * Keeps one MobileParameters record in a static field shared by every instance, loading or
 * creating it on the first loadMobileParameters call. Changes are persisted through
 * CrudService.update. Keyboard configuration first stores the target view and layout on the
 * instance, then writes the layout into the tasks or items field only when it differs. The other
 * public methods read currentMobileParameters directly, so loadMobileParameters must have run
 * first.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.InputType;

import com.cyvavik.umovandroid.dao.MobileParametersDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.type.DashTypeOfDrawFieldType;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;

import java.util.List;

public class MobileParametersService extends CrudService<MobileParameters> {

	/**
	 * Static, so every instance sees the same record and it is loaded only once per class
	 * lifetime.
	 */
	public static MobileParameters currentMobileParameters;
	public KeyboardLayoutType keyboardLayoutType;
	public KeyboardViewToConfigure keyboardViewToConfigure;

    public MobileParametersService(Context context) {
        super(new MobileParametersDAO(context));
    }

	/**
	 * Persists a default-constructed record and returns that same object as the current
	 * parameters.
	 */
	private MobileParameters createMobileParameters() {
		MobileParameters newMobileParametersService = new MobileParameters();
		create(newMobileParametersService);
		return newMobileParametersService;
	}

	/**
	 * Tasks are checked before items with else-if, so at most one field changes per call. It
	 * returns true only when a field changed, and that result decides whether
	 * configureKeyboardLayout writes an update.
	 */
	private boolean modifyKeyboardLayout() {
        if (verifyTasksKeyboardLayout()) {
            currentMobileParameters.setTasksKeyboardLayout(keyboardLayoutType.getType());
            return true;
        } else if (verifyKeyboardLayoutForItems()) {
            currentMobileParameters.setItemsKeyboardLayout(keyboardLayoutType.getType());
            return true;
        }
        return false;
	}

	private void setKeyboardLayoutType(KeyboardLayoutType keyboardLayoutType) {
		this.keyboardLayoutType = keyboardLayoutType;
	}

	private void setKeyboardViewToConfigure(KeyboardViewToConfigure keyboardViewToConfigure) {
		this.keyboardViewToConfigure = keyboardViewToConfigure;
	}

	/**
	 * True only when both view and layout are set, the view is ITEMS, and the stored items layout
	 * is null or differs. Reapplying the same layout returns false.
	 */
	private boolean verifyKeyboardLayoutForItems() {
		return this.keyboardViewToConfigure != null && this.keyboardLayoutType != null
				&& this.keyboardViewToConfigure.equals(KeyboardViewToConfigure.ITEMS)
				&& (currentMobileParameters.getItemsKeyboardLayout() == null
						|| !currentMobileParameters.getItemsKeyboardLayout().equals(keyboardLayoutType.getType()));
	}

	/**
	 * Same rule as the items check, but for the TASKS view and the tasks layout field.
	 */
	private boolean verifyTasksKeyboardLayout() {
		return this.keyboardViewToConfigure != null &&
				this.keyboardLayoutType != null &&
				this.keyboardViewToConfigure.equals(KeyboardViewToConfigure.TASKS) &&
				(currentMobileParameters.getTasksKeyboardLayout() == null || !currentMobileParameters.getTasksKeyboardLayout().equals(keyboardLayoutType.getType()));
	}

	/**
	 * Example: TASKS with NUMERIC when the stored tasks layout already equals NUMERIC's type makes
	 * verifyTasksKeyboardLayout false, so nothing is written.
	 */
	public void configureKeyboardLayout(KeyboardViewToConfigure keyboardViewToConfigure, KeyboardLayoutType keyboardLayoutType) {
		setKeyboardViewToConfigure(keyboardViewToConfigure);
		setKeyboardLayoutType(keyboardLayoutType);
		if (modifyKeyboardLayout()) {
			update(currentMobileParameters);
		}
	}

	/**
	 * Persists immediately with its own update.
	 */
	public void forceNextLoginOnline(boolean nextLoginNeedsToBeOnline) {
		currentMobileParameters.setNextLoginNeedsToBeOnline(nextLoginNeedsToBeOnline);
		update(currentMobileParameters);
	}

    /**
     * The NUMERIC constant is on the left of equals, so a null stored layout safely yields text
     * input, as does any non-numeric value.
     */
    public int getItemsSearchInputType() {
        return KeyboardLayoutType.NUMERIC.getType().equals(currentMobileParameters.getItemsKeyboardLayout()) ?
                InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
    }

	public MobileParameters getMobileParameters() {
		return currentMobileParameters;
	}

    public int getTasksSearchInputType() {
        return KeyboardLayoutType.NUMERIC.getType().equals(currentMobileParameters.getTasksKeyboardLayout()) ?
                InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
    }

	/**
	 * Only the first call does work. With zero stored records a new one is created; otherwise the
	 * first record from retrieveAll is used.
	 */
	public void loadMobileParameters() {
		if (currentMobileParameters == null) {
			if (getRecordsCount()==0){
				currentMobileParameters = createMobileParameters();
			} else{
				DataResult dr = retrieveAll();
				List<MobileParameters> listMobileParameters = dr.getQueryResult();
				currentMobileParameters = listMobileParameters.get(0);
			}
			// On an instance where configureKeyboardLayout has not run, view and layout are both
			// null, so this changes nothing. Its result is ignored and no update is written.
			modifyKeyboardLayout();
		}
	}

	/**
	 * Besides the logged-out flag, this resets the dash draw field size to MEDIUM, and both are
	 * saved in one update.
	 */
	public void updateUserLoggedOut(boolean userLoggedOut) {
		currentMobileParameters.setUserLoggedOut(userLoggedOut);
    	currentMobileParameters.setSizeDashTypeOfDrawField(DashTypeOfDrawFieldType.MEDIUM.getType());
    	update(currentMobileParameters);
	}

}
