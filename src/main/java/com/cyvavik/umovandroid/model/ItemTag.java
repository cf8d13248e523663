/*
 * Serializable pairing in which each instance links one item id to one tag string.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class ItemTag implements Serializable{
	
	public long itemId;
	public String tag;
	
	public long getItemId(){
		return itemId;
	}
	
	public String getTag(){
		return tag;
	}
	
	public void setItemId(long itemId){
		this.itemId = itemId;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}

}
