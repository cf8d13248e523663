/*
 * Click listener that calls expandOrHide on the one ExpandableViewRelationship it was built with,
 * so each item card's header gets its own listener.
 */
package com.cyvavik.umovandroid.service.larepublica;

import android.view.View;

import com.cyvavik.umovandroid.model.larepublica.ExpandableViewRelationship;

public final class ExpandOrHideClickListener implements View.OnClickListener {
    private final ExpandableViewRelationship relationship;

    public ExpandOrHideClickListener(ExpandableViewRelationship relationship) {
        this.relationship = relationship;
    }

    @Override
    public final void onClick(View it) {
        this.relationship.expandOrHide();
    }
}
