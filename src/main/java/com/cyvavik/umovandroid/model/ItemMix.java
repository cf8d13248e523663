/*
 * Links an item to a mix by their ids, with its own id and an ordination number; all four fields
 * are plain values that default to 0 and are set and read without checks.
 */
package com.cyvavik.umovandroid.model;

public class ItemMix{
	
	public long id;
	public long itemId;
	public long mixId;
	public int ordination;
	
	public long getId(){
		return id;
	}
	
	public long getItemId(){
		return itemId;
	}
	
	public long getMixId(){
		return mixId;
	}
	
	public int getOrdination(){
		return ordination;
	}
	
	public void setId(long id){
		this.id = id;
	}
	
	public void setItemId(long itemId){
		this.itemId = itemId;
	}
	
	public void setMixId(long mixId){
		this.mixId = mixId;
	}
	
	public void setOrdination(int ordination){
		this.ordination = ordination;
	}

}
