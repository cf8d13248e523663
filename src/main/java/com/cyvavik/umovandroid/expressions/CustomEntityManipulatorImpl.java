package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * The custom entity manipulator a custom entity operand may be given; it reads entries the same
 * way as CustomEntityEntryManipulator.
 */
public class CustomEntityManipulatorImpl extends CustomEntityEntryManipulator {

	public CustomEntityManipulatorImpl(Context context, TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
	}
}
