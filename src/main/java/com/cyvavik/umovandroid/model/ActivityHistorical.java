/*
 * Holds the record of one activity run against a task: ids, start and finish times as strings,
 * status flags and counters, all as public fields with matching accessors. It also keeps two sets,
 * one of completed section ids and one of completed item groups. Both sets are turned into flat
 * strings for storage, with each entry followed by a semicolon, and the matching setter rebuilds a
 * set from such a string. Item groups are keyed by a "taskId|sectionId|itemGroupId" string, so
 * adding, removing and looking them up all depend on building that key the same way. clone gives
 * the copy its own sets, so progress marked on one record does not show up in the other.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ActivityHistorical extends BaseEntity implements AutoIncrementIndex, Cloneable{
	
	public long taskId;
	/**
	 * Text fields given an initial value start as "" rather than null, unlike locationDescription
	 * and activitiesTaskIdsHiddenByValidationExpression, which start as null.
	 */
	public String identifier = "";
	public String dateAndTimeStart = "";
	public String dateAndTimeFinish = ""; 
	public long activityId;
	public long syncCounter;
	public long originHistoricalId;
	public boolean backgroundExecution;
	public boolean blockActivityTaskExecutionEdit;
	public String locationDescription;
	public boolean activityTaskHasFinalized;
	public String activitiesTaskIdsHiddenByValidationExpression;
	public boolean requestHistoricalApproval;
	public boolean hasAudioByActivityTask;
	public int gpsRetryCount;
	public boolean waitingForMandatorySync;
	public boolean changeStatusToReturnedFromField = false;
	public int activityTaskExecutionType;
	public boolean completed ;
	public boolean selectedToBeDeleted;
	public int mediaHistoricalCount;
	public boolean taskUsingInternalId;
	public String activityTaskDescription = "";
	public long downloadedActivityHistoricalId;
	public String activityTaskAlternativeId = "";
	/**
	 * A set, so adding the same section id twice keeps one entry, and its iteration order is not
	 * defined.
	 */
	public HashSet<Long> completedSectionsIds = new HashSet<Long>();
	/**
	 * Each entry is a key such as "5|2|9", for task 5, section 2 and item group 9.
	 */
	public HashSet<String> completedItemGroups = new HashSet<String>();
	
	/**
	 * Written after every entry when either set is turned into a string, and used as the split
	 * point when one is read back.
	 */
	private static final String ITEM_GROUPS_SEPARATOR = ";";
	
	
	@Override
	public ActivityHistorical clone() throws CloneNotSupportedException {
		// super.clone copies fields one by one, so without the next two lines the copy would share
		// both sets with this record; strings and primitives need no such step.
		ActivityHistorical copy = (ActivityHistorical)super.clone();
		copy.completedSectionsIds = new HashSet<Long>(completedSectionsIds);
		copy.completedItemGroups = new HashSet<String>(completedItemGroups);
		return copy;
	}
	
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getDateAndTimeStart() {
		return dateAndTimeStart;
	}
	public void setDateAndTimeStart(String dateAndTimeStart) {
		this.dateAndTimeStart = dateAndTimeStart;
	}
	public String getDateAndTimeFinish() {
		return dateAndTimeFinish;
	}
	public void setDateAndTimeFinish(String dateAndTimeFinish) {
		this.dateAndTimeFinish = dateAndTimeFinish;
	}
	
	public long getActivityId() {
		return activityId;
	}
	public long getSyncCounter() {
		return syncCounter;
	}
	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public boolean isBackgroundExecution() {
		return backgroundExecution;
	}
	public void setBackgroundExecution(boolean backgroundExecution) {
		this.backgroundExecution = backgroundExecution;
	}
	public String getLocationDescription() {
		return locationDescription;
	}
	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
	public long getOriginHistoricalId() {
		return originHistoricalId;
	}
	public void setOriginHistoricalId(long originHistoricalId) {
		this.originHistoricalId = originHistoricalId;
	}
	public boolean isBlockActivityTaskExecutionEdit() {
		return blockActivityTaskExecutionEdit;
	}
	public void setBlockActivityTaskExecutionEdit(
			boolean blockActivityTaskExecutionEdit) {
		this.blockActivityTaskExecutionEdit = blockActivityTaskExecutionEdit;
	}

	public boolean isActivityTaskHasFinalized() {
		return activityTaskHasFinalized;
	}

	public void setActivityTaskHasFinalized(boolean activityTaskHasFinalized) {
		this.activityTaskHasFinalized = activityTaskHasFinalized;
	}

	public String getActivitiesTaskIdsHiddenByValidationExpression() {
		return activitiesTaskIdsHiddenByValidationExpression;
	}

	public void setActivitiesTaskIdsHiddenByValidationExpression(
			String activitiesTaskIdsHiddenByValidationExpression) {
		this.activitiesTaskIdsHiddenByValidationExpression = activitiesTaskIdsHiddenByValidationExpression;
	}

	public boolean isRequestHistoricalApproval() {
		return requestHistoricalApproval;
	}

	public void setRequestHistoricalApproval(boolean requestHistoricalApproval) {
		this.requestHistoricalApproval = requestHistoricalApproval;
	}

	public boolean isHasAudioByActivityTask() {
		return hasAudioByActivityTask;
	}

	public void setHasAudioByActivityTask(boolean hasAudioByActivityTask) {
		this.hasAudioByActivityTask = hasAudioByActivityTask;
	}

	public int getGpsRetryCount() {
		return gpsRetryCount;
	}

	public void setGpsRetryCount(int gpsRetryCount) {
		this.gpsRetryCount = gpsRetryCount;
	}

	public boolean isWaitingForMandatorySync() {
		return waitingForMandatorySync;
	}

	public void setWaitingForMandatorySync(boolean waitingForMandatorySync) {
		this.waitingForMandatorySync = waitingForMandatorySync;
	}

	public boolean isChangeStatusToReturnedFromField() {
		return changeStatusToReturnedFromField;
	}

	public void setChangeStatusToReturnedFromField(
			boolean changeStatusToReturnedFromField) {
		this.changeStatusToReturnedFromField = changeStatusToReturnedFromField;
	}
	

	public int getActivityTaskExecutionType() {
		return activityTaskExecutionType;
	}

	public void setActivityTaskExecutionType(int activityTaskExecutionType) {
		this.activityTaskExecutionType = activityTaskExecutionType;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	
	public boolean isSelectedToBeDeleted() {
		return selectedToBeDeleted;
	}

	public void setSelectedToBeDeleted(boolean selectedToBeDeleted) {
		this.selectedToBeDeleted = selectedToBeDeleted;
	}

	public int getMediaHistoricalCount() {
		return mediaHistoricalCount;
	}

	public void setMediaHistoricalCount(int mediaHistoricalCount) {
		this.mediaHistoricalCount = mediaHistoricalCount;
	}
	
	public boolean isTaskUsingInternalId() {
		return taskUsingInternalId;
	}

	public void setTaskUsingInternalId(boolean taskUsingInternalId) {
		this.taskUsingInternalId = taskUsingInternalId;
	}

	public String getActivityTaskDescription() {
		return activityTaskDescription;
	}

	public void setActivityTaskDescription(String activityTaskDescription) {
		this.activityTaskDescription = activityTaskDescription;
	}

	public long getDownloadedActivityHistoricalId() {
		return downloadedActivityHistoricalId;
	}

	public void setDownloadedActivityHistoricalId(long downloadedActivityHistoricalId) {
		this.downloadedActivityHistoricalId = downloadedActivityHistoricalId;
	}

	public String getActivityTaskAlternativeId() {
		return activityTaskAlternativeId;
	}

	public void setActivityTaskAlternativeId(String activityTaskAlternativeId) {
		this.activityTaskAlternativeId = activityTaskAlternativeId;
	}
	
	public void addCompletedSectionId(long sectionId) {
		completedSectionsIds.add(sectionId);
	}
	
	public void removeCompletedSectionId(long sectionId) {
		completedSectionsIds.remove(sectionId);
	}
	
	public boolean containsCompletedSectionId(long sectionId) {
		return completedSectionsIds.contains(sectionId);
	}
	
	/**
	 * Returns the set itself, not a copy, so changes made through it change this record.
	 */
	public HashSet<Long> getCompletedSectionsIdsAsList() {
		return completedSectionsIds;
	}
	
	/**
	 * Each id is followed by the separator, so {3, 7} gives "3;7;" in the order the HashSet
	 * iterates, and an empty set gives an empty string.
	 */
	public String getCompletedSectionsIdsAsString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (Long sectionId : completedSectionsIds) {
			stringBuilder.append(sectionId);
			stringBuilder.append(ITEM_GROUPS_SEPARATOR);
		}
		return stringBuilder.toString();
	}
	
	public void setCompletedSectionsIdsList(String sectionsIds) {
		// The old set is replaced rather than cleared, so a set obtained earlier from
		// getCompletedSectionsIdsAsList keeps its old contents.
		completedSectionsIds = new HashSet<Long>();
		
		if (sectionsIds != null && sectionsIds.length() > 0)
		{
			// String.split drops trailing empty strings, so the trailing separator in "3;7;"
			// yields just "3" and "7".
			String[] sectionsIdsArray = sectionsIds.split(ITEM_GROUPS_SEPARATOR);
			
			for (String sectionId : sectionsIdsArray) {
				// A token that is not a valid long, such as the empty one in "3;;7", makes
				// parseLong throw NumberFormatException, leaving the set only partly filled.
				completedSectionsIds.add(Long.parseLong(sectionId));
			}
		}
	}
	
	
	public void addCompletedItemGroup(long taskId, long sectionId, long itemGroupId) {
		
		String taskIdString = String.valueOf(taskId);
		String sectionIdString = String.valueOf(sectionId);
		String itemGroupIdString = String.valueOf(itemGroupId);
		
		// containsCompletedItemGroup and removeCompletedItemGroup rebuild this key the same way;
		// adding a key already present leaves the set unchanged.
		String completedItemGroupString = taskIdString + "|" + sectionIdString + "|" + itemGroupIdString;
		
		completedItemGroups.add(completedItemGroupString);
	}
	
	public void removeCompletedItemGroup(long taskId, long sectionId, long itemGroupId) {
		
		String taskIdString = String.valueOf(taskId);
		String sectionIdString = String.valueOf(sectionId);
		String itemGroupIdString = String.valueOf(itemGroupId);
		
		String completedItemGroupString = taskIdString + "|" + sectionIdString + "|" + itemGroupIdString;
		
		completedItemGroups.remove(completedItemGroupString);
	}
	
	/**
	 * Removes every item group of one task, whatever its section and group, by comparing the first
	 * field of each key with the task id as text.
	 */
	public void removeCompletedItemGroups(long taskId) {
		
		String activityTaskIdFilter = String.valueOf(taskId);
		
		// Removal goes through the iterator because removing from the set directly while looping
		// over it would throw ConcurrentModificationException.
		Iterator<String> i = completedItemGroups.iterator();
		while (i.hasNext()) {
			String completedItemGroup = i.next();
			
			StringTokenizer st = new StringTokenizer(completedItemGroup, "|");
			
			// Se o ActivityTaskId for igual ao filtro remova
			String activityTaskId = st.nextToken().split(";")[0];
			// The comparison is on text, so for taskId 5 the key "5|2|9" is removed while "51|2|9"
			// is kept.
			if (activityTaskId.equals(activityTaskIdFilter)) {
				i.remove();
			}
		}
	}
	
	/**
	 * Returns true only when the three ids form exactly the string addCompletedItemGroup built.
	 */
	public boolean containsCompletedItemGroup(long taskId, long sectionId, long itemGroupId) {
		
		// Transformar os parâmetros para string para comparar
		String taskIdString = String.valueOf(taskId);
		String sectionIdString = String.valueOf(sectionId);
		String itemGroupIdString = String.valueOf(itemGroupId);
		
		// Criar string de comparação
		String completedItemGroupString = taskIdString + "|" + sectionIdString + "|" + itemGroupIdString;
		
		// Verificar a existência do grupo de item na HashSet
		return completedItemGroups.contains(completedItemGroupString);
	}
	
	/**
	 * Writes keys the same way section ids are written, for example "5|2|9;5|3|1;", which
	 * setCompletedItemGroupsList reads back.
	 */
	public String getCompletedItemGroupsList() {
		StringBuilder stringBuilder = new StringBuilder();
		for (String completedItemGroup : completedItemGroups) {
			stringBuilder.append(completedItemGroup);
			stringBuilder.append(ITEM_GROUPS_SEPARATOR);
		}
		return stringBuilder.toString();
	}
	
	public void setCompletedItemGroupsList(String completedItemGroupsList) {
		// A null or empty argument leaves the new set empty; any other token is stored as given,
		// without checking that it has the task|section|group form.
		completedItemGroups = new HashSet<String>();
		
		if (completedItemGroupsList != null && completedItemGroupsList.length() > 0)
		{
			String[] itemGroupAsArray = completedItemGroupsList.split(ITEM_GROUPS_SEPARATOR);
			
			for (String completedItemGroup : itemGroupAsArray) {
				completedItemGroups.add(completedItemGroup);
			}
		}
	}
}
