/*
 * Reorders the parallel identifier, value, object id and grid row lists of a list field, either by
 * shuffling or by sorting. doOrder zips the lists index by index into CodeAndDescription entries,
 * shuffles or sorts them, then clears and refills the caller's lists in place, so the getters
 * return the very lists passed to the constructor, now reordered. orderColumnValues is read for
 * sorting but not rebuilt.
 */
package com.cyvavik.umovandroid.component;

import android.util.Log;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.model.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatasetColumnOrderOrShuffleOnListFieldManager {
	
	public final Field field;
	public final List<String> identifiers;
	public final List<String> values;
	public final List<String> objectIds;
	public final List<String> orderColumnValues;
	public final List<List<String>> gridRowValuesList;
	
	public DatasetColumnOrderOrShuffleOnListFieldManager(Field field, List<String> identifiers, List<String> values, List<String> objectIds, List<String> orderColumnValues, List<List<String>> gridRowValuesList) {
		this.field = field;
		
		this.identifiers = identifiers;
		this.values = values;
		this.objectIds = objectIds;
		this.orderColumnValues = orderColumnValues;
		this.gridRowValuesList = gridRowValuesList;
	}
	
	public void doOrder() {
	
		// Only list data of type "C" or shuffled lists are reordered
		OperandParser opParser = new OperandParser(UMovApplication.getInstance(), null);
		// Skips all work unless the list data's operand type is C or the field is marked for
		// shuffling; the lists then keep their given order.
		if (!opParser.parseOperandDescriptor(field.getListData()).getType().equals("C") && !field.isShuffleListField()) {
			return;
		}
		
		List<CodeAndDescription> finalOrdered = new ArrayList<CodeAndDescription>(identifiers.size());
		// Join all data in a list we can order
		for (int i = 0; i < identifiers.size(); i++) {
			// identifiers sets the entry count; each other list must hold at least as many items,
			// or get throws IndexOutOfBoundsException.
			String thisIdentifier = identifiers.get(i);
			String thisValue = values.get(i);
			String thisObjectId = objectIds.get(i);
			String orderColumnValue = orderColumnValues.get(i);
			List<String> externalValues = gridRowValuesList.get(i);
			
			finalOrdered.add(new CodeAndDescription(field, thisIdentifier, thisValue, thisObjectId, orderColumnValue, externalValues));
		}

		// Now we can order this list
		try {
			shuffleOrSortList(finalOrdered);
		} catch (Exception e) {
			// A failed sort is only logged; the lists are still rebuilt from finalOrdered.
			Log.e("uMov", e.toString());
		}

		identifiers.clear();
		values.clear();
		objectIds.clear();
		gridRowValuesList.clear();
		// Recreate lists now ordered
		for (CodeAndDescription cod : finalOrdered) {
			identifiers.add(cod.getIdentifier());
			values.add(cod.getValue());
			objectIds.add(cod.getObjectId());
			gridRowValuesList.add(cod.getGridRowValues());
		}
	}


	private void shuffleOrSortList(List<CodeAndDescription> finalOrdered) {
		// Shuffling takes precedence over sorting when the field is flagged for both.
		if(field.isShuffleListField()) {
			Collections.shuffle(finalOrdered);
		}
		else {
			Collections.sort(finalOrdered);
		}
	}
	
	
	public List<String> getOrderedIdentifiers() {
		return this.identifiers;
	}
	
	public List<String> getOrderedValues() {
		return this.values;
	}
	
	public List<String> getOrderedObjectsIds() {
		return this.objectIds;
	}
	
	public List<List<String>> getExternalValuesList() {
		return this.gridRowValuesList;
	}
	
}
