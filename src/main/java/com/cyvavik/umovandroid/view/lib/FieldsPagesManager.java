/*
 * Holds the state of one item's field-page execution in a single shared instance. That state is
 * the skipped page numbers, the last visible page, the edit view in focus, user and expression
 * change flags, and two flags about deletions or an earlier incomplete run. getInstance creates
 * the instance on first use, and releaseInstance drops it so the next execution starts from empty
 * state. checkBehaviorOnBackFromFieldsScreen reads these flags, together with the task's execution
 * mode, to decide what leaving the fields screen does.
 */
package com.cyvavik.umovandroid.view.lib;

import android.view.View;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ValueChangedType;

import java.util.HashSet;
import java.util.Set;

public class FieldsPagesManager implements ValueChangedByUserOrExpressionValue {

	private static FieldsPagesManager instance;

	/**
	 * Because this is a set, adding a page already present changes nothing, and removing an absent
	 * page is a no-op.
	 */
	private Set<Integer> skippedPages = new HashSet<Integer>();

	private int lastVisiblePage;

	private ValueChangedType valueChanged = new ValueChangedType();

	public View currentEditText;

	private boolean manualPageFeedOccurredOrMediaDeleted;

	private boolean itemWasAlreadyIncompleteBeforeCurrentExecution;

	public static FieldsPagesManager getInstance() {
		if (instance == null) {
			instance = new FieldsPagesManager();
		}
		return instance;
	}

	/**
	 * The next getInstance call builds a new instance with an empty skipped set, a fresh
	 * ValueChangedType and all flags false.
	 */
	public static void releaseInstance() {
		instance = null;
	}

	public void addSkippedPage(final int skippedPage) {
		this.skippedPages.add(skippedPage);
	}

	/**
	 * If a manual page feed or media deletion happened, or the item was already incomplete, data
	 * is deleted after a confirmation using the delete message. The extra interruption message is
	 * added only in the incomplete case.
	 */
	public BackFromFieldsScreenBehavior checkBehaviorOnBackFromFieldsScreen(final TaskExecutionManager taskExecutionManager) {

		final BackFromFieldsScreenBehavior backFromFieldsScreenBehavior = new BackFromFieldsScreenBehavior();

		if (this.isManualPageFeedOccurredOrMediaDeleted() || this.isItemWasAlreadyIncompleteBeforeCurrentExecution()) {
			backFromFieldsScreenBehavior.setMustDeleteData(true);
			backFromFieldsScreenBehavior.setMustAskConfirmation(true);
			backFromFieldsScreenBehavior.setDeleteMessageType(true);

			if (this.isItemWasAlreadyIncompleteBeforeCurrentExecution()) {
				backFromFieldsScreenBehavior.setAdditionalCustomMessage(UMovApplication.getInstance().getString(R.string.fillingSectionFieldsInterrupted));
			}
		} else {
			final boolean valueChangedByUser = this.getValueChanged().isValueChangedByUser();

			// Mode 0 deletes the entered data and mode 1 keeps it. Any other mode leaves
			// mustDeleteData as BackFromFieldsScreenBehavior initialises it.
			switch (taskExecutionManager.getItemExecutionMode()) {
				case 0:
					backFromFieldsScreenBehavior.setMustDeleteData(true);
					break;
				case 1:
					backFromFieldsScreenBehavior.setMustDeleteData(false);
			}

			// Only user edits trigger the confirmation prompt. Example: in mode 1 after a user
			// edit, data is kept and confirmation is asked. After an expression-only change,
			// nothing is asked.
			backFromFieldsScreenBehavior.setMustAskConfirmation(valueChangedByUser);
			backFromFieldsScreenBehavior.setDeleteMessageType(false);
		}

		return backFromFieldsScreenBehavior;
	}

	public View getCurrentEditText() {
		return this.currentEditText;
	}

	public int getLastVisiblePage() {
		return this.lastVisiblePage;
	}

	public Set<Integer> getSkippedPages() {
		return this.skippedPages;
	}

	public ValueChangedType getValueChanged() {
		return this.valueChanged;
	}

	public boolean isItemWasAlreadyIncompleteBeforeCurrentExecution() {
		return this.itemWasAlreadyIncompleteBeforeCurrentExecution;
	}

	public boolean isManualPageFeedOccurredOrMediaDeleted() {
		return this.manualPageFeedOccurredOrMediaDeleted;
	}

	/**
	 * These callbacks only ever set the flags to true. They are cleared by replacing the object
	 * through setValueChanged or releasing the instance.
	 */
	@Override
	public void onValueChangedByExpressionValue() {
		this.valueChanged.setValueChangedByExpressionValue(true);
	}

	@Override
	public void onValueChangedByUser() {
		this.valueChanged.setValueChangedByUser(true);
	}

	public void removeSkippedPage(final int skippedPage) {
		this.skippedPages.remove(skippedPage);
	}

	public void setCurrentEditText(final View currentEditText) {
		this.currentEditText = currentEditText;
	}

	public void setItemWasAlreadyIncompleteBeforeCurrentExecution(final boolean itemWasAlreadyIncompleteBeforeCurrentExecution) {
		this.itemWasAlreadyIncompleteBeforeCurrentExecution = itemWasAlreadyIncompleteBeforeCurrentExecution;
	}

	public void setLastVisiblePage(final int lastVisiblePage) {
		this.lastVisiblePage = lastVisiblePage;
	}

	public void setManualPageFeedOccurredOrMediaDeleted(final boolean manualPageFeedOccurredOrMediaDeleted) {
		this.manualPageFeedOccurredOrMediaDeleted = manualPageFeedOccurredOrMediaDeleted;
	}

	/**
	 * The given set itself is stored, so later changes by the caller show up here.
	 */
	public void setSkippedPages(final Set<Integer> skippedPages) {
		this.skippedPages = skippedPages;
	}

	public void setValueChanged(final ValueChangedType valueChanged) {
		this.valueChanged = valueChanged;
	}

}
