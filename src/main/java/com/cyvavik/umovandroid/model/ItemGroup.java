/*
 * Describes a group of items with its display order, item count, icon URL and a combo flag, and
 * answers whether it is complete. It gets that answer from the TaskExecutionManager singleton,
 * using the current activity history and section. Completion is never stored on the group; it is
 * looked up afresh on each call from the current execution state.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.io.Serializable;

public class ItemGroup extends BaseEntity implements Serializable, Cloneable {
	public String description = "";
	public long masterGroupId;
	public String alternativeId;
	public int exhibitionOrder;
	public int countItems;
	public String urlIconDownload;
	public boolean vibraComboCompleted;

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

	@Override
	public long getId() {
		return super.getId();
	}

	public long getMasterGroupId() {
		return masterGroupId;
	}
	
	public String getUrlIconDownload() {
		return urlIconDownload;
	}
	
	/**
	 * Returns false when there is no current activity history or section. Otherwise it asks
	 * whether that history lists this group, under its master group id, as completed within the
	 * current section's id.
	 */
	public boolean isComplete() {
		TaskExecutionManager tem = TaskExecutionManager.getInstance();
		ActivityHistorical activityHistorical = tem
				.getCurrentActivityHistorical();
		BaseEntity section = tem.getCurrentSection();
		return (activityHistorical != null
				&& section != null && activityHistorical
				.containsCompletedItemGroup(section.getId(),
						getMasterGroupId(), getId()));
	}

	public boolean isVibraComboCompleted() {
		return vibraComboCompleted;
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

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

	public void setUrlIconDownload(String url) {
		urlIconDownload = url;
	}
	
	public void setVibraComboCompleted(boolean vibraComboCompleted) {
		this.vibraComboCompleted = vibraComboCompleted;
	}
	
	@Override
	public String toString() {
		return getDescription();
	}
	
	/**
	 * Shallow copy made by super.clone, narrowed to ItemGroup.
	 */
	@Override
	public ItemGroup clone() throws CloneNotSupportedException {
		return (ItemGroup) super.clone();
	}
	
	public ItemGroup() {}
	
	/**
	 * Creates a group that carries only the given id, stored through the base entity's setId.
	 */
	public ItemGroup(long groupId) {
		setId(groupId);
	}
}
