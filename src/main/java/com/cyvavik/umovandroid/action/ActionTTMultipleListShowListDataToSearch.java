/*
 * Shows the options of a multiple-choice list field in an alert and writes the user's picks back
 * to the field. run fills three parallel lists (identifiers, values and object ids) that share one
 * index per option. In a fake field they come from the field's current answers; otherwise they
 * come from the data source's buffered data after ordering or shuffling by
 * DatasetColumnOrderOrShuffleOnListFieldManager. It then shows the values on the UI thread with
 * the current answers marked, or an empty-list message. onSelectItemAlertList receives a button
 * index, where 0 clears and n picks position n-1.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.DatasetColumnOrderOrShuffleOnListFieldManager;
import com.cyvavik.umovandroid.component.TTMultipleList;
import com.cyvavik.umovandroid.component.TTUniqueList;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ActionTTMultipleListShowListDataToSearch extends ActionBehavior {

    private final TTMultipleList ttMultipleList;

    /**
     * These three lists are parallel, and index i in each describes the same option; run must fill
     * them before a selection arrives.
     */
    private List<String> identifiers;
    private List<String> values;
    private List<String> objectsIds;
    /**
     * Replaced by the field's answers on each non-fake run and passed to the alert as the already
     * selected items.
     */
    private List<SimpleModel> simpleModelListAnswersFromField = new ArrayList<>();
    /**
     * Picks from the alert accumulate here across selections until the answer is cleared.
     */
    private final List<SimpleModel> simpleModelListAnswersFromListAlert = new ArrayList<>();

    public ActionTTMultipleListShowListDataToSearch(TTMultipleList ttMultipleList) {
        super(ViewController.getCurrentActivity(), true);
        this.ttMultipleList = ttMultipleList;
    }

    public void loadValues(){
        ListableObject listableObject = ttMultipleList.getDataSource().getBufferedData().toListableObject();
        // A null conversion result is replaced by an empty ListableObject so ordering runs on
        // empty data instead of null.
        if (listableObject == null) {
            listableObject = new ListableObject();
        }

        DatasetColumnOrderOrShuffleOnListFieldManager datasetColumnOrderOnListFieldService = new DatasetColumnOrderOrShuffleOnListFieldManager(ttMultipleList.getSectionField(), listableObject.getListIdentifiers(), listableObject.getListValues(), listableObject.getListObjectIds(), listableObject.getOrderColumnValues(), listableObject.getExternalValuesList());
        datasetColumnOrderOnListFieldService.doOrder();

        identifiers = datasetColumnOrderOnListFieldService.getOrderedIdentifiers();
        values = datasetColumnOrderOnListFieldService.getOrderedValues();
        objectsIds = datasetColumnOrderOnListFieldService.getOrderedObjectsIds();
    }

    @Override
    public void onSelectItemAlertList(Object message, int whichButton) {
        try {
            // Button 0 clears both the accumulated picks and the field's answer.
            if (whichButton == 0) {
                simpleModelListAnswersFromListAlert.clear();
                ttMultipleList.setAnswer("", "", new ArrayList<SimpleModel>());
            } else {
                setListAnswer(whichButton);
            }
            // Notifications are posted to the UI thread after either branch.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ttMultipleList.doNotifications();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        // A fake field rebuilds options from its own answers and leaves
        // simpleModelListAnswersFromField as it was.
        if ( ttMultipleList.getSectionField().isFakeField() ){
            identifiers = new Vector<String>() ;
            values = new Vector<String>() ;
            objectsIds = new Vector<String>() ;
            for( SimpleModel simpleModel : ttMultipleList.getAnswerListValue() ){
               identifiers.add( simpleModel.getAlternativeId() );
               values.add( simpleModel.getDescription() );
               objectsIds.add( simpleModel.getObjectId() );
            }
        } else {
            loadValues();
            simpleModelListAnswersFromField = ttMultipleList.getAnswerListValue();
        }


        if (values != null && !values.isEmpty()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        Vector<Object> list = new Vector<Object>(values.size());
                        for (final String value : values) {
                            list.add(value);
                        }
                        showListData(ttMultipleList.getSectionField().getDescription(),
                                null,
                                list,
                                true,
                                false,
                                true,
                                simpleModelListAnswersFromField);
                }
            });
        } else if (values != null && !values.isEmpty()){

        }else {
            // A null or empty values list shows the empty-list message instead of the alert.
            TTUniqueList.showMessageWhenEmptyList(getActivity());
        }

    }



    /**
     * Maps an alert button to a list position; for example, whichButton 3 reads index 2 from all
     * three lists.
     */
    public void setListAnswer(int whichButton) {
        int idx = whichButton - 1;

        String id = identifiers.get(idx);
        String value = values.get(idx);
        String objId = objectsIds.get(idx);

        SimpleModel answer = new SimpleModel();
        answer.setAlternativeId(id);
        answer.setExternalValue(value);
        answer.setObjectId(objId);

        // Each pick is appended without a duplicate check, and the whole accumulated list is
        // written to the field.
        simpleModelListAnswersFromListAlert.add(answer);
        try {
            ttMultipleList.setAnswer(simpleModelListAnswersFromListAlert, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
