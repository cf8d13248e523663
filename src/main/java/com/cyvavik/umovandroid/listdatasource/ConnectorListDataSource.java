/*
 * Builds a selection list from what an external connector returns. The connector id comes from the
 * first argument. getData looks the connector up, checks it with validateConnector, calls it
 * through the ECA service with the shared task execution manager and turns each returned entry
 * into a list item. A missing or rejected connector makes the list content wrap null instead of an
 * empty list.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.output.Entry;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaService;

public class ConnectorListDataSource extends ListDataSource
{
    public final TaskExecutionManager taskExecutionManager;
    public final ConnectorService connectorService;
    public final EcaService ecaService;

    public ConnectorListDataSource(final Context context, final TaskExecutionManager taskExecutionManager)
    {
        connectorService = new ConnectorService(context);
        this.taskExecutionManager = taskExecutionManager;
        ecaService = new EcaService(context);
    }

    @Override
    public long getCustomEntityId()
    {
        // Connector lists report no custom entity, so the id is always 0.
        return 0;
    }

    private ListableObject callConnector(final long connectorId)
    {
        final ConnectorImpl connector = connectorService.retrieveById(connectorId);

        if (validateConnector(connector))
        {
            return callConnector(connector);
        }
        else
        {
            // A missing or rejected connector gives null, which getData passes unchanged into the
            // list content.
            return null;
        }

    }

    private ListableObject callConnector(final ConnectorImpl connector)
    {
        Result result = ecaService.callAsynchronousConnector(connector, taskExecutionManager);
        return convertEcaResponseToListableObject(result, connector);
    }

    private ListableObject convertEcaResponseToListableObject(final Result result, final ConnectorImpl connector)
    {
        ListableObject listableObject = new ListableObject();

        for (int i = 0; i < result.getEntries().size(); i++)
        {
            final Entry entry = result.getEntries().get(i);

            // Each entry becomes an item whose identifier is the entry's internal value and whose
            // description is its value; the third field is left empty. For example, entries
            // ("7","Red") and ("9","Blue") give two items in that order.
            SimpleModel simpleModel = new SimpleModel(entry.getInternalValue(), entry.getValue(), "");
            listableObject.add(simpleModel);

        }
        return listableObject;
    }

    private boolean validateConnector(final ConnectorImpl connector)
    {
        if (connector != null)
        {
            final char returnType = connector.getReturnType();
            // Only a connector whose type is '1' and whose return type is 'L' is accepted; any
            // other combination returns false.
            return (connector.getType().charValue() == '1' && returnType == 'L');
        }
        else
        {
            return false;
        }
    }


    public long getConnectorId()
    {
        // The first argument holds the connector id as text; parseLong throws
        // NumberFormatException when it is not numeric.
        return Long.parseLong((String) getArgs().elementAt(0));
    }

    @Override
    public synchronized ActivityListContent getData()
    {
        return new ActivityListContent(callConnector(getConnectorId()));
    }
}
