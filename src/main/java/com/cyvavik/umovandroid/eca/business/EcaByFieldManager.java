/*
 * Runs the ECA flow for one field instead of looking up configured events and actions. The single
 * event wraps the platform event and the field, and the single action wraps the field. Every
 * connector that is found gets entryParameter as its free entry parameter. Both run overloads end
 * in the base run with a new EcaByFieldPlatformEvent, so the base class drives the path through
 * these overrides.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.Action;

import com.cyvavik.umovandroid.eca.event.EcaByFieldPlatformEvent;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.eca.ActionByField;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaByFieldEvent;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.eca.ConnectorService;

import java.util.ArrayList;

public class EcaByFieldManager extends EcaManager {

    public final Field field;
    public final String entryParameter;

    public EcaByFieldManager(Context appContext, Field field, String entryParameter) {
        super(appContext);
        this.field = field;
        this.entryParameter = entryParameter;
    }

    @Override
    public boolean canExecuteEvents(EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext) {
        // Always true, so the base class's activity-task check is skipped and the event runs even
        // when there is no current activity task.
        return true;
    }

    @Override
    public DataResult<ActionImpl> getActionsByEvent(EcaEvent ecaEvent) {
        // The success result holds one ActionByField, so the base executeEvent does not take its
        // no-actions path.
        ArrayList actionsByField = new ArrayList<>();
        actionsByField.add(new ActionByField(field));
        return new DataResult<>(true, null, actionsByField);
    }

    @Override
    public ConnectorImpl getConnectorByAction(Action action, ConnectorService connectorService) {
        ConnectorImpl connector = getSuperConnectorByAction(action, connectorService);
        // A missing connector stays null, so the base class still throws its connector-not-found
        // exception.
        if (connector != null) {
            connector.setEntryParameterFree(entryParameter);
        }
        return connector;
    }

    @Override
    public DataResult<EcaEvent> getEventsByEcaPlatformEvent(EcaPlatformEvent ecaPlatformEvent) {
        ArrayList ecaEvents = new ArrayList<>();
        ecaEvents.add(new EcaByFieldEvent(ecaPlatformEvent, field));
        return new DataResult<>(true, null, ecaEvents);
    }

    /**
     * Gives access to the base lookup while getConnectorByAction is overridden here.
     */
    public ConnectorImpl getSuperConnectorByAction(Action action, ConnectorService connectorService) {
        return super.getConnectorByAction(action, connectorService);
    }

    public void run(Activity activity) {
        super.run(new EcaByFieldPlatformEvent(), activity);
    }

    // The given platform event is ignored; this manager always runs its own by-field event
    @Override
    public void run(EcaPlatformEvent ecaPlatformEvent, Activity activity) {
        run(activity);
    }
}
