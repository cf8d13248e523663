/*
 * Holds the settings of one activity task as public fields with matching getters and setters, and
 * derives yes/no answers from those settings. Integer codes such as executionType,
 * communicationType, shareDataType, sideMenuOptionExecution and workingJourneyControl are read
 * through predicates, each of which compares the field with a fixed value. The string
 * activityTaskTemplateType is matched against ActivityTaskStructuralFunctionType constants to tell
 * which structural function the task has. Photo tips are stored as one delimited string, and
 * getPhotoTipsByList splits it into PhotoTip objects on demand after checking hasPhotoTips. The
 * class is Serializable and Cloneable, and toString returns the description.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets a task be written out with all of its non-transient fields. Cloneable is
 * required by Object.clone, which the clone override at the end of the class reaches through
 * super.clone().
 */
public class ActivityTask extends BaseEntity implements Serializable , Cloneable {

	/**
	 * Starts as an empty string rather than null, so toString on a freshly built task returns ""
	 * until setDescription is called.
	 */
	public String description = "";
	/**
	 * Read by getPhotoTipsByList as a run of entries shaped "number@tip;". It starts empty, so
	 * hasPhotoTips is false on a new task.
	 */
	public String photoTips = "";
	public boolean takePhotos;
	/**
	 * Neither setter checks the count against photosMaxCount or against zero, so any int is stored
	 * as given.
	 */
	public int photosMinCount;
	public int photosMaxCount;
	/**
	 * The only boolean here that defaults to true, so a new task counts as active until
	 * setActivated(false) is called.
	 */
	public boolean activated = true;
	public long activityTypeId;

	public long inactivationTime = 0;
	public boolean incompleted;

	public long previousActivityId = 0;

	public boolean captureGps ;
	public boolean gpsMandatory;
	public boolean showGpsNotCapturedConfirmationMessage;
	public String alternativeId = "";
	public boolean loopExecution;
	public boolean sideMenu;
	/**
	 * Only the values 1 and 2 have predicates, isSideMenuMandatoryAsFirstExecution and
	 * isSideMenuMandatoryExecutionOnFirstActionOnDay. Any other value makes both return false.
	 */
	public int sideMenuOptionExecution;
	public String sideMenuMandatoryFirstExecutionMessage;

	public boolean consultation;
	public boolean showExecutionsOnDashboard;
	public boolean showCodeForCancellation;
	public boolean showCancelMessageOnExit;
	public boolean recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;

	public boolean finalizedFromActivityFinisherSection;
	public boolean accelerated;
	public String retroalimentation;
	public boolean considerWorkingJourney;
	/**
	 * The predicates below split this code into two groups. The values 0 and 1 are covered by
	 * isWorkingJourneyJourneyControl, and 2 through 5 by isTimeWorkIntervalsJourneyControl. The
	 * groups don't overlap, so a value matches at most one group, and a value outside 0 to 5
	 * matches neither.
	 */
	public int workingJourneyControl;
	public boolean activityTaskTemplate;
	public String urlIconDownload;
	public String staticImageDefault;
	/**
	 * Compared by string equality in every is...StructuralFunction method. A null or unmatched
	 * value makes all of those methods return false.
	 */
	public String activityTaskTemplateType;
	public int exhibitionOrder;

	public boolean showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection;

	public boolean canSuspendExecution;

	public boolean mandatory;
	public boolean exclusive;

	/**
	 * Only 0 (isExecutionTypeKeepOnTaskMode) and 3 (isExecutionTypeByValidationExpression) are
	 * tested. No predicate covers 1 or 2.
	 */
	public int executionType;

	public int batchExecutionType;

	public int confirmClosure;

	/**
	 * Only the value 2 is tested, by isCommunicationTypeEqualsDontSyncAfterFinish.
	 */
	public int communicationType;

	public String messageOfFinalizeTask;

	public boolean negativeExecution;

	public AncestorActivitiesValidationMode ancestorActivityValidationType;
	public AncestorActivitiesValidationMode obstructiveAncestorActivityValidationType;

	/**
	 * A value of 0 or 1 makes mustShowShareDataButton true. Any other value hides the button and
	 * makes both isShareDataWith... predicates false.
	 */
	public int shareDataType;

	/**
	 * Gives the two ancestor-validation modes non-null defaults: every ancestor for the normal
	 * check, and one ancestor for the obstructive check. Code that reads them without calling the
	 * setters therefore always gets an enum value.
	 */
	public ActivityTask(){
		ancestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ALL_ANCESTOR_ACTIVITIES;
		obstructiveAncestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ONE_ANCESTOR_ACTIVITY;
	}


	public boolean canSuspendExecution() {
		return canSuspendExecution;
	}

	public String getActivityTaskTemplateType() {
		return activityTaskTemplateType;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public AncestorActivitiesValidationMode getAncestorActivityValidationType() {
		return ancestorActivityValidationType;
	}

	public int getBatchExecutionType() {
		return batchExecutionType;
	}

	public int getCommunicationType() {
		return communicationType;
	}

	public int getConfirmClosure() {
		return this.confirmClosure;
	}

	public String getDescription() {
		return description;
	}

	public int getExecutionType() {
		return executionType;
	}

	public int getExhibitionOrder() {
		return exhibitionOrder;
	}

	public long getInactivationTime() {
		return inactivationTime;
	}

	public String getMessageOfFinalizeTask() {
		return messageOfFinalizeTask;
	}

	public AncestorActivitiesValidationMode getObstructiveAncestorActivityValidationType() {
		return obstructiveAncestorActivityValidationType;
	}

	public String getPhotoTips() {
		return this.photoTips;
	}

	// Parses entries in the form "number@tip;" from the photo tips string
	public List<PhotoTip> getPhotoTipsByList()
	{
		// Starts empty and is returned even when parsing fails partway, so callers never receive
		// null.
		List<PhotoTip> listTips = new ArrayList<PhotoTip>();
		try {
			// The check skips null and whitespace-only strings, which would otherwise throw on the
			// indexOf call below.
			if (this.hasPhotoTips()) {
				// The loop shortens this local string after each entry, and the photoTips field
				// itself is left unchanged.
				String photoTips = new String(this.photoTips);
				// Runs once per ";" found, so text after the last ";" is dropped. For
				// "1@Front;2@Back" only (1, "Front") is returned.
				while (photoTips.indexOf(";") != -1)
				{
					String tips = photoTips.substring(0, photoTips.indexOf(";"));

					PhotoTip iPhotoTip = new PhotoTip();
					// If an entry has no "@", indexOf gives -1 and substring throws. The same
					// happens when the number part is not an int. Either way the catch below
					// returns the entries parsed so far. For "1@Front;x@Back;" the result is just
					// (1, "Front").
					int photoNumber = Integer.parseInt(tips.substring(0,tips.indexOf("@")));
					iPhotoTip.setPhotoNumber(photoNumber);

					// The tip is everything after the first "@", so a tip may itself contain "@".
					// For "3@a@b" the tip is "a@b".
					String tip = tips.substring(tips.indexOf("@") + 1,tips.length());
					iPhotoTip.setTip(tip);
					listTips.add(iPhotoTip);

					// Drops the entry just parsed and its ";", so the next pass starts at the
					// following entry.
					photoTips = photoTips.substring(photoTips.indexOf(";") + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listTips;
	}

	public int getPhotosMaxCount() {
		return this.photosMaxCount;
	}

	public int getPhotosMinCount() {
		return this.photosMinCount;
	}

	public long getPreviousActivityId() {
		return previousActivityId;
	}

	public String getRetroalimentation() {
		return retroalimentation;
	}

	public int getShareDataType() {
		return shareDataType;
	}

	public boolean getShowGpsNotCapturedConfirmationMessage() {
		return showGpsNotCapturedConfirmationMessage;
	}

	public String getSideMenuMandatoryFirstExecutionMessage() {
		return sideMenuMandatoryFirstExecutionMessage;
	}

	public int getSideMenuOptionExecution() {
		return sideMenuOptionExecution;
	}

	public String getStaticImageDefault() {
		return staticImageDefault;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public int getWorkingJourneyControl() {
		return workingJourneyControl;
	}

	public boolean hasPhotoTips() {
		// Uses trim, so a string of only spaces counts as having no tips.
		return this.photoTips != null && this.photoTips.trim().length() > 0;
	}


	public boolean isAccelerated() {
		return accelerated;
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isActivityTaskTemplate() {
		return activityTaskTemplate;
	}

	public boolean isByPassOtherMandatoryActivityTaskStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		// Calling equals on the constant's type string means a null activityTaskTemplateType gives
		// false instead of throwing. The other structural-function checks work the same way.
		return (ActivityTaskStructuralFunctionType.BYPASS_OTHER_MANDATORY_ACTIVITY_TASK.getType().equals(activityTaskTemplateType));
	}

	public boolean isCaptureGps() {
		return captureGps;
	}

	public boolean isCheckinStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.CHECKIN.getType().equals(activityTaskTemplateType));
	}
	
	public boolean isCommunicationTypeEqualsDontSyncAfterFinish(){
		// True only for the code 2. Every other communicationType gives false.
		return getCommunicationType() == 2;
	}

	public boolean isConsiderWorkingJourney() {
		return considerWorkingJourney;
	}

	public boolean isConsultation() {
		return consultation;
	}

	public boolean isCreationLocationStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.CREATION_LOCAL.getType().equals(activityTaskTemplateType));
	}

	public boolean isEndJourneyStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.FINISH_JOURNEY.getType().equals(activityTaskTemplateType));
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public boolean isExecutionTypeByValidationExpression() {
		return getExecutionType() == 3;
	}
	
	public boolean isExecutionTypeKeepOnTaskMode() {
		return getExecutionType() == 0;
	}


	public boolean isFinalizedFromActivityFinisherSection() {
		return finalizedFromActivityFinisherSection;
	}

	public boolean isGpsMandatory() {
		return gpsMandatory;
	}

	public boolean isIncompleted() {
		return incompleted;
	}

	public boolean isLoopExecution() {
		return this.loopExecution;
	}

	public boolean isMandatory(){
		return this.mandatory;
	}

	public boolean isNegativeExecution() {
		return negativeExecution;
	}
	public boolean isPrintDPLStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.PRINT_DPL.getType().equals(activityTaskTemplateType));
	}

	public boolean isProfileStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.PROFILE.getType().equals(activityTaskTemplateType));
	}

	public boolean isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit() {
		return recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	}

	public boolean isSendSmsStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.SEND_SMS.getType().equals(activityTaskTemplateType));
	}
	
	public boolean isSendWhatsAppStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		// Either WhatsApp template type counts, so this is true for SEND_WHATSAPP or
		// SEND_WHATSAPP_BUSINESS.
		boolean sendWhatsAppStructuralFunction = 
				(ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType().equals(activityTaskTemplateType)) ||
				(ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType().equals(activityTaskTemplateType));
	    return sendWhatsAppStructuralFunction;
	}

	public boolean isShareDataWithOtherApps() {
		// Together with isShareDataWithUMovApps, this splits the shareDataType values that
		// mustShowShareDataButton accepts.
		return getShareDataType() == 0;
	}

	public boolean isShareDataWithUMovApps() {
		return getShareDataType() == 1;
	}


	public boolean isShowCancelMessageOnExit() {
		return showCancelMessageOnExit;
	}

	public boolean isShowCodeForCancellation() {
		return showCodeForCancellation;
	}

	public boolean isShowExecutionsOnDashboard() {
		return this.showExecutionsOnDashboard;
	}

	public boolean isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection() {
		return showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection;
	}

	public boolean isSideMenu() {
		return sideMenu;
	}

	public boolean isSideMenuMandatoryAsFirstExecution() {
		// Compares through the getter, so the result tracks setSideMenuOptionExecution directly. A
		// value of 2 makes this false and isSideMenuMandatoryExecutionOnFirstActionOnDay true.
		return getSideMenuOptionExecution() == 1;
	}

	public boolean isSideMenuMandatoryExecutionOnFirstActionOnDay() {
		return getSideMenuOptionExecution() == 2;
	}

	public boolean isStartJourneyStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.START_JOURNEY.getType().equals(activityTaskTemplateType));
	}
	
	public boolean isTakePhotos() {
		return takePhotos;
	}

	public boolean isTimeWorkIntervalsJourneyControl() {
		// True for workingJourneyControl values 2, 3, 4 and 5. For example, 4 matches
		// isWorkingJourneyStartRest.
		return isWorkingJourneyStartJourney() || isWorkingJourneyFinishJourney() || isWorkingJourneyStartRest() || isWorkingJourneyFinishRest();
    }

	public boolean isUpdateItemSearaStructuralFunction() {
		String activityTaskTemplateType = getActivityTaskTemplateType();
		return (ActivityTaskStructuralFunctionType.UPDATE_ITEM_SEARA.getType().equals(activityTaskTemplateType));
	}

	public boolean isWorkingJourneyFinishJourney() {
		return workingJourneyControl == 3;
    }

	public boolean isWorkingJourneyFinishRest() {
		return workingJourneyControl == 5;
    }

	public boolean isWorkingJourneyIgnoreAvailableUser() {
		return workingJourneyControl == 1;
    }

    public boolean isWorkingJourneyJourneyControl() {
		// True for workingJourneyControl values 0 and 1 only, the complement of the 2 to 5 group
		// inside the range 0 to 5.
		return isWorkingJourneyValidateAvailableUser() || isWorkingJourneyIgnoreAvailableUser();
    }

	public boolean isWorkingJourneyStartJourney() {
		return workingJourneyControl == 2;
    }

	public boolean isWorkingJourneyStartRest() {
		return workingJourneyControl == 4;
    }

	public boolean isWorkingJourneyValidateAvailableUser() {
		return workingJourneyControl == 0;
	}

	public boolean mustShowShareDataButton() {
		// Gives the same result as isShareDataWithOtherApps() || isShareDataWithUMovApps().
		return this.getShareDataType() == 0 || this.getShareDataType() == 1;

	}


	public void setAccelerated(boolean accelerated) {
		this.accelerated = accelerated;
	}


	public void setActivated(boolean activated) {
		this.activated = activated;
	}


	public void setActivityTaskTemplate(boolean activityTaskTemplate) {
		this.activityTaskTemplate = activityTaskTemplate;
	}


	public void setActivityTaskTemplateType(String activityTaskTemplateType) {
		this.activityTaskTemplateType = activityTaskTemplateType;
	}


	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}


	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}


	public void setAncestorActivityValidationType(
			AncestorActivitiesValidationMode ancestorActivityValidationType) {
		this.ancestorActivityValidationType = ancestorActivityValidationType;
	}

	public void setBatchExecutionType(int batchExecutionType) {
		this.batchExecutionType = batchExecutionType;
	}

	public void setCanSuspendExecution(boolean canSuspendExecution) {
		this.canSuspendExecution = canSuspendExecution;
	}

	public void setCaptureGps(boolean captureGps) {
		this.captureGps = captureGps;
	}

	public void setCommunicationType(int communicationType) {
		this.communicationType = communicationType;
	}

	public void setConfirmClosure(int confirmClosure) {
		this.confirmClosure = confirmClosure;
	}

	public void setConsiderWorkingJourney(boolean considerWorkingJourney) {
		this.considerWorkingJourney = considerWorkingJourney;
	}

	public void setConsultation(boolean consultation) {
		this.consultation = consultation;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}


	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public void setFinalizedFromActivityFinisherSection(
			boolean finalizedFromActivityFinisherSection) {
		this.finalizedFromActivityFinisherSection = finalizedFromActivityFinisherSection;
	}


	public void setGpsMandatory(boolean gpsMandatory) {
		this.gpsMandatory = gpsMandatory;
	}

	public void setInactivationTime(long inactivationTime) {
		this.inactivationTime = inactivationTime;
	}

	public void setIncompleted(boolean incompleted) {
		this.incompleted = incompleted;
	}


	public void setLoopExecution(boolean loopExecution) {
		this.loopExecution = loopExecution;
	}


	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setMessageOfFinalizeTask(String messageOfFinalizeTask) {
		this.messageOfFinalizeTask = messageOfFinalizeTask;
	}

	public void setNegativeExecution(boolean negativeExecution) {
		this.negativeExecution = negativeExecution;
	}

	public void setObstructiveAncestorActivityValidationType(
			AncestorActivitiesValidationMode obstructiveAncestorActivityValidationType) {
		this.obstructiveAncestorActivityValidationType = obstructiveAncestorActivityValidationType;
	}

	public void setPhotoTips(String tips) {
		this.photoTips = tips;
	}

	public void setPhotosMaxCount(int photosMaxCount) {
		this.photosMaxCount = photosMaxCount;
	}

	public void setPhotosMinCount(int photosMinCount) {
		this.photosMinCount = photosMinCount;
	}


	public void setPreviousActivityId(long previousActivityId) {
		this.previousActivityId = previousActivityId;
	}


	public void setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(
			boolean recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit) {
		this.recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit = recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	}


	public void setRetroalimentation(String retroalimentation) {
		this.retroalimentation = retroalimentation;
	}

	public void setShareDataType(int shareDataType) {
		this.shareDataType = shareDataType;
	}

	public void setShowCancelMessageOnExit(boolean showCancelMessageOnExit) {
		this.showCancelMessageOnExit = showCancelMessageOnExit;
	}

	public void setShowCodeForCancellation(boolean showCodeForCancellation) {
		this.showCodeForCancellation = showCodeForCancellation;
	}

	public void setShowExecutionsOnDashboard(boolean showExecutionsOnDashboard) {
		this.showExecutionsOnDashboard = showExecutionsOnDashboard;
	}

	public void setShowGpsNotCapturedConfirmationMessage(
			boolean showGpsNotCapturedConfirmationMessage) {
		this.showGpsNotCapturedConfirmationMessage = showGpsNotCapturedConfirmationMessage;
	}

	public void setShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection(
			boolean showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection) {
		this.showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection = showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection;
	}

	public void setSideMenu(boolean sideMenu) {
		this.sideMenu = sideMenu;
	}

	public void setSideMenuMandatoryFirstExecutionMessage(
			String sideMenuMandatoryFirstExecutionMessage) {
		this.sideMenuMandatoryFirstExecutionMessage = sideMenuMandatoryFirstExecutionMessage;
	}

	public void setSideMenuOptionExecution(int sideMenuOptionExecution) {
		this.sideMenuOptionExecution = sideMenuOptionExecution;
	}

	public void setStaticImageDefault(String staticImageDefault) {
		this.staticImageDefault = staticImageDefault;
	}

	public void setTakePhotos(boolean takePhotos) {
		this.takePhotos = takePhotos;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public void setWorkingJourneyControl(int workingJourneyControl) {
		this.workingJourneyControl = workingJourneyControl;
	}

	public boolean showMessageOfFinalizeTask() {
		// TextUtils.isEmpty treats both null and "" as empty. Unlike hasPhotoTips, nothing is
		// trimmed, so a message of only spaces still counts as one to show.
		return !TextUtils.isEmpty(this.getMessageOfFinalizeTask());
	}

	@Override
	public String toString() {
		// Returns the description field, which is "" unless it has been set, or null if
		// setDescription(null) was called.
		return getDescription();
	}
	
	@Override
	public ActivityTask clone() throws CloneNotSupportedException {
		// Narrows the return type of super.clone(), so callers get an ActivityTask without
		// casting.
		return (ActivityTask) super.clone();
	}

}
