/*
 * Runs the ECA library's action processing through the remote-connector action manager, but
 * answers its local-connector lookup with a LocalConnectorAdapterImpl over a LocalTaskImpl bound
 * to the activity.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

import java.util.List;

public class ActionManagerImpl extends RemoteConnectorsActionManagerImpl {

    public final Activity activity;

    public ActionManagerImpl(InputContext inputContext, List<Action> actions, Activity activity) {
        super(inputContext, actions, activity, "");
        this.activity = activity;
    }

    @Override
    public ConnectorAdapter getLocalConnector(Connector connector) {
        // A new data source and adapter are built on every call, both tied to the activity kept at
        // construction.
        LocalTaskImpl localTaskDataSource = new LocalTaskImpl(activity);
        return new LocalConnectorAdapterImpl(connector, localTaskDataSource, activity, false);
    }
}
