/*
 * Runs on the listener's action after a guide sync. On success it sets a "no itineraries" message
 * when GuideExtractor holds no guides, or an intent to open ActivityGuidesNew. A failed sync sets
 * nothing on the result.
 */
package com.cyvavik.umovandroid.action;

import android.content.Intent;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.extraction.GuideExtractor;
import com.cyvavik.umovandroid.view.ActivityGuidesNew;

final class GuideSyncEndRunnable implements Runnable {
	private final GuideSyncListener listener;
	private final boolean statusOk;


	GuideSyncEndRunnable(GuideSyncListener listener, boolean statusOk) {
		this.listener = listener;
		this.statusOk = statusOk;
	}


	public void run() {
		if(statusOk) {
			// The guide list is read from GuideExtractor's static state, which the finished sync
			// is expected to have filled.
			if(GuideExtractor.getGuides().isEmpty()) {
				listener.guide.getResult().setMessage(LanguageService.getValue(listener.guide.getActivity(), "message.noItineraries"));
			} else {
				listener.guide.getResult().setIntent(new Intent(listener.guide.getActivity(), ActivityGuidesNew.class));
			}
		}
	}
}
