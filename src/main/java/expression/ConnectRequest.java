package expression;

/**
 * Marker for the strategies that regroup nodes of an expression tree (see
 * ExpressionTree.replacePriorityOperationsWithNewBranches).
 */
public interface ConnectRequest {
}
