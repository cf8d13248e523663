/*
 * Runs the action behind an XML multimedia field button. A field whose alternative id is "nfe"
 * gets ActionGetAndShareMultimediaXML on the current thread with the answer as a String. Any other
 * field runs EcaByFieldManager with the answer as its external reference.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.eca.business.EcaByFieldManager;
import com.cyvavik.umovandroid.model.Field;

public class ActionTTMultiMediaXMLButton extends LinkedAction {

	private Field field;
	private Object answer;

	public ActionTTMultiMediaXMLButton(Activity activity, Field field , Object answer) {
		super(activity, true);
		this.field = field;
		this.answer = answer;
	}

	@Override
	public void doAction() {
		String alternativeId = field.getAlternativeId();
		// The null check keeps fields without an alternative id on the ECA branch.
		if(alternativeId != null && alternativeId.equals("nfe")) {
			new ActionGetAndShareMultimediaXML(getActivity(), (String)answer).executeOnCurrentThread();
		} else {
            String valueExternalReference = null;
			// A null or non-String answer becomes an empty external reference.
			if(answer != null && answer instanceof String){
				valueExternalReference = answer.toString();
			} else {
				valueExternalReference = "";
			}
            EcaByFieldManager ecaByFieldManager = new EcaByFieldManager(getActivity(), field, valueExternalReference);
            ecaByFieldManager.run(getActivity());
		}
	}

	public void undoAction() {
		
	}

	public void saveStateForRestore() {
		
	}

}
