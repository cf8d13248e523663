/*
 * Fills in TTList's hooks with fixed results: false for media type, null for both answers, and
 * empty bodies for the loading callback and both setters, so restored instances carry only the
 * state TTList reads from the parcel.
 */
package com.cyvavik.umovandroid.component;

import android.os.Parcel;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

// Concrete list component used only to restore list components from a Parcel
@SuppressWarnings("rawtypes") 
public final class StubTTList extends TTList {
	
	public StubTTList(Parcel in) {
		super(in);
	}	
	
	@Override
	public final boolean isMediaType() {
		return false;
	}

	@Override
	public final String getAnswer() {
		return null;
	}

	@Override
	public final String getAnswerExternalValue() {
		return null;
	}

	@Override
	public final void onFinishLoadDataFromRefreshBufferedData() { }
	
	@Override
	public final void setAnswer(String data) throws FieldManipulationException { }
	
	@Override
	public final void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
	}	
}
