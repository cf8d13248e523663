/*
 * Shows an alert list for one combo item group. The first entry is the status message from
 * VibraComboService. A second, delete-all entry appears only when the combo is complete and is
 * also the current item group of the task execution. Picking that entry chains
 * ActionCancelAllItemsFromItemGroup.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.VibraComboService;

import java.util.ArrayList;

public class ActionShowVibraComboMenu extends ActionBehavior {

    private final Section section;
    private final ItemGroup vibraCombo;
    private final TaskExecutionManager taskExecutionManager;

    public ActionShowVibraComboMenu(Activity activity, Section section, ItemGroup vibraCombo, TaskExecutionManager taskExecutionManager) {
        super(activity, true);
        this.section = section;
        this.vibraCombo = vibraCombo;
        this.taskExecutionManager = taskExecutionManager;
    }

    private boolean mustShowDeleteAllOption(boolean comboIsComplete) {
        // Both conditions must hold: a complete combo that is not the current item group, compared
        // by id, gets no delete option.
        return comboIsComplete && vibraCombo.getId() == taskExecutionManager.getCurrentItemGroup().getId();
    }

    @Override
    public void run() {
        VibraComboService vibraComboService = new VibraComboService(getActivity());

        GeneralStatusMessageAndData comboStatus = vibraComboService.getComboStatus(vibraCombo, section, taskExecutionManager);
        boolean comboIsComplete = comboStatus.isOk();

        ArrayList<Object> options = new ArrayList<Object>();
        options.add(comboStatus.getMessage());

        if(mustShowDeleteAllOption(comboIsComplete)){
            options.add("Excluir todos");
        }

        showAlertList(options, vibraCombo.getDescription(), true, true);
    }

    @Override
    public void onSelectItemAlertList(Object item, int selectedIndex) {
        // Index 1 exists only when the delete option was added, so it always means delete all.
        // Index 0 is the status line and does nothing.
        if (selectedIndex == 1) {
            getResult().setNextAction(new ActionCancelAllItemsFromItemGroup(getActivity(), vibraCombo));
        }
    }
}
