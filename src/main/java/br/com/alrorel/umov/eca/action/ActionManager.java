package br.com.alrorel.umov.eca.action;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ConnectorType;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.ActionManagerException;
import br.com.alrorel.umov.eca.exception.ConnectorResponseException;
import br.com.alrorel.umov.eca.exception.InputContextFilterException;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public abstract class ActionManager {

    private final InputContext context;
    private final List<Action> actions;

    public abstract ConnectorAdapter getInternalConnector(Connector connector);

    public abstract ConnectorAdapter getLocalConnector(Connector connector);

    public abstract ConnectorAdapter getRemoteConnector(Connector connector);

    /**
     * Message and exception message both come from getMessage, which may be null.
     */
    private Result buildResultError(Exception exc, int code) {
        Result result = new Result();
        result.setCode(new Integer(code));
        result.setMessage(exc.getMessage());
        result.setExceptionMessage(exc.getMessage());
        return result;
    }

    /**
     * The type character must be a decimal digit, otherwise parseInt throws. Value 0 maps to the
     * internal connector, 1 to the remote one and 2 to the local one. Any other value throws.
     */
    public ConnectorAdapter buildConnectorAdapter(Action action) throws Exception {
        Character connectorType = getConnectorType(action);
        if (connectorType == null) {
            throw new ActionManagerException("Connector type cannot be null");
        }
        int value = ConnectorType.getByValue(Integer.parseInt(connectorType.toString())).getValue();
        if (value == ConnectorType.INTERNAL_CONNECTOR) {
            return getInternalConnector(action.getConnector());
        } else if (value == ConnectorType.REMOTE_CONNECTOR) {
            return getRemoteConnector(action.getConnector());
        } else if (value == ConnectorType.LOCAL_CONNECTOR) {
            return getLocalConnector(action.getConnector());
        } else {
            throw new Exception();
        }
    }

    /**
     * An asynchronous action gets an empty Result at once, because the adapter's result is not
     * awaited. A synchronous action returns the adapter's result after the command has run.
     */
    public Result execute(ConnectorAdapter connectorAdapter, InputContext inputContext, Action action)
            throws ConnectorResponseException {
        Result result = new Result();
        if (isAsyncronous(action).booleanValue()) {
            runAsyncronous(connectorAdapter,inputContext);
            return result;
        } else {
            runAction(new ActionCommand(connectorAdapter , inputContext));
            return connectorAdapter.getResult();
        }
    }

    /**
     * The event is cloned so that the ids and parameter set per action in process land on the
     * copy, not on the shared context's event. The other parts are passed on as references. Any
     * missing required part aborts the whole filter.
     */
    public InputContext filterInputContextBasedOnAction(InputContext inputContext, Action action)
            throws InputContextFilterException {
        InputContext filteredContext = new InputContext();
        filteredContext.setEvent(inputContext.getEvent().clone());
        whoInfo(inputContext, filteredContext, action);
        whereInfo(inputContext, filteredContext, action);
        whenInfo(inputContext, filteredContext, action);
        whatInfo(inputContext, filteredContext, action);
        mobileAppearanceInfo(inputContext, filteredContext, action);
        setHashTokensParsingValues(inputContext, filteredContext, action);
        return filteredContext;
    }

    public String getActionMemo(Action action) {
        return action.getActionParameter();
    }

    public Character getConnectorType(Action action) {
        return action.getConnector().getType();
    }

    public Boolean isAsyncronous(Action action) {
        return action.getAsynchronous();
    }

    /**
     * A null or false flag leaves the part unset. A true flag with missing source data throws.
     */
    public void mobileAppearanceInfo(InputContext inputContext, InputContext filteredContext, Action action)
            throws InputContextFilterException {
        Boolean useMobileAppearanceActionContext = useMobileAppearanceActionContext(action);
        if (useMobileAppearanceActionContext != null && useMobileAppearanceActionContext.booleanValue()) {
            if (inputContext.getMobileAppearance() == null) {
                throw new InputContextFilterException("Missing mobileAppearance data");
            }
            filteredContext.setMobileAppearance(inputContext.getMobileAppearance());
        }
    }

    /**
     * Runs every action even when earlier ones fail. Each failure is stored as an error Result
     * keyed by the action.
     */
    public Hashtable process() {
        Hashtable hashtable = new Hashtable(this.actions.size());
        // Sorts the constructor's list in place, so the caller's list is reordered too.
        List<Action> sortedActions = sortActionsByOrder(this.actions);
        for (int i = 0; i < sortedActions.size(); i++) {
            Result result;
            Action action = sortedActions.get(i);
            try {
                InputContext filteredContext = filterInputContextBasedOnAction(this.context, action);
                setActionParameter(filteredContext, action);
                filteredContext.getEvent().setActionId(action.getId());
                filteredContext.getEvent().setConnectorId(action.getConnector().getId());
                result = execute(buildConnectorAdapter(action), filteredContext, action);
            } catch (InputContextFilterException e) {
                result = buildResultError(e,404);
            } catch (Exception e) {
                result = buildResultError(e,400);
            }
            // Hashtable rejects null values, so execute must not return null here. Actions that
            // are equal as keys overwrite each other's results.
            hashtable.put(action, result);
        }
        return hashtable;
    }

    public ActionManager(InputContext inputContext, List<Action> list) {
        this.context = inputContext;
        this.actions = list;
    }

    public void runAction(ActionCommand actionCommand) {
        actionCommand.execute();
    }

    /**
     * Each call starts a new thread. Exceptions thrown there do not reach the caller.
     */
    public void runAsyncronous(final ConnectorAdapter connectorAdapter, final InputContext inputContext)
            throws ConnectorResponseException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runAction(new ActionCommand(connectorAdapter , inputContext));
            }
        }).start();
    }

    public void setActionParameter(InputContext inputContext, Action action) {
        inputContext.getEvent().setActionParameter(getActionMemo(action));
    }

    /**
     * Unlike the other parts, the hash token values are copied without a null check.
     */
    public void setHashTokensParsingValues(InputContext inputContext, InputContext filteredContext, Action action) {
        Boolean isHashTokenParsingEnable = action.getConnector().isHashTokenParsingEnable();
        if (isHashTokenParsingEnable != null && isHashTokenParsingEnable.booleanValue()) {
            filteredContext.setHashTokensValues(inputContext.getHashTokensValues());
        }
    }

    /**
     * Mutates and returns the same list instance.
     */
    public List<Action> sortActionsByOrder(List<Action> list) {
        Collections.sort(list, new ActionOrderComparator());
        return list;
    }

    public Boolean useAgentIntoActionContext(Action action) {
        return action.getConnector().getEntryParameterWho();
    }

    public Boolean useHistoricalIntoActionContext(Action action) {
        return action.getConnector().getEntryParameterWhat();
    }

    public Boolean useMobileAppearanceActionContext(Action action) {
        return action.getConnector().getEntryParameterMobileAppearance();
    }

    public Boolean useScheduleIntoActionContext(Action action) {
        return action.getConnector().getEntryParameterWhen();
    }

    public Boolean useServiceLocalIntoActionContext(Action action) {
        return action.getConnector().getEntryParameterWhere();
    }

    public void whatInfo(InputContext inputContext, InputContext filteredContext, Action action)
            throws InputContextFilterException {
        Boolean useHistoricalIntoActionContext = useHistoricalIntoActionContext(action);
        if (useHistoricalIntoActionContext != null && useHistoricalIntoActionContext.booleanValue()) {
            if (inputContext.getHistoricals() == null) {
                throw new InputContextFilterException("Missing historical data");
            }
            filteredContext.setHistoricals(inputContext.getHistoricals());
        }
    }

    public void whenInfo(InputContext inputContext, InputContext filteredContext, Action action)
            throws InputContextFilterException {
        Boolean useScheduleIntoActionContext = useScheduleIntoActionContext(action);
        if (useScheduleIntoActionContext != null && useScheduleIntoActionContext.booleanValue()) {
            if (inputContext.getSchedule() == null) {
                throw new InputContextFilterException("Missing schedule data");
            }
            filteredContext.setSchedule(inputContext.getSchedule());
        }
    }

    public void whereInfo(InputContext inputContext, InputContext filteredContext, Action action)
            throws InputContextFilterException {
        Boolean useServiceLocalIntoActionContext = useServiceLocalIntoActionContext(action);
        if (useServiceLocalIntoActionContext != null && useServiceLocalIntoActionContext.booleanValue()) {
            if (inputContext.getServiceLocal() == null) {
                throw new InputContextFilterException("Missing service local data");
            }
            filteredContext.setServiceLocal(inputContext.getServiceLocal());
        }
    }

    public void whoInfo(InputContext inputContext, InputContext filteredContext, Action action)
            throws InputContextFilterException {
        Boolean useAgentIntoActionContext = useAgentIntoActionContext(action);
        if (useAgentIntoActionContext != null && useAgentIntoActionContext.booleanValue()) {
            if (inputContext.getAgent() == null) {
                throw new InputContextFilterException("Missing agent data");
            }
            filteredContext.setAgent(inputContext.getAgent());
        }
    }
}
