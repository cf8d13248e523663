/*
 * Reuses the inherited finalize flow, giving its mandatory-section messages share-specific wording
 * and, once the flow goes ahead, chaining to sharing the data as a print.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;

public class ActionValidadeActivityShareData extends ActionFinalizeActivityTask1PrePhotos {

	public ActionValidadeActivityShareData(Activity activity) {
		super(activity);
	}
	
	@Override
	public String getMandatorySectionsPart2() {
		return getActivity().getResources().getString(R.string.mandatorySectionsPart2Share);
	}
	
	@Override
	public String getMandatorySectionPart2() {
		return getActivity().getResources().getString(R.string.mandatorySectionPart2Share);
	}

	@Override
	public void goAhead(){		
		getResult().setNextAction(new ActionShareDataAsPrint(getActivity()));
	}
}
