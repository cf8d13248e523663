/*
 * Two elements are equal only when both internal and external values match; hashCode uses the
 * internal value alone, which stays consistent because equal elements share it.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;

public class ActivityListContentElement extends SimpleModel {
	@Override
	public boolean equals(Object b) {
		if (!(b instanceof ActivityListContentElement)) {
			return false;
		}

		if (b == this) {
			return true;
		}

		ActivityListContentElement bSimpleModel = (ActivityListContentElement) b;
		return bSimpleModel.getInternalValue().equals(this.getInternalValue()) && bSimpleModel.getExternalValue().equals(this.getExternalValue());
	}

	@Override
	public int hashCode() {
		return this.getInternalValue().hashCode();
	}
}
