/*
 * Shows the alternatives of a single-choice list field and records the chosen one as its answer.
 * run fills three parallel lists (identifiers, values, object ids), either from the field's
 * fake-field data or from the data source through the ordering manager, where a "none of previous"
 * entry may be appended. It then shows the values on the UI thread, or an empty-list message if
 * there are none. In the selection callback, position 0 clears the answer and any other position
 * maps to list index position minus one, so the three lists must stay aligned with the order
 * shown.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.DatasetColumnOrderOrShuffleOnListFieldManager;
import com.cyvavik.umovandroid.component.TTUniqueList;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ActionTTUniqueListShowListData extends ActionBehavior {

	private final TTUniqueList ttUniqueList;
	/**
	 * values, identifiers and objectsIds are parallel: the same index in each describes the same
	 * alternative.
	 */
	private List<String> values;
	private List<String> identifiers;
	private List<String> objectsIds;

	public ActionTTUniqueListShowListData(TTUniqueList ttUniqueList) {
		super(ViewController.getCurrentActivity(), true);
		this.ttUniqueList = ttUniqueList;
	}

	public void run() {
		
		// Fake fields take their alternatives straight from the field's own data, with no ordering
		// step and no "none of previous" entry.
		if(ttUniqueList.getSectionField().isFakeField()){
			identifiers = new Vector();
			values = new Vector();
			objectsIds = new Vector();
			for (SimpleModel simpleModelBuffered : ttUniqueList.getDataForFakeField()) {
				identifiers.add(simpleModelBuffered.getAlternativeId());
				values.add(simpleModelBuffered.getDescription());
				objectsIds.add(simpleModelBuffered.getObjectId());
			}
		}else{
			loadValues();
			addNoneOfPreviousOptionWhenConfigurated();
		}
		
		if(values!=null && !values.isEmpty()){
			
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// showListData receives a new Vector copied from values, so the shown list is
					// separate from the lists the selection callback reads.
					Vector valuesToShow = new Vector(values.size());
					for (String value : values) {
						valuesToShow.add(value);
					}
					showListData(ttUniqueList.getSectionField().getDescription(), null, valuesToShow, true, true);
				}
			});
			
		}else if (values==null || values.isEmpty()){
			TTUniqueList.showMessageWhenEmptyList(getActivity());
		}
	
	}
	
	private void addNoneOfPreviousOptionWhenConfigurated(){
		if(ttUniqueList.showNoneOfPreviousOption()){
			// The extra entry uses "-1" for both its id and its object id, keeping all three lists
			// the same length.
			identifiers.add("-1");
			values.add(LanguageService.getValue(getActivity(), "general.noneOfPreviousOption"));
			objectsIds.add("-1");
		}
	}
	

	public void loadValues() {

		// A null listable object is replaced with an empty one, so the ordering manager is still
		// built from a non-null source.
		ListableObject listableObject = ttUniqueList.getDataSource().getBufferedData().toListableObject();
		if(listableObject==null){
			listableObject = new ListableObject();
		}
		DatasetColumnOrderOrShuffleOnListFieldManager orderManager = new DatasetColumnOrderOrShuffleOnListFieldManager(
																	ttUniqueList.getSectionField(), 
																	listableObject.getListIdentifiers(), 
																	listableObject.getListValues(), 
																	listableObject.getListObjectIds(), 
																	listableObject.getOrderColumnValues(), 
																	listableObject.getExternalValuesList());
		orderManager.doOrder();

		// All three lists are taken from the manager after doOrder, so any ordering or shuffle
		// applies to them together and their indexes stay aligned.
		this.identifiers = orderManager.getOrderedIdentifiers();
		this.values = orderManager.getOrderedValues();
		this.objectsIds = orderManager.getOrderedObjectsIds();

	}

	@Override
	public void onSelectItemAlertList(Object object, final int position) {
		try {
			// Position 0 clears the answer; the alternatives start at position 1.
			if (position == 0) {
				ttUniqueList.setAnswer("");
			} else {
				this.setListAnswer(position);
			}
	
			// The value-changed notification runs on the UI thread, while the user-change
			// notification below runs on the calling thread.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					ttUniqueList.notifyValueChanged(true);
				}
			});
	
			ttUniqueList.notifyValueChangedByUser();
	
			// Moving to the next field happens only when the field is set to advance after an
			// answer and the activity is an ActivityFields screen.
			if(ttUniqueList.getSectionField().isMustGoFowardOnFieldsScreenAfterToReceiveAnswer() && (getActivity() instanceof ActivityFields)){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						((ActivityFields)getActivity()).goFowardAutomatically();
					}
				});
			}
		} catch (Exception e) {
			// Any failure while answering is only printed; the caller gets no error.
			e.printStackTrace();
		}

	}

	public void setListAnswer(int position) {
		// The shown position is one ahead of the list index: position 2 reads index 1 from each
		// list.
		String id = this.identifiers.get(position - 1);
		String value = this.values.get(position - 1);
		String objectId = this.objectsIds.get(position - 1);
		
		SimpleModel simpleModel = new SimpleModel();
		simpleModel.setAlternativeId(id);
		simpleModel.setExternalValue(value);
		simpleModel.setObjectId(objectId);
		// The single chosen alternative is passed as a one-element list along with its id and
		// value.
		ArrayList<SimpleModel> selectedValues = new ArrayList<SimpleModel>();
		selectedValues.add(simpleModel);
		
		try {
			
			this.ttUniqueList.setAnswer(id, value, selectedValues);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
