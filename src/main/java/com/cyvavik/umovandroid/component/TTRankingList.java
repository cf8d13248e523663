/*
 * Implements a ranking field: it loads alternatives from the data source in a computed order,
 * shows one row per alternative, and lets the user give each row a rank position. selectedAnswers
 * maps a zero-based rank to the chosen SimpleModel, and each row label shows rank plus one. The
 * alternative lists and itemValueViews share the same indices, so createView must run before
 * answers can update labels. Once the number of ranks reaches the limit (the field size, or the
 * number of alternatives), every label is dimmed.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionTTRankingListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TTRankingList extends TTList {

	/**
	 * identifiers, descriptions and objectsIds are parallel lists in the order from the order
	 * manager, so index i means the same alternative in each list and in itemValueViews.
	 */
	public List<String> identifiers;
	public List<String> descriptions;
	public List<String> objectsIds;
	public LinearLayout optionsContainer;
	public final ArrayList<TextView> itemValueViews = new ArrayList<>();
	public ImageButton clearAnswerButton;
	/**
	 * Keyed by zero-based rank, so iteration and values() come out in ascending rank order.
	 */
	public TreeMap<Integer,SimpleModel> selectedAnswers;

	public TTRankingList(Field field, Context context, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttrankinglist, context, taskExecutionManager);
		// Loading here makes the lists and selectedAnswers non-null before createView uses them.
		loadAvailableElements();
	}

	@Override
	public View createView(Activity activity, boolean isPrint) {
		View view = super.createView(activity);
		if (isComponentViewCreated()) {
			optionsContainer = view.findViewById(R.id.ttRankingOptionsContainer);
			clearAnswerButton = view.findViewById(R.id.rankingClearAnswer);
			addRankingClearAnswerEvent();
			addRankingOptions();
			setRankingAnswers();
			checkNeedToChangeAppearance();
		}
		return view;
	}

	/**
	 * Dims only when the ranks exactly fill the limit. For example, a field size of 3 needs three
	 * ranks; a field size of 0 with 5 alternatives needs five.
	 */
	private void checkNeedToChangeAppearance() {
		if(getSectionField().getFieldSize() > 0) {
			if (selectedAnswers.size() == getSectionField().getFieldSize()){
				updateFieldAppearance();
			}
		} else {
			if (selectedAnswers.size() == identifiers.size()){
				updateFieldAppearance();
			}
		}
	}

	private void addRankingClearAnswerEvent() {
		clearAnswerButton.setOnClickListener(v -> {
			clearRankingAnswers();
			clearFocusFromCurrentEditText();
		});
	}

	private void addRankingOptions() {
		// Rebuilding from scratch keeps itemValueViews indices aligned with identifiers after a
		// repeated createView.
		optionsContainer.removeAllViewsInLayout();
		itemValueViews.clear();
		for (int i = 0; i < identifiers.size(); i++) {
			View viewItem = layoutInflater.inflate(R.layout.ttranking_list_item, null);

			LinearLayout itemValueContainer = viewItem.findViewById(R.id.rankingItemValueContainer);
			// The tag carries the row index, which the listener passes to the action as the row
			// position.
			itemValueContainer.setTag(i);
			if (getSectionField().isEditable()) {
				itemValueContainer.setOnClickListener(v -> {
					int position = (int) v.getTag();
					new ActionTTRankingListShowListData(TTRankingList.this, position).executeOnCurrentThread();
					clearFocusFromCurrentEditText();
				});
			}

			TextView itemDescription = viewItem.findViewById(R.id.rankingItemDescription);
			itemDescription.setText(descriptions.get(i));

			TextView itemValue = viewItem.findViewById(R.id.rankingItemValue);
			itemValueViews.add(itemValue);

			optionsContainer.addView(viewItem);
		}
	}

	public boolean hasMaximumSize() {
		return getSectionField().getFieldSize() > 0;
	}

	/**
	 * Uses the field size when it is positive, otherwise the number of alternatives; a size of 0
	 * with 4 alternatives gives 4.
	 */
	public int getMaxSize() {
		if (hasMaximumSize()) {
			return getSectionField().getFieldSize();
		}
		return identifiers.size();
	}

	private void clearRankingAnswers() {
		// Before the view exists, itemValueViews is empty and the loop below would fail.
		if (!isComponentViewCreated()) {
			return;
		}

		selectedAnswers.clear();
		clearAnswerButton.setVisibility(View.INVISIBLE);

		for (int i = 0; i < identifiers.size(); i++) {
			itemValueViews.get(i).setText("");
			// Resetting alpha undoes the dimming from updateFieldAppearance.
			itemValueViews.get(i).setAlpha(1);
		}
	}

	/**
	 * Keeps each alternative at no more than one rank. The break stops iteration right after the
	 * remove, which would otherwise make the keySet iterator throw.
	 */
	private void removeCurrentAnswer(SimpleModel simpleModel) {
		if (selectedAnswers.containsValue(simpleModel)) {
			for (Integer key : selectedAnswers.keySet()) {
				if (simpleModel.equals(selectedAnswers.get(key))) {
					selectedAnswers.remove(key);
					break;
				}
			}
		}
	}

	/**
	 * Only writes labels for ranked rows, so callers clear old labels first. A rank key of 0 is
	 * shown as "1".
	 */
	private void setRankingAnswers() {
		if(!isComponentViewCreated() || selectedAnswers.size() <= 0){
			return;
		}
		clearAnswerButton.setVisibility(View.VISIBLE);
		for (Integer key : selectedAnswers.keySet()) {
			for (int i = 0; i < identifiers.size(); i++) {
				if (selectedAnswers.get(key).getAlternativeId().equals(identifiers.get(i))) {
					itemValueViews.get(i).setText(String.valueOf(key + 1));
					break;
				}
			}
		}
	}

	private void updateFieldAppearance(){
		for (int i = 0; i < identifiers.size(); i++) {
			itemValueViews.get(i).setAlpha(0.5f);
		}
	}

    public TreeMap<Integer, SimpleModel> getAnswers(){
		return this.selectedAnswers;
	}

	public List<String> getObjectsIds() {
		return objectsIds;
	}

	public List<String> getIdentifiers() {
		return identifiers;
	}

	public List<String> getDescriptions() {
		return descriptions;
	}

	/**
	 * Needs at least one answer. With a minimum set, it is partial while below that minimum. With
	 * only a maximum set, it is never partial. Otherwise it is partial while fewer than all
	 * alternatives are ranked; for example, 2 of 4 returns true.
	 */
	@Override
	public boolean isComponentPartiallyFilled() {
		if(selectedAnswers.size() > 0){
			if(getSectionField().getFieldSizeMinimum() > 0){
				return getSectionField().getFieldSizeMinimum() > selectedAnswers.size();
			}
			if(this.hasMaximumSize()){
				return false;
			}
			return identifiers.size() > selectedAnswers.size();
		}
		return false;
	}

	@Override
	public void loadAvailableElements() {
		ListableObject dsObjectData = getDataSource().getBufferedData().toListableObject();
		// A null conversion becomes an empty ListableObject, giving empty lists and no rows.
		if (dsObjectData == null) {
			dsObjectData = new ListableObject();
		}

		DatasetColumnOrderOrShuffleOnListFieldManager orderManager = new DatasetColumnOrderOrShuffleOnListFieldManager(sectionField, dsObjectData.getListIdentifiers(), dsObjectData.getListValues(), dsObjectData.getListObjectIds(), dsObjectData.getOrderColumnValues(), dsObjectData.getExternalValuesList());
		orderManager.doOrder();
		this.identifiers = orderManager.getOrderedIdentifiers();
		this.descriptions = orderManager.getOrderedValues();
		this.objectsIds = orderManager.getOrderedObjectsIds();
		// A fresh map drops any previous ranking.
		this.selectedAnswers = new TreeMap<>();
	}
	
	@Override
	public void onFinishLoadDataFromRefreshBufferedData() {
		// Do nothing
	}

	@Override
	public String getAnswer() {
		return "";
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public List<SimpleModel> getAnswerListValue() {
		List<SimpleModel> simpleModels = new ArrayList<>(selectedAnswers.size());
		simpleModels.addAll(selectedAnswers.values());
		return simpleModels;
	}

	@Override
	public void setAnswer(String answerValue) throws FieldManipulationException {
		// nothing to do
	}

	@Override
	public void setAnswer(String answerValue, String externalValue, List<SimpleModel> listValue) throws FieldManipulationException {
		// An empty list leaves the current ranking as it is. List index i becomes rank i, shown as
		// i + 1.
		if (listValue.size() > 0) {
			clearRankingAnswers();
			selectedAnswers.clear();
			for (int i = 0; i < listValue.size(); i++) {
				selectedAnswers.put(i, listValue.get(i));
			}
			setRankingAnswers();
			// The clear above undid the dimming, so a full ranking is dimmed again.
			if (isComponentViewCreated()) {
				checkNeedToChangeAppearance();
			}
		}
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
		// Nothing to do
	}

	/**
	 * answerPosition is the row index and answerIndex is the zero-based rank. If A holds rank 0
	 * and B is given rank 0, A's row is blanked and B's row shows "1".
	 */
	public void setAnswerOnSelectRankingValue(int answerPosition, int answerIndex, SimpleModel selectedItem) {

		// Removing the item's old rank first keeps it from holding two ranks when it moves.
		removeCurrentAnswer(selectedItem);
		SimpleModel displaced = selectedAnswers.put(answerIndex, selectedItem);
		if (displaced != null) {
			int displacedPosition = identifiers.indexOf(displaced.getAlternativeId());
			if (displacedPosition >= 0) {
				itemValueViews.get(displacedPosition).setText("");
			}
		}
		itemValueViews.get(answerPosition).setText(String.valueOf(answerIndex + 1));
		clearAnswerButton.setVisibility(View.VISIBLE);

		// Appearance is updated before listeners are told of the change.
		checkNeedToChangeAppearance();
		notifyValueChangedByUser();
		notifyValueChanged(true);

	}

	@Override
	public boolean isMediaType() {
		return false;
	}
}
