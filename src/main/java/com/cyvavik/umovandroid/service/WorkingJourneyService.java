/*
 * Keeps one working-journey record per task and day, built up from activity executions.
 * createOrUpdateWorkingJourney either creates today's record or folds a new execution into the
 * existing one. A new record gets its times, distance and start-of-task nonconformities. When a
 * feature flag is on, it also gets an expected route distance and time fetched over HTTP before it
 * is stored. After each create or update, a task whose executed-activity count is zero gets its
 * finish nonconformities. Its records are then moved to the ready-to-be-sent store and deleted
 * here. AppRuntime holds state shared across calls: the last execution date and the last location
 * id. Elapsed times travel as strings and are converted to and from milliseconds by
 * NumberFormatter.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.cyvavik.umovandroid.dao.WorkingJourneyDAO;
import com.cyvavik.umovandroid.graphql.response.OptimizedDistanceAndTimeLocationResult;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.nonconformities.TaskOutOfComplianceService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class WorkingJourneyService extends CrudService<WorkingJourney> {

    public final WorkingJourneyDAO workingJourneyDAO;
    /**
     * Null until getuMovUtils first runs. Read it through that getter, not directly.
     */
    public UMovUtils uMovUtils;
    /**
     * The toggle is fetched once in the constructor and reused by every call on this instance.
     */
    public final FeatureToggle featureToggle;
    public final TaskOutOfComplianceService taskOutOfComplianceService;

    public WorkingJourneyService(Context context) {
        super(new WorkingJourneyDAO(context));
        this.workingJourneyDAO = (WorkingJourneyDAO) getDAO();
        this.featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
        this.taskOutOfComplianceService = new TaskOutOfComplianceService();
    }

    /**
     * Runs only when a last-execution date string exists. A date that is not today resets the
     * stored last location id to 0. setOptimizedDistanceAndTime needs an id above 0, so that reset
     * turns off the route lookup for the first task of a new day.
     */
    private void clearGeoCoordinateFromLocationFromLastActivityTaskExecutedIfNotToday(String lastExecutedActivityDateAndHour, DateFormatter dateFormatter) {
        if (!TextUtils.isEmpty(lastExecutedActivityDateAndHour)) {
            Date taskDate = dateFormatter.parseISOFormatToDate(lastExecutedActivityDateAndHour);

            if (!getuMovUtils().isToday(taskDate)) {
                //Se o último histórico da jornada de trabalho não pertence ao dia de hoje,
                //então limpa este valor
                AppRuntime.getInstance().setIdFromLocationFromLastActivityTaskExecuted(0);
            }
        }
    }

    /**
     * Start checks use the task's scheduled date and time. Finish checks use its expected ending
     * date and time. Both are parsed from the internal string format and wrapped in a Joda
     * DateTime.
     */
    private DateTime getLocalDateTimeForTaskOutOfComplianceCheck(Task task, DateFormatter dateFormatter, boolean forStartMethod) {
        if (forStartMethod) {
            return new DateTime(dateFormatter.convertStringInternalFormatToDateAndTime(task.getDateAndTime()));
        } else {
            return new DateTime(dateFormatter.convertStringInternalFormatToDateAndTime(task.getExpectedEndingDateAndTime()));
        }
    }

    /**
     * Routes to the start or finish check. Each check gets the matching before and after
     * tolerances in minutes, parsed with getToleranceValue.
     */
    private List<String> getTaskOutOfComplianceOnStartOrFinishTask(Task task, DateFormatter dateFormatter, TaskOutOfComplianceService taskOutOfComplianceService, TaskType taskType, boolean forStartMethod) {
        if (forStartMethod) {
            return taskOutOfComplianceService.getTaskOutOfComplianceOnStartTask(taskType, getLocalDateTimeForTaskOutOfComplianceCheck(task, dateFormatter, true)
                    , getToleranceValue(task.getBeforeStartTaskMinutesTolerance()), getToleranceValue(task.getAfterStartTaskMinutesTolerance()));
        } else {
            return taskOutOfComplianceService.getTaskOutOfComplianceOnFinishTask(taskType, getLocalDateTimeForTaskOutOfComplianceCheck(task, dateFormatter, false)
                    , getToleranceValue(task.getBeforeFinishTaskMinutesTolerance()), getToleranceValue(task.getAfterFinishTaskMinutesTolerance()));
        }
    }

    /**
     * An empty string counts as 0 minutes, so "" gives 0 and "15" gives 15. A non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private int getToleranceValue(String toleranceValue) {
        return Integer.parseInt(toleranceValue.isEmpty() ? "0" : toleranceValue);
    }

    /**
     * Adds the distance already stored on the journey to the distance summed from the task's
     * geo-position history. For example, 3.2 stored plus 0.8 recorded gives 4.0.
     */
    private double getTotalTraveledDistance(long taskId, WorkingJourney workingJourney) {
        GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getContext());
        double executionTravelledDistance = geoPositionHistoricalService.getSumOfDistancesFromTask(taskId);

        return workingJourney.getTotalTraveledDistance() + executionTravelledDistance;
    }

    /**
     * Nothing happens unless taskWasFinalized is true. The finish nonconformities are merged
     * first. Then every stored record of the task is moved in one batch. The local rows are
     * deleted only when the move reports true, so a failed move keeps them here for a later
     * attempt.
     */
    private void moveRecordToReadyToBeSent(ActivityHistorical activityHistorical, Task task, DateFormatter dateFormatter, TaskOutOfComplianceService taskOutOfComplianceService, TaskType taskType, WorkingJourney workingJourney) {
        if (taskWasFinalized(activityHistorical.getTaskId())) {
            saveTaskOutCompliance(task, dateFormatter, taskOutOfComplianceService, taskType, workingJourney, false);
            WorkingJourneyReadyToBeSentService workingJourneyReadyToBeSentService = new WorkingJourneyReadyToBeSentService(getContext());

            if (workingJourneyReadyToBeSentService.moveWorkingJourneysToReadyToBeSent(retrieveByTaskId(activityHistorical.getTaskId()).getQueryResult())) {
                //Apaga os registros da tarefa em seguida
                deleteByTaskId(activityHistorical.getTaskId());
            }
        }
    }

    /**
     * A null task type skips the check entirely. On start, the list is replaced by the result, or
     * by null when the result is empty. On finish with a non-empty result, the result is appended
     * to the existing list, which is created if null, and the record is updated. On finish with an
     * empty result, an absent or empty list is set to null and a populated list is kept.
     */
    private void saveTaskOutCompliance(Task task, DateFormatter dateFormatter, TaskOutOfComplianceService taskOutOfComplianceService, TaskType taskType, WorkingJourney workingJourney, boolean forStartMethod) {
        if (taskType != null) {
            List<String> taskOutOfCompliance = getTaskOutOfComplianceOnStartOrFinishTask(task, dateFormatter, taskOutOfComplianceService, taskType, forStartMethod);

            if (!forStartMethod && !taskOutOfCompliance.isEmpty()) {
                //No finalizar tarefa, se houver alguma não conformidade, então deve
                //ser adicionada a lista existente.
                if (workingJourney.getNonconformities() == null) {
                    workingJourney.setNonconformities(new ArrayList<>());
                }
                workingJourney.getNonconformities().addAll(taskOutOfCompliance);
                this.update(workingJourney);
            } else if (forStartMethod || workingJourney.getNonconformities() == null || workingJourney.getNonconformities().isEmpty()) {
                //No iniciar a tarefa, deve sobrescrever toda a lista de possíveis
                //não conformidades, ou quando não houver nenhuma não conformidade
                //registrada. Neste caso, preenche com a lista gerada, ou nulo se vazia.
                workingJourney.setNonconformities(taskOutOfCompliance.isEmpty() ? null : taskOutOfCompliance);
            }
        }
    }

    /**
     * Every path ends in exactly one call to create, whether or not the route lookup runs or
     * succeeds. The lookup runs only when the toggle is on and both location ids are above 0.
     * Otherwise the journey is stored without expected distance and time.
     */
    private void setOptimizedDistanceAndTime(WorkingJourney workingJourney, long fromLocationId, long toLocationId, NumberFormatter numberFormatter, ActivityHistorical activityHistorical,
                                             Task task, DateFormatter dateFormatter, TaskOutOfComplianceService taskOutOfComplianceService, TaskType taskType) {
        if (featureToggle.isEnableOptimizedDistanceAndTimeCaptureOnWorkingJourney() && fromLocationId > 0 && toLocationId > 0) {
            boolean created = false;
            try {
                AgentService agentService = new AgentService(getContext());
                // Called before the current agent's JWT token is read below for the Authorization
                // header.
                agentService.loadJwtTokenOnAgent();

                SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();

                //Inicializa o conector para realizar a chamada ao gps
                HttpConnector httpConnector = new HttpConnector(getContext(), systemParameters.getTimeTimeOutConnection());
                httpConnector.setEncoding("UTF-8");
                httpConnector.addRequestProperty("Content-Type", "application/json");
                httpConnector.addRequestProperty("Accept", "application/json");

                String currentToken = new AgentService(getContext()).getCurrentAgent().getJwtToken();

                // An empty token leaves out the Authorization header, and the request is still
                // sent.
                if (!TextUtils.isEmpty(currentToken)) {
                    httpConnector.addRequestProperty("Authorization", currentToken);
                }

                String url = systemParameters.getRoutingMachineUrl();

                //Monta o Parâmetro que irá ser enviado ao gps, o local de origem é o anterior ao atual
                //enquanto que o local de destino é o local atual sendo executado.
                String originPointReference = "originPointReference: { type: \"LOCAL\", id: " + fromLocationId + " },";
                String servicePointReference = "serviceLocalsIds: [" + toLocationId + "]";
                // With fromLocationId 7 and toLocationId 42 the body is {originPointReference: {
                // type: "LOCAL", id: 7 },transportMode: "DRIVING",serviceLocalsIds: [42]}.
                String data = "{" + originPointReference + "transportMode: \"DRIVING\"," + servicePointReference + "}";

                HttpConnectorResult result = httpConnector.connect(url, data, systemParameters.getTimeTimeOutConnection(), false);

                // A failed request throws nothing, so created stays false and the fallback create
                // below stores the journey.
                if (result.isSuccess()) {
                    Gson gson = new Gson();

                    OptimizedDistanceAndTimeLocationResult[] mapRouteLocal = gson.fromJson(result.getReceivedDataAsString(), OptimizedDistanceAndTimeLocationResult[].class);

                    // An empty array becomes an exception, so it is recorded by the catch below
                    // and the journey is created without expected distance and time.
                    if (mapRouteLocal.length == 0) {
                        throw new Exception("Não foi possível encontrar o calculo adequado.");
                    }

                    //Apenas pega o primeiro registro
                    OptimizedDistanceAndTimeLocationResult distanceAndTimeLocationResult = mapRouteLocal[0];

                    double travelledDistanceInMeters = distanceAndTimeLocationResult.getDistance();
                    // A route of 12500 meters is stored as 12.5 kilometers.
                    double travelledDistanceInKilometers = travelledDistanceInMeters / 1000;

                    //Tempo esperado está em segundos, assim fazer a conversão para milisegundos
                    long travelledTimeInSeconds = distanceAndTimeLocationResult.getDuration();
                    // A duration of 900 seconds becomes 900000 milliseconds before it is
                    // formatted.
                    long travelledTimeInMilliseconds = travelledTimeInSeconds * 1000;

                    String travelledTime = numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(travelledTimeInMilliseconds);

                    workingJourney.setExpectedTraveledDistance(travelledDistanceInKilometers);
                    workingJourney.setExpectedTaskTime(travelledTime);

                    //Só então cria a jornada de trabalho
                    this.create(workingJourney);
                    // Tells the check below that the journey is already stored, so it is not
                    // created a second time.
                    created = true;
                }
            } catch (Exception e) {
                // HTTP, JSON parsing and empty-result failures all end up here. They are reported
                // to Crashlytics and otherwise swallowed.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            if (!created) {
                //Sem distância e tempo esperados, apenas gera a jornada de trabalho
                this.create(workingJourney);
            }
        } else {
            //Sem a captura otimizada de distância e tempo, apenas gera a jornada de trabalho
            this.create(workingJourney);
        }
    }

    /**
     * A task counts as finalized when the relationship service reports zero executed activities
     * for it.
     */
    private boolean taskWasFinalized(long taskId) {
        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());
        return taskActivityTaskRelationshipService.getExecutedActivitiesCountOnTask(taskId) == 0;
    }

    /**
     * Looks only at journeys flagged as coming from a duplicated task without a central id yet.
     * For each id change that matches one of those journeys, the DAO rewrites the task id from the
     * current id to the new one. An empty list of either kind does nothing.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdChanges) {
        List<WorkingJourney> workingJourneys = workingJourneyDAO.retrieveDuplicatedTaskWithoutCentralIdYet().getQueryResult();

        if (workingJourneys.size() > 0) {
            for(TaskIdChange taskIdChange : taskIdChanges) {
                for(WorkingJourney workingJourney : workingJourneys) {
                    if (workingJourney.getTaskId() == taskIdChange.getCurrentId()) {
                        //Novo id da tarefa já cadastrada no server central.
                        workingJourneyDAO.updateTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the working-journey toggle is on and the activity task has journey
     * control enabled. Records are keyed by task id and today's date. The first execution of a day
     * creates a record, and later ones accumulate into it. The ready-to-be-sent check always runs
     * last, after the record is stored.
     */
    public void createOrUpdateWorkingJourney(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical) {
        if (featureToggle.isEnableWorkingJourney() && activityTask.isWorkingJourneyJourneyControl()) {
            AgentService agentService = new AgentService(getContext());
            NumberFormatter numberFormatter = new NumberFormatter();
            DateFormatter dateFormatter = new DateFormatter();
            TaskType taskType;
            TaskTypeService taskTypeService = new TaskTypeService(getContext());
            WorkingJourney workingJourney;
            Date now = now();

            // This is read before the date check below, and the same value later feeds
            // getTotalTimeSinceLastTask.
            String lastExecutedActivityDateAndHour = AppRuntime.getInstance().getDateAndTimeSinceLastTask();

            clearGeoCoordinateFromLocationFromLastActivityTaskExecutedIfNotToday(lastExecutedActivityDateAndHour, dateFormatter);

            // The date key is built from now() in the DB string format. A null result means there
            // is no record for this task today.
            workingJourney = getWorkingJourneyByTaskIdAndCurrentDate(activityHistorical.getTaskId(), dateFormatter.convertDateToStringDBFormat(now, true, false));

            if (task.getTaskTypeId() > 0) {
                taskType = taskTypeService.retrieveById(task.getTaskTypeId());
            } else {
                taskType = null;
            }

            if (workingJourney == null) {
                //Não havia registro com a data gerada, então cria
                workingJourney = new WorkingJourney();

                // The start check runs before the other fields are filled, and its result replaces
                // any nonconformity list.
                saveTaskOutCompliance(task, dateFormatter, taskOutOfComplianceService, taskType, workingJourney, true);

                // This flag lets changeTaskIds find the record later, once the task receives a
                // central id.
                workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(task.isUsingInternalId());
                workingJourney.setAgentId(agentService.getCurrentAgent().getCentralId());
                workingJourney.setTaskId(activityHistorical.getTaskId());
                workingJourney.setClientId(agentService.getCurrentAgent().getCentralClientId());
                workingJourney.setDate(dateFormatter.convertDateToStringDBFormat(now, true, false));
                // First and last execution both come from this one activity historical. The task
                // time of a new record is therefore the duration of this execution.
                workingJourney.setDateHourFirstExecution(dateFormatter.parseDateToDateTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart())));
                workingJourney.setDateHourLastExecution(dateFormatter.parseDateToDateTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish())));

                // getTotalTaskTime reads the first-execution time set just above, so these
                // assignments must come first.
                String totalTaskTime = getTotalTaskTime(workingJourney, activityHistorical, dateFormatter, numberFormatter);

                workingJourney.setTotalTaskTime(totalTaskTime);
                workingJourney.setTotalWorkedTime(getTotalWorkedTime(activityTask, workingJourney, activityHistorical, dateFormatter, numberFormatter));

                // Not-worked time is derived from the task and worked totals, so both must be set
                // before this call.
                String totalNothingTime = getTotalNotWorkedTime(workingJourney, numberFormatter);

                workingJourney.setTotalNotWorkedTime(totalNothingTime);

                String totalTimeSinceLastTask = getTotalTimeSinceLastTask(activityTask, dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart()), lastExecutedActivityDateAndHour, dateFormatter, numberFormatter);

                workingJourney.setTotalTimeWithoutExecution(totalTimeSinceLastTask);

                //Busca a distância percorrida durante a execução da tarefa
                double travelledDistance = getTotalTraveledDistance(activityHistorical.getTaskId(), workingJourney);

                workingJourney.setTotalTraveledDistance(travelledDistance);

                // The negative-execution flag is stored as the string "1" or "0".
                String negativeExecutedValue = activityTask.isNegativeExecution() ? "1" : "0";

                workingJourney.setNegativeExecution(negativeExecutedValue);

                // Only activities marked to count toward the journey set the executed count to 1.
                // Other activities leave it at the record's default.
                if (activityTask.isConsiderWorkingJourney()) {
                    workingJourney.setTotalExecutedActivities(1);
                }

                ArrayList<Long> activitiesIds = new ArrayList<>(1);

                activitiesIds.add(activityHistorical.getActivityId());

                workingJourney.setActivitiesIds(activitiesIds);

                if (!TextUtils.isEmpty(task.getLocation().getGeoCoordinate())) {
                    workingJourney.setLocationCoordinate(task.getLocation().getGeoCoordinate());
                }

                // The origin is the last executed location id from AppRuntime, which may have been
                // reset to 0 above. The destination is the task location's central id. This call
                // also stores the new record through create.
                setOptimizedDistanceAndTime(workingJourney, AppRuntime.getInstance().getIdFromLocationFromLastActivityTaskExecuted(), task.getLocation().getCentralId(), numberFormatter, activityHistorical, task, dateFormatter, taskOutOfComplianceService, taskType);
            } else {
                workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(task.isUsingInternalId());
                // Only the last-execution time moves forward. The first-execution time stays from
                // the day's first run, so task time covers the whole span.
                workingJourney.setDateHourLastExecution(dateFormatter.parseDateToDateTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish())));

                String totalTaskTime = getTotalTaskTime(workingJourney, activityHistorical, dateFormatter, numberFormatter);

                workingJourney.setTotalTaskTime(totalTaskTime);
                workingJourney.setTotalWorkedTime(getTotalWorkedTime(activityTask, workingJourney, activityHistorical, dateFormatter, numberFormatter));

                String totalNothingTime = getTotalNotWorkedTime(workingJourney, numberFormatter);

                workingJourney.setTotalNotWorkedTime(totalNothingTime);

                //Busca a distância percorrida durante a execução da tarefa
                double travelledDistance = getTotalTraveledDistance(activityHistorical.getTaskId(), workingJourney);

                workingJourney.setTotalTraveledDistance(travelledDistance);

                // The flag is sticky: once a run of the day is negative it stays "1", and later
                // runs can only turn "0" into "1".
                if (workingJourney.getNegativeExecution().equals("0")) {
                    workingJourney.setNegativeExecution(activityTask.isNegativeExecution() ? "1" : "0");
                }

                if (activityTask.isConsiderWorkingJourney()) {
                    workingJourney.setTotalExecutedActivities(workingJourney.getTotalExecutedActivities() + 1);
                }

                // Each execution appends its activity id, so repeated runs of one activity add
                // repeated ids.
                workingJourney.getActivitiesIds().add(activityHistorical.getActivityId());

                //A localização é atualizada sempre que houver alguma, considerando a última
                //localização utilizada para cada execução de tarefa
                if (!TextUtils.isEmpty(task.getLocation().getGeoCoordinate())) {
                    // The last non-empty coordinate wins. An empty one keeps the stored
                    // coordinate.
                    workingJourney.setLocationCoordinate(task.getLocation().getGeoCoordinate());
                }

                // Existing records are persisted here. New ones were stored by
                // setOptimizedDistanceAndTime.
                this.update(workingJourney);
            }

            //Regra verificada após a atualização/criação da jornada de trabalho da tarefa
            moveRecordToReadyToBeSent(activityHistorical, task, dateFormatter, taskOutOfComplianceService, taskType, workingJourney);
        }
    }

    public DataResult<WorkingJourney> deleteByTaskId(long taskId) {
        return this.workingJourneyDAO.deleteByTaskId(taskId);
    }

    /**
     * With a task time of 7200000 ms (two hours) and a worked time of 5400000 ms, the not-worked
     * time is 1800000 ms, formatted back into a string.
     */
    public String getTotalNotWorkedTime(WorkingJourney workingJourney, NumberFormatter numberFormatter) {
        //Calcula o tempo sem trabalhar através da subtração do total do tempo
        //na tarefa pelo o tempo trabalhado.
        long totalTaskTime = numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(workingJourney.getTotalTaskTime());
        long totalWorkedTime = numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(workingJourney.getTotalWorkedTime());
        long totalNotWorkedTime = totalTaskTime - totalWorkedTime;

        return numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(totalNotWorkedTime);
    }

    /**
     * A first execution at 08:00 and this execution finishing at 10:30 give 9000000 ms.
     */
    public String getTotalTaskTime(WorkingJourney workingJourney, ActivityHistorical activityHistorical, DateFormatter dateFormatter, NumberFormatter numberFormatter) {
        //Obtem o total de tempo na tarefa através da subtração do
        //momento em que iniciou a 1ª execução e do momento em que
        //finalizou a última execução da tarefa.
        long firstExecutionTime = dateFormatter.parseISOFormatToDate(workingJourney.getDateHourFirstExecution()).getTime();
        long lastExecutionTime = dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish()).getTime();

        long taskTimeInMilliseconds = lastExecutionTime - firstExecutionTime;

        return numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(taskTimeInMilliseconds);
    }

    /**
     * A time is returned only when all of these hold: a last-execution date exists, the activity
     * cannot suspend execution, that date is today, and the difference formats to a non-empty
     * string with no "-". The "-" check rejects a negative gap. For example, a last execution at
     * 09:00 and a current start at 09:45 give 2700000 ms. Every other case returns "00:00:00".
     */
    public String getTotalTimeSinceLastTask(ActivityTask activityTask, Date actualTaskExecutionFirstDateAndHour, String lastExecutedActivityDateAndHour, DateFormatter dateFormatter, NumberFormatter numberFormatter) {
        if (!TextUtils.isEmpty(lastExecutedActivityDateAndHour) && !activityTask.canSuspendExecution()) {
            Date taskDate = dateFormatter.parseISOFormatToDate(lastExecutedActivityDateAndHour);

            if (isDateInToday(taskDate)) {
                //Obtem o tempo correspondente entre a última execução da última tarefa, menos a primeira
                //execução da atual tarefa sendo executado.
                long actualTaskExecutionFirstDateAndHourInMilliseconds = actualTaskExecutionFirstDateAndHour.getTime();
                long lastTaskTimeInMilliseconds = taskDate.getTime();

                String totalTimeNoExecuteMinusLastTaskTime = numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(actualTaskExecutionFirstDateAndHourInMilliseconds - lastTaskTimeInMilliseconds);

                if (!TextUtils.isEmpty(totalTimeNoExecuteMinusLastTaskTime) && !totalTimeNoExecuteMinusLastTaskTime.contains("-")) {
                    return totalTimeNoExecuteMinusLastTaskTime;
                }
            }
        }

        //Neste caso possui ou 0 tempo sem executar para utilizar, ou eram datas distintas,
        return "00:00:00";
    }

    /**
     * Only activities marked to count toward the journey add their duration. Others return the
     * stored total unchanged. For example, a stored one hour plus a run from 14:00 to 14:20 gives
     * 3600000 + 1200000 = 4800000 ms.
     */
    public String getTotalWorkedTime(ActivityTask activityTask, WorkingJourney workingJourney, ActivityHistorical activityHistorical, DateFormatter dateFormatter, NumberFormatter numberFormatter) {
        //Apenas execução de atividades que possuem a propriedade "Considerar Jornada
        //no Cálculo do Tempo Trabalhado" devem ser adicionadas para totalizar o total
        //de tempo trabalhado.
        if (activityTask.isConsiderWorkingJourney()) {
            //Obtem o total de tempo trabalhando somando ao tempo já trabalhado a diferença
            //entre o momento em que iniciou e finalizou a última execução da tarefa.
            long executionStartTimeInMilliseconds = dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart()).getTime();
            long executionFinishTimeInMilliseconds = dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish()).getTime();

            long executionTimeInMilliseconds = executionFinishTimeInMilliseconds - executionStartTimeInMilliseconds;
            long totalWorkedTimeInMilliseconds = numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(workingJourney.getTotalWorkedTime()) + executionTimeInMilliseconds;

            return numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(totalWorkedTimeInMilliseconds);
        } else {
            return workingJourney.getTotalWorkedTime();
        }
    }

    /**
     * The caller treats a null return as no record for that task on that date.
     */
    public WorkingJourney getWorkingJourneyByTaskIdAndCurrentDate(long taskId, String currentDate) {
        return this.workingJourneyDAO.getWorkingJourneyByTaskIdAndCurrentDate(taskId, currentDate);
    }

    /**
     * Created on first use with the service context and reused for every later call.
     */
    public UMovUtils getuMovUtils() {
        if (uMovUtils == null) {
            uMovUtils = new UMovUtils(getContext());
        }

        return uMovUtils;
    }

    public boolean isDateInToday(Date date) {
        return getuMovUtils().isToday(date);
    }

    /**
     * Skipped when this table has no rows. Journeys of all the tasks returned by the task query
     * are collected and moved in one batch. Deletion is by task id, once per collected journey,
     * and only after the move reports true. An empty task or journey list moves nothing.
     */
    public void moveWorkingJourneysToReadyToBeSentNotInTaskIdsList(List<Long> taskIdsNotReadyToBeRemoved) {
        if (workingJourneyDAO.getRecordsCount() > 0) {
            TaskService taskService = new TaskService(getContext());

            //Irá buscar as tarefas diferente da lista dada como parâmetro selecionada,
            //logo, isso significa que estas jornadas de trabalho devem ser colocadas
            //no "Ready to be sent" podendo assim estar disponível para envio.
            List<Task> tasks = taskService.retrieveTasksNotInListSentBySyncButKeepDuplicatedTasks(taskIdsNotReadyToBeRemoved).getQueryResult();

            if (tasks.size() > 0) {
                WorkingJourneyReadyToBeSentService workingJourneyReadyToBeSentService = new WorkingJourneyReadyToBeSentService(getContext());
                List<WorkingJourney> workingJourneys = new ArrayList<>();

                for (Task task : tasks) {
                    List<WorkingJourney> workingJourneyList = retrieveByTaskId(task.getId()).getQueryResult();

                    if (workingJourneyList.size() > 0) {
                        workingJourneys.addAll(workingJourneyList);
                    }
                }

                if (workingJourneys.size() > 0) {
                    if (workingJourneyReadyToBeSentService.moveWorkingJourneysToReadyToBeSent(workingJourneys)) {
                        //Apaga estes registros, já que estes estão prontos para o envio.
                        for (WorkingJourney workingJourney : workingJourneys) {
                            deleteByTaskId(workingJourney.getTaskId());
                        }
                    }
                }
            }
        }
    }

    /**
     * The current time from Calendar in the default time zone. createOrUpdateWorkingJourney builds
     * today's date key from it.
     */
    public Date now() {
        return Calendar.getInstance().getTime();
    }

    public DataResult<WorkingJourney> retrieveByTaskId(long taskId) {
        return workingJourneyDAO.retrieveByTaskId(taskId);
    }
}
