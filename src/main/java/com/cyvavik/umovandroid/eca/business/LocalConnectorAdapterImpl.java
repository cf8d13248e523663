/*
 * Passes a connector and its LocalTaskImpl to the base LocalConnectorAdapter and adds optional
 * logging of the request input, while output logging does nothing.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.LocalConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.util.UMovUtils;

public class LocalConnectorAdapterImpl extends LocalConnectorAdapter {
	
	public final Context appContext;
	public final boolean logEnabled;
	
	public LocalConnectorAdapterImpl(Connector aConnector, LocalTaskImpl task, Context context, boolean enableLog){
		super(aConnector, task);
		
		this.appContext = context;
		this.logEnabled = enableLog;
	}	
	
	@Override
	public void logOut(Result result) {
	}
	
	@Override
	public void logIn(InputContext context) {
		if(this.logEnabled){
			// The inherited serializedInput is written under one fixed file name, so every logged
			// call targets the same file. The context argument is not used.
			UMovUtils.writeFile("LocalConnectorAdapterImplLogIn.xml", serializedInput, this.appContext);
		}
	}

}
