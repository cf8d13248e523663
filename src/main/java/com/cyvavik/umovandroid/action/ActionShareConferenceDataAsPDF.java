/*
 * Turns conference section data into a PDF using one of two HTML-to-PDF services. The feature
 * toggle, read once in the constructor, can force the second service. Otherwise the first service
 * runs, and the second is used only when the first reports failure. Any exception marks the
 * current activity task with share data type 3 and shows a PDF error message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.PDFCreationExecutionDataServiceWithHtml2PdfFramework;
import com.cyvavik.umovandroid.service.PDFCreationExecutionDataServiceWithMddanishansariHtmlToPdfConvertorFramework;

import java.util.List;

/**
 * An action to share the conference data as a PDF file
 * 
 *  
 */
public class ActionShareConferenceDataAsPDF extends LinkedAction {

	private final FeatureToggle featureToggle;
	private final List<SectionConference> sectionsConference;

	public ActionShareConferenceDataAsPDF(Activity activity, List<SectionConference> sectionsConference) {
		super(activity);
		this.sectionsConference = sectionsConference;
		this.featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {
		try {
			// With the toggle on, the first service is never tried.
			if (featureToggle.isUsesMddanishansariHtmlToPdfConverterFrameworkForShareResumeAsPdfFile()) {
				createPDFWithMddanishansariHtmlToPdfConvertorFramework();
			} else {

				/* try first case */
				boolean status = new PDFCreationExecutionDataServiceWithHtml2PdfFramework().convertHtmlToPdf(getActivity(), sectionsConference);

				// A false status from the first service triggers the fallback. An exception skips
				// the fallback and goes straight to the catch block.
				if (!status) {

					/* try second case if first fails */
					createPDFWithMddanishansariHtmlToPdfConvertorFramework();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Relies on TaskExecutionManager having a current activity task when a failure occurs.
			TaskExecutionManager.getInstance().getCurrentActivityTask().setShareDataType(3);
			MaterialDesignShowMessageService.getInstance().showSimpleMessage(getActivity(), "", getActivity().getString(R.string.pdfGenerationErrorMessage), null, false, null);
		}
	}


	/**
	 * runOnUiThread runs the code at once on the UI thread and posts it from any other thread. A
	 * posted conversion therefore throws outside doAction's try block.
	 */
	private void createPDFWithMddanishansariHtmlToPdfConvertorFramework() {

		/* Runs the conversion on the UI thread */
		getActivity().runOnUiThread(() -> convertHtmlToPdfWithMddanishansari());
	}

	private void convertHtmlToPdfWithMddanishansari() {
		new PDFCreationExecutionDataServiceWithMddanishansariHtmlToPdfConvertorFramework().convertHtmlToPdf(getActivity(), sectionsConference);
	}
}
