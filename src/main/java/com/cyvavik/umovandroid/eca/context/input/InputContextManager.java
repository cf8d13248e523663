package com.cyvavik.umovandroid.eca.context.input;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.model.eca.binder.ActivityHistoricalBinder;
import com.cyvavik.umovandroid.model.eca.binder.AgentBinder;
import com.cyvavik.umovandroid.model.eca.binder.LocationBinder;
import com.cyvavik.umovandroid.model.eca.binder.MobileAppearanceBinder;
import com.cyvavik.umovandroid.model.eca.binder.TaskBinder;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.eca.EcaService;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsável pelo preenchimento do contexto de entrada com os dados de acordo com as dependências do conector.
 * 
 */
public class InputContextManager {
    
    public final Context context;

    /**
     * Construtor padrão.
     * 
     * @param context o context da aplicação.
     */
    public InputContextManager(Context context) {
        this.context = context;
    }
    
    /**
     * Cria um contexto de entrada a partir de um evento da plataforma.<br>
     * Os dados enviados no contexto de entrada não possuirão parâmetros de entrada.
     * 
     * @param ecaEvent o evento da plataforma que disparou o evento.
     * @param ecaContext contexto da ser enviado para o conector, utilizado para capturar dados da tarefa, agente e local.
     * @return o InputContext a ser enviado para o conector.
     */
    public InputContext createInputContextWithoutEntryParameters(EcaEvent ecaEvent, EcaContext ecaContext){

        InputContext inputContext = new InputContext();
        br.com.alrorel.umov.eca.connector.context.input.Event event = new br.com.alrorel.umov.eca.connector.context.input.Event();
        event.setEventPlatformId(ecaEvent.getEventPlatformId());
        event.setName(ecaEvent.getDescription());
        event.setWorkspace(ecaContext.getAgent().getLoginAndWorkspace()[1]);
        event.setClientId(ecaContext.getAgent().getCentralClientId());
        inputContext.setEvent(event);

        return inputContext;
    }

    /**
     * Obtém a lista de Historical para bind.
     * 
     * @param platformEvent o evento da plataforma que disparou o eca.
     * @param task a tarefa.
     * @return a lista de ActivityHistorical para bind.
     */
    public List<ActivityHistorical> getActivityHistoricals(EcaPlatformEvent platformEvent, Task task){
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(context);
        ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
        
        List<ActivityHistorical> activityHistoricalList = null;

        if(platformEvent != null) {
            if(platformEvent.isUseActivityTaskToExecute() && TaskExecutionManager.getInstance().getCurrentActivityHistorical() != null) {
                activityHistoricalList = activityHistoricalService.retrieve(TaskExecutionManager.getInstance().getCurrentActivityHistorical()).getQueryResult();
            } else if(platformEvent.isPlatformeventAfterFinalizeTask()) {
                activityHistoricalList = activityHistoricalReadyToBeSentService.retrieveByTaskId(task.getId()).getQueryResult();
            } else {
                activityHistoricalList = activityHistoricalService.retrieveByTask(task.getId()).getQueryResult();
            }
        } else {
            activityHistoricalList = activityHistoricalService.retrieveByTask(task.getId()).getQueryResult();
        }

        return activityHistoricalList;
    }

    /**
     * Responsável por bindar todos os Historical de uma Task.
     *
     * @param task a task do historical.
     * @param platformEvent o evento da plataforma que disparou o eca.
     * @return List dos historicos do contexto bindados
     */
    public List<br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical> getBindedHistoricalsFromTask(Task task, EcaPlatformEvent platformEvent) {
        List<br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical> bindedHistoricalList = new ArrayList<br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical>();
        FieldHistoricalService fhService = new FieldHistoricalService(context);

        List<ActivityHistorical> activityHistoricalList = getActivityHistoricals(platformEvent, task);

        for (ActivityHistorical activityHistorical: activityHistoricalList) {
            bindedHistoricalList.add(ActivityHistoricalBinder.createBinder(context, activityHistorical, fhService.retrieveByActivityHistoricalWithOrderByExhibitionOrderSection(activityHistorical.getId()).getQueryResult()));
        }

        return bindedHistoricalList;
    }

    /**
     * Preenche o  InputContext de acordo com as depedências do conector
     *
     * @param connector o connector selecionado
     * @param inputContext o contexto de entrada a ser preenchido/agregados novos dados
     * @param ecaContext o contexto sistema para preenchimento do contexto de entrada de acordo com as dependências do conector
     * @param platformEvent o evento da plataforma
     */
    public void populateInputContextEntriesByConnectorDependencies(Connector connector, InputContext inputContext, EcaContext ecaContext, EcaPlatformEvent platformEvent) {

        if (connector == null) {
            throw new IllegalArgumentException("connector cannot be null");
        }
        if (inputContext == null) {
            throw new IllegalArgumentException("inputContext cannot be null");
        }
        if (ecaContext == null) {
            throw new IllegalArgumentException("ecaContext cannot be null");
        }

        if (connector.getEntryParameterWho()) {
            inputContext.setAgent(new AgentBinder().createBinder(ecaContext.getAgent()));
        }   
        if (connector.getEntryParameterWhen() && ecaContext.getTask() != null) {
            inputContext.setSchedule(TaskBinder.createBinder(ecaContext.getTask(), ecaContext.getAgent()));
        }
        if (connector.getEntryParameterWhere() && ecaContext.getLocation() != null) {
            inputContext.setServiceLocal(LocationBinder.createBinder(ecaContext.getLocation()));
        }
        if (connector.getEntryParameterWhat() && ecaContext.getTask() != null) {
            inputContext.setHistoricals(getBindedHistoricalsFromTask(ecaContext.getTask(), platformEvent));
        }
        if (connector.getEntryParameterMobileAppearance() && ecaContext.getCustomTheme() != null && ecaContext.getSystemParameters() != null) {
            inputContext.setMobileAppearance(new MobileAppearanceBinder().createBinder(ecaContext.getCustomTheme(), ecaContext.getSystemParameters()));
        }
        if (connector.isHashTokenParsingEnable()) {
            EcaService ecaService = new EcaService(context);
            inputContext.setHashTokensValues(ecaService.createMapForHashTokenParsing(TaskExecutionManager.getInstance()));
        }
    }
}
