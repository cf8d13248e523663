/*
 * Saves the user's choice of search fields for tasks and locations and closes the selection
 * dialog. doAction saves only when at least one field is marked selected, then dismisses the
 * dialog on the UI thread. With none selected it sets a message on the result and leaves the
 * dialog open.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.service.SearchTaskAndLocationFieldsService;

import java.util.List;

public class ActionSaveSearchTaskAndLocationFields extends LinkedAction {

    /**
     * Field initializers run after the super constructor, so getActivity() already returns the
     * activity passed to LinkedAction here.
     */
    private SearchTaskAndLocationFieldsService searchTaskAndLocationFieldsService = new SearchTaskAndLocationFieldsService(getActivity());

    private List<SearchTaskAndLocationField> searchTaskAndLocationFields;

    private Dialog dialog;

    public ActionSaveSearchTaskAndLocationFields(Activity activity, List<SearchTaskAndLocationField> searchTaskAndLocationFields, Dialog dialog) {
        super(activity);
        this.searchTaskAndLocationFields = searchTaskAndLocationFields;
        this.dialog = dialog;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * Returns at the first selected field; an empty list returns false.
     */
    private boolean checkAtLeastOneFieldWasSelected(){
        for(SearchTaskAndLocationField searchTaskAndLocationField: this.searchTaskAndLocationFields){
            if(searchTaskAndLocationField.isSelected()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void doAction() {

        if(this.checkAtLeastOneFieldWasSelected()) {
            this.searchTaskAndLocationFieldsService.saveSelectedSearchTaskAndLocationFields(this.searchTaskAndLocationFields);
            // Dismissal happens only after the save call returns, so the dialog stays open while
            // saving.
            getActivity().runOnUiThread( () -> lambdaDismissDialog() );
        }else{
            // The list is not saved in this case, so earlier saved choices are left unchanged.
            getResult().setMessage(getActivity().getString(R.string.atLeastOneCriteriaMustBeSelectedMessage));
        }
    }

    private void lambdaDismissDialog(){
        dialog.dismiss();
    }
}
