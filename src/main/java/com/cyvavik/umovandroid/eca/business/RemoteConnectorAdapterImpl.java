/*
 * Passes a connector and its HttpClient to the base RemoteConnectorAdapter and adds optional
 * logging of the request input, while output logging does nothing.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.RemoteConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.http.HttpClient;

import com.cyvavik.umovandroid.util.UMovUtils;

public class RemoteConnectorAdapterImpl extends RemoteConnectorAdapter {
	
	public final Context appContext;
	public final boolean logEnabled;
	
	public RemoteConnectorAdapterImpl(Connector aConnector, HttpClient httpClient, Context context, boolean enableLog){
		super(aConnector, httpClient);
		
		this.appContext = context;
		this.logEnabled = enableLog;
	}	

	@Override
	public void logOut(Result result) {
	}

	@Override
	public void logIn(InputContext context) {
		
		if(this.logEnabled){
			// The inherited serializedInput goes to one fixed file name, so every logged call
			// targets the same file. RemoteConnectorsActionManagerImpl creates this adapter with
			// logging off.
			UMovUtils.writeFile("RemoteConnectorAdapterImplLogIn.xml", serializedInput, this.appContext);
		}
	}

}
