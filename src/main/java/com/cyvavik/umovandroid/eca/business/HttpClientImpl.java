/*
 * Sends a connector's HTTP POST through HttpConnector, choosing between two request styles and
 * retrying failed attempts. The connector, the target set by go and the timeout must all be set
 * before doPost, which reads them. For most connectors the form value is posted as text/plain,
 * with an authorization-code header from AuthService and credential headers taken from the
 * connector's JSON authentication data. When SearaService calls for it, a JWT header is added
 * instead and a rewritten URL is called without the form body. The last attempt's code and body
 * become the ConnectorResponse.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.eca.AuthorizationData;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SearaService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;

import me.zenromex.auth.client.model.LoginResponse;

/**
 * Implementation of {@link HttpClient} that will perform the HTTP calls for
 * Connectors invoking URLs.
 * 
 */
public class HttpClientImpl implements HttpClient {

	public String url;

	public Integer timeout;

	public final String encoding;

	public final Context context;
    
	public Connector connector;

	/**
	 * Constructor of the HttpClientImpl object.
	 * 
	 * @param context
	 *            the Context for the parameters involved
	 * @param encoding
	 *            the Encoding of the implementation
	 */
	public HttpClientImpl(Context context, String encoding) {
		this.context = context;
		this.encoding = encoding;
	}
	
	/**
	 * Gets the proxy authorization code for the current agent's token. It returns an empty string
	 * when there is no connector, the connector does not ask for a code, or the login call fails
	 * or gives no code; doPost then leaves out the Authorization header.
	 */
	private String getAuthorizationCode() {
		if(this.connector == null){
			return "";
		}
		
		if(!this.connector.isUseAuthorizationCode()){
			return "";
		}
		
		AgentService agentService = new AgentService(this.context);
		Agent currentAgent = agentService.getCurrentAgent();
		
		AuthService authService = new AuthService(this.context);
		LoginResponse response = authService.getAuthorizationCodeForProxyConnector(currentAgent.getToken());
		
		if(response == null || !response.isSuccess()){
			return "";
		}
		
		if(response.getAuthorizationCode() == null){
			return "";
		}
		
		return response.getAuthorizationCode();
	}
	
	/**
	 * Parses the connector's authentication data as JSON with Gson. Missing data or any parse
	 * exception yields null, so malformed data means no credential headers are sent.
	 */
	private AuthorizationData getAuthorizationData(){
		if(this.connector == null){
			return null;
		}
    	
    	if(TextUtils.isEmpty(this.connector.getAuthenticationData()))
    	{
    		return null;
    	}
    	
    	try{
        	Gson gson = new Gson();
        	return gson.fromJson(this.connector.getAuthenticationData(), AuthorizationData.class);
    	}catch(Exception exc){
    		return null;
    	}
	}

	@Override
	public HttpClient accepting(String value) {
		return this;
	}

	@Override
	public ConnectorResponse doPost(Form param) throws TimeoutException, NotFoundURIException {
		ConnectorResponse connectorResponse = new ConnectorResponse();
    	
		// Permits all operations for the calling thread, so the blocking network call below is not
		// rejected by StrictMode if doPost runs on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		
		Connector cConector = this.getConnector();
		// The retry number is the attempt budget. With 3, repeated failures try at 3, 2 and 1 and
		// stop at 0, which is three attempts. With 0, one attempt is still made because the loop
		// runs at least once.
		int retry = cConector.getRetryNumber();
		
		HttpConnectorResult httpConnectorResult;
		
		do {
			// A new HttpConnector is built for every attempt, and UTF-8 is used when no encoding
			// was given.
			HttpConnector conn = new HttpConnector(this.context, this.timeout);
			if (TextUtils.isEmpty(this.encoding)) {
				conn.setEncoding("UTF-8");
			} else {
				conn.setEncoding(this.encoding);
			}
			
            SearaService searaService = new SearaService(this.context);
            
            if(searaService.mustCallSearaDataProvider(cConector)){
            	//Seara Data Provider
            	searaService.addJwtTokenAsConnectionHeader(conn);
            	
            	String versionUrlParameterToAdd = searaService.getUrlWithDataProviderParameters(this.url);
            	
            	// This branch sends an empty body through the two-argument connect, so neither the
            	// form value nor this.timeout reaches it.
            	httpConnectorResult = conn.connect(versionUrlParameterToAdd, "");
            }else{
				conn.addRequestProperty("Content-Type", "text/plain");
			
				String authorizationCode = getAuthorizationCode();
				if(!TextUtils.isEmpty(authorizationCode)){
					conn.addRequestProperty("Authorization", authorizationCode);
				}

                AuthorizationData authorizationData = getAuthorizationData();
                if(authorizationData != null){

                    if(!TextUtils.isEmpty(authorizationData.getUrl()))
                    {
                        // Header names come from the authentication data itself, and each header
                        // is added only when its value is non-empty.
                        conn.addRequestProperty(authorizationData.getHeaderUrlNameParameter(), authorizationData.getUrl());
                    }

                    if(!TextUtils.isEmpty(authorizationData.getUser())) {
						conn.addRequestProperty(authorizationData.getHeaderUserNameParameter(), authorizationData.getUser());
					}

                    if(!TextUtils.isEmpty(authorizationData.getPassword())) {
						conn.addRequestProperty(authorizationData.getHeaderPasswordNameParameter(), authorizationData.getPassword());
					}
                }
            	
            	// this.timeout is unboxed here, so setTimeout must have been given a non-null
            	// value before a non-Seara post.
            	httpConnectorResult = conn.connect(this.url, param.getValue(),
					this.timeout.intValue(), false);
			}

            if(!httpConnectorResult.isSuccess() && retry>0){
            	retry--;
            }else{
            	break;
            }
            
		} while (retry>0);
		
		// Any failure left after the retries, whatever its cause, is raised as
		// NotFoundURIException.
		if(!httpConnectorResult.isSuccess()){
			throw new NotFoundURIException();
		}
		
		connectorResponse.setStatus(httpConnectorResult.getResponseCode());
		connectorResponse.setContent(httpConnectorResult.getReceivedDataAsString());

		return connectorResponse;
	}

	@Override
	public HttpClient go(String uri) throws InvalidURIException {
		// Rejects a null or empty URI and keeps it for doPost, returning this so calls can be
		// chained.
		if (TextUtils.isEmpty(uri)) {
			throw new InvalidURIException();
		}
		this.url = uri;
		return this;
	}

	@Override
	public void setTimeout(Integer millis) {
		this.timeout = millis;
	}

	@Override
	public void setConnector(Connector aConnector) {
		
		this.connector = aConnector;
	}

	@Override
	public Connector getConnector() {
		
		return this.connector;
	}

}
