/*
 * Drives an ECA run for a platform event on a TTActivityBase. run builds the shared ecaContext
 * from the current agent, task, activity task, theme and system parameters. It then looks up the
 * events configured for the platform event and executes the first eligible one. executeEvent loads
 * that event's actions and attaches each action's connector and input entries. It hands them to
 * ActionManagerImpl and passes the results to EcaProcessResultManager. When no event, action or
 * eligible event is found, the run ends in goAheadWithoutExecuteEvent, so the activity's flow
 * continues and its ECA execution is cleared.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.context.input.InputContextManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.eca.event.EcaSevenBoysDistribuidoraMaisNfeDemo;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.eca.ActionService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaEventService;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EcaManager {

    public final Context appContext;
    /**
     * Set by run and read by getActionsListToEcaLibrary, so the input entries depend on run having
     * been called first on this instance.
     */
    public EcaContext ecaContext;
    /**
     * Created lazily by getServiceProvider; read it through that method rather than directly.
     */
    public ServiceProvider serviceProvider;

    public EcaManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Applies only to connectors that pass the type and access-mode check below. The activity is
     * told to run the action flow when the user comes back from the connector's application, and
     * it is given the flow behavior to run at that point. finalizeExecution then skips running the
     * flow itself.
     */
    private void configureActivityToExecuteActionFlowAfterBackFromConnectorApplication(EcaFlowBehavior ecaFlowBehavior, Connector connector, Activity activity) {
        TTActivityBase activityBase;
        // Connector type 2 with APK access mode 0
        if (Integer.valueOf(String.valueOf(connector.getType())) == 2 && connector.getAPKAccessMode() == 0) {
            activityBase = (TTActivityBase) activity;
            activityBase.executeActionFlowAfterBackFromConnectorApplication(true);
            activityBase.setEcaFlowBehavior(ecaFlowBehavior);
        }
    }

    public boolean canExecuteEventByActivityTask(EcaEvent ecaEvent, ActivityTask activityTask) {
        // Matches an event to the current activity task by its first numeric complement; for
        // example, complement 42 runs only while activity task 42 is current.
        return ecaEvent.getNumericComplement1() == activityTask.getId();
    }

    /**
     * When the platform event is tied to an activity task, a run with no current activity task is
     * skipped. This also keeps executeEvents from passing a null task to
     * canExecuteEventByActivityTask.
     */
    public boolean canExecuteEvents(EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext) {
        if (ecaPlatformEvent.isUseActivityTaskToExecute()) {
            return ecaContext.getActivityTask() != null;
        }
        return true;
    }

    public EcaContext createEcaContext(AgentService agentService, TaskExecutionManager taskExecutionManager,
                                        CustomThemeService customThemeService, SystemParametersService systemParametersService) {

        EcaContext ecaContext = new EcaContext();
        ecaContext.setAgent(agentService.getCurrentAgent());
        ecaContext.setTask(taskExecutionManager.getCurrentTask());
        // With no current task the location is set to null instead of throwing a
        // NullPointerException.
        ecaContext.setLocation(taskExecutionManager.getCurrentTask() != null ? taskExecutionManager.getCurrentTask().getLocation() : null);
        ecaContext.setActivityTask(taskExecutionManager.getCurrentActivityTask());
        ecaContext.setCustomTheme(customThemeService.getCustomTheme());
        ecaContext.setSystemParameters(systemParametersService.getSystemParameters());

        return ecaContext;
    }

    public void executeEvent(EcaEvent ecaEvent, EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext, Activity activity) {
        // An error or an empty action list skips the event and lets the platform flow continue, as
        // if the event had no actions.
        DataResult<ActionImpl> dataResult = getActionsByEvent(ecaEvent);
        if (!dataResult.isOkAndNotEmpty()) {
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
            return;
        }
        List<ActionImpl> actions = dataResult.getQueryResult();
        InputContextManager inputContextManager = new InputContextManager(activity);
        // The input context starts without entry parameters; getActionsListToEcaLibrary adds each
        // connector's dependencies to it.
        InputContext inputContext = inputContextManager.createInputContextWithoutEntryParameters(ecaEvent, ecaContext);
        List<Action> actionEcaList = getActionsListToEcaLibrary(actions, inputContext, ecaPlatformEvent.getEcaFlowBehavior(), activity, ecaPlatformEvent);
        ActionManagerImpl actionManager = new ActionManagerImpl(inputContext, actionEcaList, activity);
        // process returns a result per action in a Hashtable keyed by ActionImpl, which
        // processResult looks up with the same action list.
        processResult(
                actions, actionManager.process(), ecaPlatformEvent, (TTActivityBase) activity);
    }

    /**
     * Only the first eligible event runs and the rest are ignored. If none matches the activity
     * task, the flow goes ahead as if nothing was configured: a null result and false, and the
     * activity's ECA execution is cleared.
     */
    public void executeEvents(List<EcaEvent> ecaEvents, EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext, Activity activity) {
        for (EcaEvent ecaEvent : ecaEvents) {
            // With activity-task matching on, events for other activity tasks are passed over;
            // with it off, the first event in the list runs whatever it is.
            if (ecaPlatformEvent.isUseActivityTaskToExecute()) {
                if (canExecuteEventByActivityTask(ecaEvent, ecaContext.getActivityTask())) {
                    executeEvent(ecaEvent, ecaPlatformEvent, ecaContext, activity);
                    return;
                }
            } else {
                executeEvent(ecaEvent, ecaPlatformEvent, ecaContext, activity);
                return;
            }
        }
        // Reached when the list is empty or no event matched the current activity task.
        goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
    }

    public DataResult<ActionImpl> getActionsByEvent(EcaEvent ecaEvent) {
        ActionService actionService = new ActionService(appContext);
        return actionService.retrieveByEventId(ecaEvent);
    }

    public List<Action> getActionsListToEcaLibrary(List<ActionImpl> actions, InputContext inputContext,
                                                      EcaFlowBehavior ecaFlowBehavior, Activity activity, EcaPlatformEvent platformEvent) {
        ArrayList<Action> actionList = new ArrayList<>();
        ConnectorService connectorService = new ConnectorService(appContext);
        InputContextManager inputContextManager = new InputContextManager(appContext);
        // Any action whose connector is not found aborts the whole list with a RuntimeException
        // naming its connector id, before any action of the event is processed.
        for (Action action : actions) {
            ConnectorImpl connector = getConnectorByAction(action, connectorService);
            if (connector != null) {
                action.setConnector(connector);
                // Reads the ecaContext field rather than a parameter, so it uses the context built
                // by the latest run.
                inputContextManager.populateInputContextEntriesByConnectorDependencies(connector, inputContext, ecaContext, platformEvent);
                configureActivityToExecuteActionFlowAfterBackFromConnectorApplication(ecaFlowBehavior, connector, activity);
                actionList.add(action);
            } else {
                throw new RuntimeException("Conector (" + ((ActionImpl) action).getConnectorId() + ") não encontrado.");
            }
        }
        return actionList;
    }

    public ConnectorImpl getConnectorByAction(Action action, ConnectorService connectorService) {
        ConnectorImpl itemToSearch = new ConnectorImpl();
        // The lookup is by example: a blank ConnectorImpl that carries only the action's connector
        // id. The first match wins, and no match gives null.
        itemToSearch.setId(((ActionImpl) action).getConnectorId());
        DataResult<ConnectorImpl> connectorDataResult = connectorService.retrieve(itemToSearch);
        if (connectorDataResult.isOkAndNotEmpty()) {
            return connectorDataResult.getQueryResult().get(0);
        } else {
            return null;
        }
    }

    public DataResult<EcaEvent> getEventsByEcaPlatformEvent(EcaPlatformEvent ecaPlatformEvent) {
        EcaEventService ecaEventService = new EcaEventService(appContext);
        return ecaEventService.retrieveByEcaPlatformEvent(ecaPlatformEvent);
    }

    public ServiceProvider getServiceProvider() {
        if (serviceProvider == null) {
            serviceProvider = new ServiceProvider(appContext);
        }
        return serviceProvider;
    }

    public void goAheadWithoutExecuteEvent(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase) {
        // A new result manager is created per call, so its error-dialog state never carries over
        // between runs.
        EcaProcessResultManager ecaProcessResultManager = new EcaProcessResultManager();
        ecaProcessResultManager.goAheadWithoutExecuteEvent(ecaPlatformEvent, activityBase);
    }

    public void processResult(List<ActionImpl> actions, Hashtable<ActionImpl, Result> results, EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase) {
        EcaProcessResultManager ecaProcessResultManager = new EcaProcessResultManager();
        ecaProcessResultManager.processResult(actions, results, ecaPlatformEvent, activityBase);
    }

    public void run(EcaPlatformEvent ecaPlatformEvent, Activity activity) {
        // Rejecting any other activity here is what makes the TTActivityBase casts further down
        // hold.
        if (!(activity instanceof TTActivityBase)) {
            throw new IllegalArgumentException("activity must be an instance of TTActivityBase");
        }

        if (ecaPlatformEvent == null) {
            throw new IllegalArgumentException("ecaPlatformEvent cannot be null");
        }

        // The context is rebuilt from the current state on every run, replacing the one from any
        // previous run.
        ecaContext = createEcaContext(
                getServiceProvider().getService(AgentService.class), TaskExecutionManager.getInstance(),
                getServiceProvider().getService(CustomThemeService.class), getServiceProvider().getService(SystemParametersService.class));

        EcaSevenBoysDistribuidoraMaisNfeDemo nfeDemo = new EcaSevenBoysDistribuidoraMaisNfeDemo(activity);

        // When nfeDemo.isAtividadeImpressaoNF accepts the event id and current activity task,
        // nfeDemo's own flow runs instead. No configured ECA event is looked up or finalized here
        // in that case.
        if (nfeDemo.isAtividadeImpressaoNF(ecaPlatformEvent.getId(), ecaContext.getActivityTask())) {
            nfeDemo.fluxoObtencaoUrlNotaFiscalEImpressao(ecaPlatformEvent.getEcaFlowBehavior(), activity, ecaContext.getTask(), ecaContext.getActivityTask());
            return;
        }

        DataResult<EcaEvent> dataResult = getEventsByEcaPlatformEvent(ecaPlatformEvent);

        if (!dataResult.isOkAndNotEmpty()) {
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
            return;
        }

        // Checked after the lookup, so a platform event tied to an activity task ends here when no
        // activity task is current.
        if (!canExecuteEvents(ecaPlatformEvent, ecaContext)) {
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
            return;
        }

        executeEvents(dataResult.getQueryResult(), ecaPlatformEvent, ecaContext, activity);
    }
}
