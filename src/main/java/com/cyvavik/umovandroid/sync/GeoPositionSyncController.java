/*
 * Sends the device's stored geo-position history to a server address taken from system parameters,
 * and deletes the sent records only when the server reports success. sync() builds the payload
 * through GeoPositionHistoricalSync, keeps the ids of the records it included, posts the payload
 * through a new HttpConnector and parses the reply. A feature toggle picks the URL route and
 * decides whether an auth-token header is sent. The Gson builder and history service setters must
 * be called before sync(), because the payload builder is handed whatever those fields hold.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.historical.GeoPositionHistoricalSync;

public class GeoPositionSyncController {

    public final Context context;
    public final Agent agent;
    public final FeatureToggle featureToggle;

    public GeoPositionHistoricalService geoPositionHistoricalService;
    public GsonBuilder gsonBuilder;

    /**
     * Ids of the records in the last generated payload, as returned by GeoPositionHistoricalSync.
     * clearCurrentData deletes exactly these after a success reply, so they must not change
     * between sending and reading the reply.
     */
    public String ids;

	@SuppressWarnings("unused")
	private void setErrorMessage(String string) {


	}

	/**
	 * The agent and feature toggle are read once here, so toggle or login changes made later are
	 * not seen by this instance.
	 */
	public GeoPositionSyncController(Context context) {
		this.context = context;
		AgentService agentService = new AgentService(context);
		agent = agentService.getCurrentAgent();
		this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
	}

	public void setGsonBuilder(GsonBuilder gsonBuilder) {
		this.gsonBuilder = gsonBuilder;
	}

	public void setGeoPositionHistoricalService(GeoPositionHistoricalService geoPositionHistoricalService) {
		this.geoPositionHistoricalService = geoPositionHistoricalService;
	}

	public void sync() {
		// Locks on the class object rather than the instance, so every controller in the process
		// runs one sync at a time and two runs cannot send and delete the same history records.
		synchronized (this.getClass()) {
			String data = this.generateData();
			SystemParametersService systemParametersService = new SystemParametersService(context);
			SystemParameters systemParameters = systemParametersService.getSystemParameters();
			String urlConnection  = systemParameters.getUrlGeoPosition();

			// Nothing is sent if either the configured URL or the payload is empty. The ids were
			// still refreshed by generateData, but nothing is deleted because no reply is read.
			if (!urlConnection.isEmpty() && !data.isEmpty())
			{
				urlConnection = this.createConnectionUrl(urlConnection);

				this.makeConnection(urlConnection, data);
			}
		}
	}

	private String createConnectionUrl(String url) {
	    final StringBuilder connectionUrl = new StringBuilder(url);

		if (!url.endsWith("/")){
			connectionUrl.append('/');
		}
		createRouteOfUrl(connectionUrl);

		return connectionUrl.toString();
	}

	private void createRouteOfUrl(StringBuilder connectionUrl){
        if (this.featureToggle.isEnableSyncGpsUsingLoginRoute()) {
            connectionUrl.append("age_codigo/")
                    .append(this.agent.getLogin())
                    .append("/")
                    .append("android")
                    .append("/")
                    .append("10.45");
        } else {
            connectionUrl.append("android")
                    .append("/")
                    .append("10.45");
        }
    }

	private String generateData() {
		GeoPositionHistoricalSync sync = new GeoPositionHistoricalSync(context);
		sync.setGsonBuilder(gsonBuilder);
		sync.setGeoPositionHistoricalService(geoPositionHistoricalService);

		String data = sync.generateRecordsData();

		this.setIds(sync.getIds());

		return data;
	}

	private void makeConnection(String url, String data)
	{
		HttpConnector connector= new HttpConnector(this.context);
		connector.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		// On the login route the agent is identified by the path, so the auth-token header is sent
		// only on the other route.
		if(!this.featureToggle.isEnableSyncGpsUsingLoginRoute()) {
            connector.addRequestProperty("auth-token", this.agent.getToken());
        }
		// The payload is sent as raw bytes with no form encoding. A fresh connector is used for
		// each call, so headers from earlier calls never carry over.
		HttpConnectorResult result = connector.connectWithoutEncodingData(url,data);
		if (result.isSuccess())
		{
			this.readServerResponse(result.getReceivedDataAsString());

		}
		else
		{
			this.setErrorMessage(LanguageService.getValue(this.context, "geoPosition.error.makeConnection"));
		}
	}

	private void manageServerResponse(boolean isSuccessResponse, String message){
	    if (isSuccessResponse) {
            this.clearCurrentData();
        }
    }

	/**
	 * The reply is expected as "status|message", and only the text before the first pipe counts as
	 * the status. "S|ok" deletes the sent records, "E|fail" keeps them, and a reply with no pipe
	 * is only logged.
	 */
	private void readServerResponse(String result) {
		Log.i("MobileApp", "GeoPosition server response: " + result);

		if (result.indexOf('|') != -1){
			String status = result.substring(0,result.indexOf('|'));
			String message = result.substring(result.indexOf('|') + 1);
			this.manageServerResponse(status.equals("S"), message);
		}
	}

	/**
	 * This uses its own service instance rather than the injected one, and deletes by the id
	 * string captured during generateData.
	 */
	private void clearCurrentData() {
        GeoPositionHistoricalService service = new GeoPositionHistoricalService(this.context);
        service.deleteByIds(this.ids);
    }

    private void setIds(String ids) {
        this.ids = ids;
    }
}
