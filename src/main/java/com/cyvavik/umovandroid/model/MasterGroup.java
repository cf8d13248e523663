/*
 * A group with description, display order, item count, alternative id and icon URL, whose
 * completion is judged against the running task. isComplete reads the current item groups,
 * activity historical and section from the TaskExecutionManager singleton. It therefore only gives
 * a meaningful answer while the manager holds a current task state. clone gives a shallow copy
 * typed as MasterGroup.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.io.Serializable;
import java.util.List;

public class MasterGroup extends BaseEntity implements Serializable, Cloneable {

	public String description = "";
	public int exhibitionOrder = 0;
	public int countItems;
	public String alternativeId;
	public String urlIconDownload;
	
	public MasterGroup() {}

	public MasterGroup(long id) {
		setId(id);
	}

	/**
	 * Asks the current activity historical whether the given item group of this group is recorded
	 * as completed in the current section.
	 */
	private boolean isDefinedAsCompletedOnActivityHistorical(Long itemGroupId) {

		TaskExecutionManager taskManager = TaskExecutionManager.getInstance();

		return taskManager.getCurrentActivityHistorical().containsCompletedItemGroup(taskManager.getCurrentSection().getId(), this.getId(), itemGroupId);
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public int getCountItems() {
		return countItems;
	}

	public String getDescription() {
		return description;
	}
	
	public int getExhibitionOrder() {
		return exhibitionOrder;
	}
	
	public String getUrlIconDownload() {
		return urlIconDownload;
	}
	
	/**
	 * Returns false when there are no current item groups, and false as soon as one item group of
	 * this group is not completed. Otherwise it returns true, including when no item group belongs
	 * to it. With groups 7 and 8 and only 7 completed, it returns false.
	 */
	public boolean isComplete() {
		
		List<ItemGroup> subGroups = TaskExecutionManager.getInstance().getCurrentItemGroups();

		if (subGroups == null) {
			return false;
		}

		for (ItemGroup itemGroup : subGroups) {

			if (itemGroup.getMasterGroupId() == this.getId()) {

				if (!this.isDefinedAsCompletedOnActivityHistorical(itemGroup.getId())) {
					return false;
				}
			}
		}
		
		return true;
	}


	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCountItems(int countItems) {
		this.countItems = countItems;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}
	
	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	@Override
	public String toString() {
		return this.getDescription();
	}
	
	@Override
	public MasterGroup clone() throws CloneNotSupportedException {
		return (MasterGroup) super.clone();
	}
}
