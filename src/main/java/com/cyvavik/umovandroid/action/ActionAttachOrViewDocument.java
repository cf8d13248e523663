/*
 * Either opens the document already attached to a document field or starts a picker for a PDF.
 * With an answer, the stored path is opened through MultimediaLinksService, using the field's
 * description and subtype. Without one, the result is set to start an ACTION_GET_CONTENT activity
 * for a result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;

public class ActionAttachOrViewDocument extends LinkedAction {
	private TTDocument documentComponent;

	public ActionAttachOrViewDocument(Activity activity, TTDocument documentComponent) {
		super(activity, false);

		this.documentComponent = documentComponent;
	}

	@Override
	public void doAction() {
		if (documentComponent.hasAnswer()) {
			// The answer is treated as a local file path.
			File file = new File(documentComponent.getAnswer());

			new MultimediaLinksService(getActivity()).openMultimediaFile(file, documentComponent.getSectionField().getDescription(), documentComponent.getSectionField().getSubType());
		} else {
			Intent intent;

			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("application/pdf");

			getResult().setStartActivityForResult(true);
			// The field's order index is the request code, so the returned document can be matched
			// to the field that asked for it.
			getResult().setRequestCode(this.documentComponent.getSectionField().getOrderIndex());
			getResult().setIntent(intent);
		}
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
