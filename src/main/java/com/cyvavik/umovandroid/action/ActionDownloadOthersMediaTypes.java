/*
 * Starts a download of a non-photo media file through MultimediaLinksService. The caller's
 * callback is passed to the service, so the outcome is reported there rather than through this
 * action's result. Restore and undo do nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

public class ActionDownloadOthersMediaTypes extends LinkedAction {
	private final String url;
	private final MultimediaLinksService.MediaDownloadCallback mediaDownloadCallback;
	private final String mediaType;

	public ActionDownloadOthersMediaTypes(Activity activity, String url, String mediaType,
			MultimediaLinksService.MediaDownloadCallback callback)
	{
		super(activity, false);
		this.url = url;
		this.mediaType = mediaType;
		this.mediaDownloadCallback = callback;
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {

		// Only PDF type "P" is checked for an empty URL and gets the no-PDF message; other types
		// with an empty URL still go to the service.
		if ("P".equals(mediaType) && TextUtils.isEmpty(url)) {
			getResult().setMessage(getActivity().getString(R.string.noPdfFile));
		} else {
			MultimediaLinksService mMultimediaLinksService = new MultimediaLinksService(getActivity());
			mMultimediaLinksService.downloadOthersMediaTypes(url, mediaType, mediaDownloadCallback);
		}
	}
}
