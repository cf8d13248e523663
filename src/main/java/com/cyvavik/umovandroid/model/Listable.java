package com.cyvavik.umovandroid.model;

/**
 * A record shown in a dialog list with an icon, either a drawable resource or an image loaded from
 * a URL.
 */
public interface Listable {

	String getUrlIconDownloadForAlertDialogList();

	boolean mustReturnIconThroughGetDrawableResourceId();

	boolean mustLoadIconByRecordOnAlertDialogList();

	int getDrawableResourceId();
}
