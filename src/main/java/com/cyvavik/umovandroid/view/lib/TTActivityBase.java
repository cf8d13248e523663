package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * What both base activities (TTActivity and TTActionBarActivity) give to the application, the
 * linked actions and the connector flow.
 */
public interface TTActivityBase {

	/**
	 * The screen's own setup; the base activities' onCreate hands over to it through
	 * UMovApplication.doOnCreateBusinessOrResetApplication.
	 */
	void onCreateBusiness(Bundle savedInstanceState);

	Activity getActivity();

	Handler getHandler();

	UMovApplication getUMovApplication();

	boolean mustFinishWhenStartAnotherActivity();

	boolean isExecuteActionFlowAfterBackFromConnectorApplication();

	void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication);

	void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior);

	void clearEcaExecution();
}
