/*
 * Offers a ranking element the positions that no other element has taken yet, and stores the one
 * picked as that element's answer. run builds the free positions as 1-based strings in values, and
 * onSelectItemAlertList turns the picked string back into a 0-based index. values must still hold
 * the list built by run when the selection arrives, since the callback indexes it by the shown
 * position.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTRankingList;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.Set;
import java.util.Vector;

public class ActionTTRankingListShowListData extends ActionBehavior {

	private final TTRankingList rankingListComponent;
	private final int elementIndex;
	/**
	 * Written by run and read later by the selection callback, so the entry at a shown position is
	 * the rank string displayed there.
	 */
	private Vector values;
	
	public ActionTTRankingListShowListData(TTRankingList rankingListComponent, int elementIndex) {
		super(ViewController.getCurrentActivity(), false);
		this.rankingListComponent = rankingListComponent;
		this.elementIndex = elementIndex;
	}

	public void run() {
		this.rankingListComponent.getIdentifiers();
		
		Set<Integer> answeredIndexes = this.rankingListComponent.getAnswers().keySet();
		
		int listSize = this.rankingListComponent.getMaxSize();
		values = new Vector(listSize);
		// Only positions without an answer are offered; with max size 4 and answers at indexes 0
		// and 2, values becomes "2", "4".
		for(int i=0; i < listSize; i++){
			if(!answeredIndexes.contains(i)){
				values.add(String.valueOf(i+1));
			}
		}

		// With every position taken, no list is shown and the result carries only the section-full
		// message.
		if(values.isEmpty()){
			getResult().setMessage(getActivity().getString(R.string.rankingSectionFullFilled));
		}else{
			setGravityDescriptionAsCenterOnListOptions(true);
			this.showListData(rankingListComponent.getSectionField().getDescription(), null, values, false, true);
		}
	}
	
	@Override
	public void onSelectItemAlertList(Object object, final int position) {
		
		final SimpleModel alternative = new SimpleModel();
		alternative.setObjectId(this.rankingListComponent.getObjectsIds().get(this.elementIndex));
		alternative.setAlternativeId(this.rankingListComponent.getIdentifiers().get(this.elementIndex));
		alternative.setExternalValue(this.rankingListComponent.getDescriptions().get(this.elementIndex));
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The position picked is an index into values, not the rank itself: picking
				// position 1 of "2", "4" reads "4" and stores index 3.
				int answeredIndex = Integer.parseInt((String)values.get(position)) - 1;
				rankingListComponent.setAnswerOnSelectRankingValue(elementIndex, answeredIndex, alternative);
			}
		});
		
	}
	
}
