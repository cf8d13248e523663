/*
 * A serializable entity that carries one data string on top of the id handling inherited from
 * BaseEntity and is marked with the AutoIncrementIndex interface.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.io.Serializable;

public class SyncPackage extends BaseEntity implements Serializable, AutoIncrementIndex {

	public String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
