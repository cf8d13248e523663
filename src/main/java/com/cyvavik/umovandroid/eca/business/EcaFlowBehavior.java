package com.cyvavik.umovandroid.eca.business;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * How the flow that fired an event goes on once its connectors ran: EcaProcessResultManager
 * calls doActionFlow with the last result, and getAction gives the action that shows messages.
 */
public interface EcaFlowBehavior {

	void doActionFlow(Result result, boolean flag);

	LinkedAction getAction();
}
