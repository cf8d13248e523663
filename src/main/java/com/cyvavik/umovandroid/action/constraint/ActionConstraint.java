package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * A check that runs before an action; a result that is not validated keeps the action from
 * running (see ActionExecuter.executeConstraints).
 */
public interface ActionConstraint {
    ActionConstraintResult validate(LinkedAction action);
}
