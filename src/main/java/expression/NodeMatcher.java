package expression;

import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;

/**
 * Predicate over expression tree nodes.
 */
public interface NodeMatcher {

    /**
     * @param node candidate expression node
     *
     * @return true when the node satisfies this matcher criterion
     */
    boolean matches(ExpressionTreeNode node);
}
