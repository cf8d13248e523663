/*
 * Offers ways to share the collected data held by the sections and conference adapter, or reports
 * that there is nothing to share. At most one option is built, chosen by the current activity
 * task's sharing flags. The option list goes back through the action result for the UI to show.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.SectionsAndConferenceAdapter;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SimpleOptionModel;

import java.util.ArrayList;

public class ActionManageSharingConferenceData extends LinkedAction {

    private final SectionsAndConferenceAdapter sectionsAndConferenceAdapter;

    public ActionManageSharingConferenceData(Activity activity, SectionsAndConferenceAdapter sectionsAndConferenceAdapter) {
        super(activity, false);
        this.sectionsAndConferenceAdapter = sectionsAndConferenceAdapter;
    }

    @Override
    public void doAction() {
        // Without collected data no options are built and only a message is returned.
        if (sectionsAndConferenceAdapter.hasCollectedData()) {
            showSharingOptions();
        } else {
            getResult().setMessage(getActivity().getString(R.string.noCollectedDataNoSharing));
        }
    }

    private void showSharingOptions() {
        ArrayList<SimpleOptionModel> list = new ArrayList<>();
        SimpleOptionModel option;

        // The flags are checked in order, so when both are set only the PDF option is offered.
        if (TaskExecutionManager.getInstance().getCurrentActivityTask().isShareDataWithOtherApps()) {
            option = new SimpleOptionModel();
            option.setResourceImageId(R.drawable.icon_pdf_attached);
            option.setDescription(getActivity().getString(R.string.shareAsPDF));
            option.setDetails(getActivity().getString(R.string.shareAsPDFDetails));
            // The PDF option's action is flagged not to run on the current thread, while the print
            // validation option is flagged to run on it.
            option.setExecuteActionOnCurrentThread(false);
            option.setAction(new ActionShareConferenceDataAsPDF(getActivity(), sectionsAndConferenceAdapter.getSectionsConference()));
            list.add(option);
        } else if (TaskExecutionManager.getInstance().getCurrentActivityTask().isShareDataWithUMovApps()) {
            option = new SimpleOptionModel();
            option.setResourceImageId(R.drawable.icon_bluetooth);
            option.setDescription(getActivity().getString(R.string.shareAsPrint));
            option.setDetails(getActivity().getString(R.string.shareAsPrintDetails));
            option.setExecuteActionOnCurrentThread(true);
            option.setAction(new ActionValidadeActivityShareData(getActivity()));
            list.add(option);
        }

        // With neither flag set the adapter is still returned, holding an empty list.
        SimpleOptionAdapter adapter = new SimpleOptionAdapter(getActivity(), list);
        getResult().setSimpleOptionAdapter(adapter, getActivity().getString(R.string.share), true);

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
