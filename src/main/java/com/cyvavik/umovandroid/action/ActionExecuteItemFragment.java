/*
 * Shows the current section's items again in an ItemsFragment. doAction clears the fragment's
 * search layout on the UI thread, may switch the item display mode to 2 based on the section's
 * collected-items mode, and then acts on TaskExecutionManager's mode: mode 0 loads master groups
 * straight into the fragment, modes 1 to 5 chain a matching action, and any other value does
 * nothing. A custom executer also shows simple messages in the fragment, but only after undoAction
 * has set wasUndone.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;

public class ActionExecuteItemFragment extends LinkedAction {

    private ItemsFragment itemsFragment;
    private boolean actionFromMasterGroupNavigation;
    /**
     * Set only by undoAction; it lets messages reach the fragment.
     */
    private boolean wasUndone;
    private ItemService itemService;

    public ActionExecuteItemFragment(Activity activity, ItemsFragment itemsFragment){
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(this.getActivity()));
        this.itemsFragment = itemsFragment;
        this.itemService = new ItemService(getActivity());
        // Replaces the default executer so that simple messages can also be shown in the fragment.
        setActionExecuter(createCustomActionExecutor());
    }

    private void closeAndClearMaterialDesignSearchLayout() {
        // Fragment views are touched, so the work is posted to the UI thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.closeAndClearMaterialDesignSearchLayout();
            }
        });
    }

    @Override
    public void doAction() {
        closeAndClearMaterialDesignSearchLayout();
        // Must run before the switch, because it can change the mode the switch reads.
        showAsCollectedItemsMode(TaskExecutionManager.getInstance().getCurrentSection());
        switch (TaskExecutionManager.getInstance().getModeShowItems()){
            case 0:
                loadMasterGroupsOnFragment();
                break;
            case 2:
                getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, ActionManageCollectedItemsViewMode.VIEW_MODE_COLLECTED_ITEMS));
                break;
            case 4:
                getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 2));
                break;
            case 3:
                ActionApplyItemsTagsFilter action = new ActionApplyItemsTagsFilter(getActivity(), itemsFragment);
                action.setSelectedItemsTags(TaskExecutionManager.getInstance().getSelectedItemsTags());
                getResult().setNextAction(action);
                break;
            case 1:
                // Mode 1 runs the search again with the stored search text.
                getResult().setNextAction(new ActionSearchItems(getActivity(), itemsFragment, itemService.createItemQueryForSearch(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch()), null));
                break;
            case 5:
                getResult().setNextAction(new ActionShowOnlyItemsWithAdditionalInfo(getActivity(), itemsFragment));
                break;
            default:
                break;
        }
    }

    @Override
    public void undoAction() {
        // Nothing is restored; the flag only turns on the message display in the fragment.
        wasUndone = true;
    }

    @Override
    public void saveStateForRestore() {

    }

    private ActionExecuter createCustomActionExecutor() {
        return new ActionExecuter(getActivity()) {
            @Override
            public void showSimpleMessage(ActionMessage actionMessage, LinkedAction action) {
                super.showSimpleMessage(actionMessage, action);
                // The message is shown by the base executer and then passed to the fragment.
                showMessageOnFragment(actionMessage.getText());
            }
        };
    }

    private void loadMasterGroupsOnFragment(){
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadMasterGroups(true);
            }
        });
    }

    /**
     * Collected-items mode 2 always forces display mode 2. Mode 1 forces it only when the section
     * has historicals and the action did not come from master group navigation. In every other
     * case the mode is left as it is.
     */
    private void showAsCollectedItemsMode(Section currentSection) {

        if(currentSection.getCollectedItemsMode() == 2){
            TaskExecutionManager.getInstance().setModeShowItems(2);
        }
        else if(currentSection.getCollectedItemsMode() == 1 && FieldHistoricalService.thereAreHistoricalsFromSection(currentSection, TaskExecutionManager.getInstance()) && !actionFromMasterGroupNavigation){
            TaskExecutionManager.getInstance().setModeShowItems(2);
        }
    }

    private void showMessageOnFragment(final String message) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs on the UI thread, not when the message
                // was raised.
                if(wasUndone){
                    itemsFragment.showMessage(message);
                }
            }
        });
    }

    public void setActionFromMasterGroupNavigation(boolean actionFromMasterGroupNavigation) {
        this.actionFromMasterGroupNavigation = actionFromMasterGroupNavigation;
    }
}
