package br.com.alrorel.umov.eca.action;

import br.com.alrorel.umov.eca.connector.Action;

import java.util.Comparator;

/**
 * Orders actions by ascending execution order. A null order throws NullPointerException.
 */
public final class ActionOrderComparator implements Comparator{

    @Override
    public final int compare(Object obj, Object other) {
        Action action = (Action) obj;
        Action otherAction = (Action) other;
        if (action.getExecutionOrder().intValue() < otherAction.getExecutionOrder().intValue()) {
            return -1;
        }
        // Equal orders compare as 0, and the stable Collections.sort then keeps their list order.
        return (action.getExecutionOrder().intValue() <= otherAction.getExecutionOrder().intValue()) ? 0 : 1;
    }
}
