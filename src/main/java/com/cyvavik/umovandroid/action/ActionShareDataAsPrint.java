/*
 * Shares activity execution data through a separate printer app. When the app is installed, the
 * current execution can be blocked from editing and the back action pointed at the sections and
 * conference screen before an ECA share-data event is fired. When the app is missing, the next
 * action becomes ActionDownloadUmovPrinter.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventOnShareDataOfDataCheckActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * An action to share the activity execution data as print
 * 
 *  
 */
public class ActionShareDataAsPrint extends LinkedAction {

    public ActionShareDataAsPrint(Activity activity) {
        super(activity, false);
    }

    //The printer app must be installed on the device
    final static public String UMOV_PRINTER_PACKAGE = "me.zenromex.umovprinterandroid";
    /**
     * "me.zenromex.umovprinterandroid" + ".PRINTER" gives "me.zenromex.umovprinterandroid.PRINTER".
     */
    final static public String UMOV_PRINTER_APK = UMOV_PRINTER_PACKAGE + ".PRINTER";

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        // Only the package name is checked, so any installed app under that package counts as the
        // printer.
        boolean appInstalled = UMovUtils.isAppInstalled(getActivity(), UMOV_PRINTER_PACKAGE);

        if (appInstalled) {
            // Blocking runs unless the toggle disables it. Without blocking, the back action is
            // left unchanged.
            if(!(new FeatureToggleService().getFeatureToggle().isDisableBlockActivityTaskExecutionEdit())) {
                new ActivityHistoricalService(getActivity()).blockExecutionFromActivityHistorical(
                        taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
                // The cast requires the hosting activity to be a TTActionBarActivity. Any other
                // activity throws ClassCastException.
                TTActionBarActivity ttActionBarActivity = (TTActionBarActivity) getActivity();
                // Going back then rebuilds the sections and conference screen from the current
                // activity task instead of returning to an editable execution.
                ttActionBarActivity.setBackAction(new ActionShowSectionsAndConference(getActivity(),
                        new SectionService(getActivity())
                                .retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager).getQueryResult()));
            }
            // The event is fired with a null argument in both toggle cases, after the optional
            // blocking step.
            EcaPlatformEventOnShareDataOfDataCheckActivity platformEvent = new EcaPlatformEventOnShareDataOfDataCheckActivity(null);
            new EcaManager(getActivity()).run(platformEvent, getActivity());
        } else {
            this.getResult().setNextAction(new ActionDownloadUmovPrinter(getActivity()));
        }
    }
}
