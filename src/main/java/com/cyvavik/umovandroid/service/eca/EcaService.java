package com.cyvavik.umovandroid.service.eca;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.business.HttpClientImpl;
import com.cyvavik.umovandroid.eca.business.LocalConnectorAdapterImpl;
import com.cyvavik.umovandroid.eca.business.LocalTaskImpl;
import com.cyvavik.umovandroid.eca.business.RemoteConnectorAdapterImpl;
import com.cyvavik.umovandroid.eca.context.input.InputContextManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.Service;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

/**
 * Calls a single connector outside the event flow (list data sources and connector operands) and
 * gives the values that the connectors' hash tokens stand for.
 */
public class EcaService extends Service {
    /**
     * Connector type characters, as the connector engine reads them.
     */
    public static final char CONNECTOR_TYPE_REMOTE = '1';
    public static final char CONNECTOR_TYPE_LOCAL = '2';

    public EcaService(Context context) {
        super(context);
    }

    /**
     * Builds the input context of the current execution for the connector, runs the connector on
     * the calling thread and returns its result once the connector has answered. It is meant for
     * callers that already run off the main thread.
     */
    public Result callAsynchronousConnector(ConnectorImpl connector, TaskExecutionManager taskExecutionManager) {
        EcaManager ecaManager = new EcaManager(getContext());
        EcaContext ecaContext = ecaManager.createEcaContext(getServiceProvider().getService(AgentService.class), taskExecutionManager,
                getServiceProvider().getService(CustomThemeService.class), getServiceProvider().getService(SystemParametersService.class));

        EcaEvent ecaEvent = new EcaEvent();
        ecaEvent.setDescription(connector.getDescription());

        InputContextManager inputContextManager = new InputContextManager(getContext());
        InputContext inputContext = inputContextManager.createInputContextWithoutEntryParameters(ecaEvent, ecaContext);
        inputContextManager.populateInputContextEntriesByConnectorDependencies(connector, inputContext, ecaContext, null);

        ConnectorAdapter connectorAdapter = createConnectorAdapter(connector);
        connectorAdapter.run(inputContext);
        return connectorAdapter.getResult();
    }

    /**
     * Field alternative id to answer, for the numeric and text answers of the current activity
     * historical on the default item and the current item.
     */
    public Map<String, String> createMapForHashTokenParsing(TaskExecutionManager taskExecutionManager) {
        Map<String, String> values = new HashMap<>();

        List<FieldHistorical> fieldHistoricals = getServiceProvider().getService(FieldHistoricalService.class)
                .retrieveFieldHistoricalsForEcaHashParsing(taskExecutionManager.getCurrentActivityHistorical(),
                        taskExecutionManager.getCurrentItem()).getQueryResult();
        if (fieldHistoricals == null) {
            return values;
        }

        for (FieldHistorical fieldHistorical : fieldHistoricals) {
            String alternativeId = fieldHistorical.getFieldAlternativeId();
            if (!TextUtils.isEmpty(alternativeId)) {
                values.put(alternativeId, fieldHistorical.getValue());
            }
        }
        return values;
    }

    private ConnectorAdapter createConnectorAdapter(ConnectorImpl connector) {
        Character type = connector.getType();
        if (type != null && type == CONNECTOR_TYPE_LOCAL && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            return new LocalConnectorAdapterImpl(connector, new LocalTaskImpl(activity), activity, false);
        }
        return new RemoteConnectorAdapterImpl(connector, new HttpClientImpl(getContext(), ""), getContext(), false);
    }
}
