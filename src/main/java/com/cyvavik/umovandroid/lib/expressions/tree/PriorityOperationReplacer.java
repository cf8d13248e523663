/*
 * A member-less ConnectRequest passed into the tree's priority-operator rewrite.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import expression.ConnectRequest;

public final class PriorityOperationReplacer implements ConnectRequest {}
