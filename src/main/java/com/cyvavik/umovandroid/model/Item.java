/*
 * Describes an item with its group and master group, an alternative id, ten free-text custom
 * fields, tags and display flags. getHeader builds a "master > group" caption from the two group
 * descriptions. doLikeSimplifiedObject drops the ten custom fields by setting them to null. clone
 * returns the copy made by super.clone.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

public class Item extends CustomFieldObject implements Cloneable {
	public long itemGroupId;
	public String itemGroupDescription;
	
	public long masterGroupId;
	public String masterGroupDescription;
	public long groupingDuplicateItemId;
	public long dateTimeOnInsertOrUpdateItem;
	
	/**
	 * Description, alternative id, custom fields and tags start as empty strings, while the group
	 * descriptions, icon URL and additional info start as null.
	 */
	public String description = "";
	public String alternativeIdValue = "";
	public boolean delete;
	public String itemGroupAlternativeIdentifier;	
	public String urlIconDownload;
	public boolean onlyHeader;
	public boolean mandatory;
	public String customField1 = "";
	public String customField2 = "";
	public String customField3 = "";
	public String customField4 = "";
	public String customField5 = "";
	public String customField6 = "";
	public String customField7 = "";
	public String customField8 = "";
	public String customField9 = "";
	public String customField10 = "";
	public String additionalInfo;
	public String tags = "";
	
	/**
	 * Returns the copy made by super.clone; if that throws, the stack trace is printed and null is
	 * returned, so callers must handle a null result.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * True for a string with at least one character; the null check runs first, and
	 * TextUtils.isEmpty also treats null as empty.
	 */
	private boolean isNotEmpty(String s){
		return s != null && !TextUtils.isEmpty(s);
	}
	
	/**
	 * Sets all ten custom fields to null and leaves ids, descriptions and tags alone; afterwards
	 * those getters return null instead of the empty-string default.
	 */
	public void doLikeSimplifiedObject(){
		customField1 = null;
		customField2 = null;
		customField3 = null;
		customField4 = null;
		customField5 = null;
		customField6 = null;
		customField7 = null;
		customField8 = null;
		customField9 = null;
		customField10 = null;
	}
	
	public String getAdditionalInfo() {
		return additionalInfo;
	}
	
	/**
	 * The alternative id getter and setter read and write the field alternativeIdValue.
	 */
	public String getAlternativeId() {
		return alternativeIdValue;
	}

	public String getCustomField1() {
		return customField1;
	}

	public String getCustomField10() {
		return customField10;
	}

	public String getCustomField2() {
		return customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public String getCustomField9() {
		return customField9;
	}
	
	public long getDateTimeOnInsertOrUpdateItem() {
		return dateTimeOnInsertOrUpdateItem;
	}

	public String getDescription() {
		return description;
	}
	
	public long getGroupingDuplicateItemId() {
		return groupingDuplicateItemId;
	}

	/**
	 * Builds the caption from the master group and item group descriptions, adding " > " only
	 * after a non-empty master description. For example master "Tools" and group "Drills" give
	 * "Tools > Drills". Only a group gives "Drills", and only a master gives "Tools > " with the
	 * separator trailing. Neither gives an empty string.
	 */
	public String getHeader() {
		StringBuilder sb = new StringBuilder();
		if (isNotEmpty(getMasterGroupDescription())){
			sb.append(getMasterGroupDescription());
			sb.append(" > ");
		}
		if (isNotEmpty(getItemGroupDescription())){					
			sb.append(getItemGroupDescription());
		}
		return sb.toString();
	}

	public String getItemGroupAlternativeIdentifier() {
		return itemGroupAlternativeIdentifier;
	}
	
	public String getItemGroupDescription() {
		return itemGroupDescription;
	}
	
	public long getItemGroupId() {
		return itemGroupId;
	}
	
	public String getMasterGroupDescription() {
		return masterGroupDescription;
	}
	
	public long getMasterGroupId() {
		return masterGroupId;
	}
	
	public String getTags() {
		return tags;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isDelete() {
		return delete;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}
	
	public boolean isOnlyHeader() {
		return onlyHeader;
	}
	
	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeIdValue = alternativeId;
	}
	
	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}		
	
	public void setDateTimeOnInsertOrUpdateItem(
			long dateTimeOnInsertOrUpdateItem) {
		this.dateTimeOnInsertOrUpdateItem = dateTimeOnInsertOrUpdateItem;
	}
	
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setGroupingDuplicateItemId(long groupingDuplicateItemId) {
		this.groupingDuplicateItemId = groupingDuplicateItemId;
	}
	
	public void setItemGroupAlternativeIdentifier(
			String itemGroupAlternativeIdentifier) {
		this.itemGroupAlternativeIdentifier = itemGroupAlternativeIdentifier;
	}
	
	public void setItemGroupDescription(String itemGroupDescription) {
		this.itemGroupDescription = itemGroupDescription;
	}
	
	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}
	
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	
	public void setMasterGroupDescription(String masterGroupDescription) {
		this.masterGroupDescription = masterGroupDescription;
	}
	
	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}
	
	public void setOnlyHeader(boolean flag) {
		this.onlyHeader = flag;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUrlIconDownload(String url) {
		urlIconDownload = url;
	}
	
	/**
	 * Returns the description, which is empty by default.
	 */
	@Override
	public String toString() {
		return getDescription();
	}
}
