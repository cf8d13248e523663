/*
 * Runs a connector by launching an Android component, using the connector's URI as the intent
 * action. setConnector and setContext are expected before execute. execute first checks that
 * something on the device can handle the intent, and if not it throws ApplicationNotFoundException
 * and shows a toast. Connectors with no return launch a component and return an empty response at
 * once. All others open ActivityLocalTask and block the calling thread until
 * ActivityLocalTaskSynchronizer publishes text, which processResult turns into the response.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.ApplicationNotFoundException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

import com.cyvavik.umovandroid.eca.ActivityLocalTaskSynchronizer;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.eca.ActivityLocalTask;

/**
 * Implementation of a local task handler for Connectors invoking local
 * applications.
 * 
 */
public class LocalTaskImpl extends LocalTask {

	public String context;
	public Connector connector;
	public final Activity activity;

	/**
	 * Constructor of the LocalTaskImpl object.
	 * 
	 * @param activity
	 *            the Activity being executed
	 */
	public LocalTaskImpl(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setConnector(Connector aConnector) {
		this.connector = aConnector;
	}

	@Override
	public void setContext(String aContext) {
		context = aContext;
	}

	@Override
	public ConnectorResponse execute() throws Exception {
		
		ConnectorResponse result = new ConnectorResponse();
		
		Intent intent = new Intent(connector.getUri());
		if (!verifyApplicationExists(activity, intent, connector)) {
			throw new ApplicationNotFoundException(connector.getCallErrorMessage());
		}
		
		if (connector.getReturnType().equals(ReturnType.NO_RETURN)) {
			intent.putExtra("context", context);
			// Access mode 0 starts an activity, 1 starts a service and 2 sends text. Any other
			// value launches nothing and still returns the empty response.
			if((connector.getAPKAccessMode()).intValue() == 0){
				activity.startActivity(intent);
				return result;
			}
			
			if((connector.getAPKAccessMode()).intValue() == 1){
				activity.startService(intent);
				return result;
			}
			
			if((connector.getAPKAccessMode()).intValue() == 2)
			{
				// The send intent carries the context string as its text and uses the connector's
				// free entry parameter as its MIME type, rather than reusing the URI intent.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, this.context);
				shareIntent.setType(connector.getEntryParameterFree());
				activity.startActivity(shareIntent);
				return result;
			}
			
			return result;
		}
		
		return executeActivityForResult(activity, connector, context);
	}

	private ConnectorResponse executeActivityForResult(Activity activity,
			Connector connector, String context) throws InterruptedException {
		
		Intent intent = new Intent(activity, ActivityLocalTask.class);
		intent.putExtra("uri", connector.getUri());
		intent.putExtra("context", context);
		
		// The shared flag is cleared before launching, so a result published by an earlier call is
		// not read as this call's result.
		ActivityLocalTaskSynchronizer.getInstance().published = false;
		activity.startActivity(intent);
		
        // Blocks until ActivityLocalTask publishes its result
        ActivityLocalTaskSynchronizer synchronizer = ActivityLocalTaskSynchronizer.getInstance();
        String returnText;
        
        synchronized (synchronizer) {
            while (!synchronizer.published) synchronizer.wait();
            returnText = synchronizer.getResult();
        }

		return processResult(returnText, connector);
	}

	private boolean verifyApplicationExists(Context context, Intent intent,
			final Connector connector) {
		boolean exists = UMovUtils.applicationExistsOnDevice(context, intent, connector.getAPKAccessMode());
		if (!exists) {
			// The toast is posted to the main looper so it is shown on the UI thread, whichever
			// thread execute runs on.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, connector.getCallErrorMessage(),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		return exists;
	}

	private ConnectorResponse processResult(String returnText, Connector connector) {
		ConnectorResponse result = new ConnectorResponse();

		// Empty text leaves both content and status unset. Otherwise the status is the connector's
		// successful return code, so a code of 200 gives status 200, while a non-numeric code
		// leaves the status unset.
		if (!TextUtils.isEmpty(returnText)) {
			result.setContent(returnText);
			try {
				result.setStatus(Integer.valueOf(String.valueOf(connector
								.getSuccessfulReturnCode())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
