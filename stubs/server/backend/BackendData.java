package server.backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test backend (stand-in for the product's servers): what the backend knows. It starts from its
 * data file and keeps everything it receives (new agents, changed passwords, issued tokens and
 * codes, uploaded sync data), so that later answers come from it.
 *
 * Data file lines ('#' starts a comment, fields split by '|'):
 *   agent|id|workspace|login|password|name|email|cellphone|twoFactorType|clientId
 *   record|KEY|field1|field2|...   a record that the sync servlet sends under KEY
 *                                  (PARAMETROSSISTEMA: the fields of SYSTEM_PARAMETERS; CAMPOTAREFA:
 *                                  the task's own fields, field id|default value|editable|
 *                                  mandatory|show on view; TIPOATIVIDADE: an activity type,
 *                                  id|description|removed|show task list|icon url|task
 *                                  exhibition fields 1 to 4|header data|list or grid view type|
 *                                  structural function|task view type|exhibition order|activity
 *                                  view type|tasks can be scripted|task count|traveled distance|
 *                                  map option|query option|task order)
 *   apitoken|token|workspace       a token of the REST/XML API (settings' api.token)
 */
public class BackendData {

    public static class AgentRecord {
        public long id;
        public String workspace;
        public String login;
        public String password;
        public String name;
        public String email;
        public String cellphone;
        public String twoFactorType;
        public boolean guest;
        /** Id of the agent's workspace (client); a new agent takes the one of its workspace. */
        public long clientId;

        String field(int i, String[] f) {
            return i < f.length ? f[i] : "";
        }
    }

    /**
     * Names of the fields of the PARAMETROSSISTEMA record, in the order the app reads them
     * (sync/extraction/ExtractionManager.extractSystemParameters): the SystemParameters setters.
     */
    public static final List<String> SYSTEM_PARAMETERS = Arrays.asList(
            "url1", "port1", "complement1", "url2", "port2", "complement2", "url3", "port3", "complement3",
            "urlServlet", "servletPort", "servletComplement", "urlGeoPosition", "urlLogo1", "urlLogo2",
            "urlBusiness", "webRouterUrl", "managementPanelUrl", "timeTimeOutConnection",
            "dataCompressionEnable", "verbas", "limitListTasks", "limitListItems", "locale",
            "showRoutesButton", "showPendingHistoricalsToDelete", "urlBaseFromHistoricals",
            "automaticSyncPeriod", "sendBackgroundDataDefaultInterval", "canCreateLocation", "canCreateTask",
            "taskExhibitionField1", "taskExhibitionField2", "taskExhibitionField3", "taskExhibitionField4",
            "ordinationWayTask", "exhibitionWayTask", "orderByTasksForDesc", "groupsTasksByActivityType",
            "groupingActivityTaskByActivityType", "taskExhibitionType", "viewTaskTypeLR", "searchTasksMode",
            "barcodeScannerModeTaskSearch", "showCounterGroupedTasks", "showFirstTaskOnlyData",
            "showAlertForNewTasks", "showAlertIconOnTaskWithSomeExecution", "mustExecuteTaskByPriority",
            "dontExecuteSimultaneousTask", "showHeaderDataLocationAndTask", "showMapOptionInTask",
            "showAnaliticalQueryOptionInTask", "syncModeTaskBeginHistorical",
            "maxNumberOfActivityHistoricalForTaskExecution", "loadItensBatchSize", "defaultItemId",
            "activitiesSourceForNewTasks", "showEndDateInCreateTask",
            "disableShowInitialDateWhenCreateNewTask", "showQueriesButton", "showFilterPeopleAnaliticalQuery",
            "showDashboards", "showWebRouter", "allowsManualRouting", "allowsGoogleRouting",
            "routingMachineUrl", "shouldDoRoutingWithRadius", "radiusKmForRouting",
            "routingFormTypeIsUntilCurrentDate", "convertKilometersToMiles", "authenticationTypes",
            "changePassword", "minimalVersion", "mandatoryUpdateVersion", "newVersionUrl",
            "mandatorySyncOnFirstDayOperation", "mustDenyClearUser", "enableLockWithRoot",
            "automaticDateTimeSettings", "timeZoneId", "timeZoneGMT", "validateUserDisponibility",
            "onlyDoAutomaticSyncWhenAgentIsActiveToWork", "enablePushNotification", "applicationDescription",
            "gpsTrackingTimeInterval", "gpsTrackingDistanceInterval",
            "gpsTrackingMinimalDistanceBetweenTwoCoordinates", "gpsTrackingMinimalCoordinatePrecision",
            "gpsTrackingCaptureAccuracy", "onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork",
            "gpsExecutionUsesGooglePlayService", "gpsExecutionMinimalCoordinatePrecision",
            "gpsExecutionCaptureAccuracy", "lastGeoCoordinatesTimeToLiveInMinutes", "mediaPartMaxSize",
            "photoSectionFieldMaxSize", "videoSectionFieldMaxSize", "documentSectionFieldMaxSize",
            "imageQuality", "maxRecordTimeForActivityTaskInMinutes", "backupPhotosInPublicDirectory",
            "maxPercentageExternalStorageUsage", "imageLoaderThreadPoolSize", "imageMemoryCacheSize",
            "usesSmallSizeForIconDownloads", "urlEmptyMedia", "urlItemImageDefault", "urlSubgroupImageDefault",
            "urlMasterGroupImageDefault", "urlLocationImageDefault", "urlActivityImageDefault",
            "urlSectionImageDefault", "urlActivityTypeImageDefault", "downloadAfterExtractionDefaultImageTask",
            "downloadAfterExtractionCustomImageTask", "downloadAfterExtractionDefaultImageLocation",
            "downloadAfterExtractionCustomImageLocation", "downloadAfterExtractionDefaultImageItem",
            "downloadAfterExtractionCustomImageItem", "downloadAfterExtractionCustomImageAgent",
            "downloadAfterExtractionDefaultImageActivityTask", "downloadAfterExtractionDefaultImageSection",
            "downloadAfterExtractionDefaultImageItemGroup", "downloadAfterExtractionDefaultImageMasterGroup",
            "urlToDownloadBarcodeScannerAPK", "urlToDownloadScanAPK", "urlToDownloadSendSMSServiceApk",
            "urlToDownloadUmovPrinterApk", "sendBackgroundDataIntervalAfterFirstSyncCommunicationError",
            "sendBackgroundDataIntervalAfterSecondSyncCommunicationError", "paymentApiUrl", "paymentWebUrl",
            "canEditLocation", "urlToDownloadUMovMeLabelPrinter");

    private final List<AgentRecord> agents = new ArrayList<>();
    private final Map<String, List<String>> records = new LinkedHashMap<>();
    private final Map<String, AgentRecord> accessTokens = new LinkedHashMap<>();
    private final Map<String, AgentRecord> conversations = new LinkedHashMap<>();
    private final Map<String, AgentRecord> authorizationCodes = new LinkedHashMap<>();
    private final Map<String, String> verificationCodes = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Map<String, String> apiTokens = new LinkedHashMap<>();
    private long nextAgentId = 1;

    public static BackendData load(File file) throws IOException {
        BackendData data = new BackendData();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if ("agent".equals(f[0])) {
                    AgentRecord a = new AgentRecord();
                    a.id = Long.parseLong(f[1]);
                    a.workspace = a.field(2, f);
                    a.login = a.field(3, f);
                    a.password = a.field(4, f);
                    a.name = a.field(5, f);
                    a.email = a.field(6, f);
                    a.cellphone = a.field(7, f);
                    a.twoFactorType = a.field(8, f);
                    a.clientId = a.field(9, f).isEmpty() ? 0 : Long.parseLong(f[9]);
                    data.addAgent(a);
                } else if ("apitoken".equals(f[0])) {
                    data.apiTokens.put(f[1], f.length > 2 ? f[2] : "");
                } else if ("record".equals(f[0])) {
                    data.addRecord(f[1], String.join("|", Arrays.copyOfRange(f, 2, f.length)));
                }
            }
        }
        return data;
    }

    public synchronized void addAgent(AgentRecord agent) {
        if (agent.id == 0) {
            agent.id = nextAgentId;
        }
        nextAgentId = Math.max(nextAgentId, agent.id + 1);
        for (AgentRecord a : agents) {
            if (agent.clientId == 0 && a.workspace.equalsIgnoreCase(agent.workspace)) {
                agent.clientId = a.clientId;
            }
        }
        agents.add(agent);
    }

    public synchronized AgentRecord findAgent(String workspace, String login) {
        for (AgentRecord a : agents) {
            if (a.workspace.equalsIgnoreCase(nullToEmpty(workspace)) && a.login.equalsIgnoreCase(nullToEmpty(login))) {
                return a;
            }
        }
        return null;
    }

    public synchronized AgentRecord findAgent(long id) {
        for (AgentRecord a : agents) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<AgentRecord> agents() {
        return new ArrayList<>(agents);
    }

    public synchronized void addRecord(String key, String fields) {
        records.computeIfAbsent(key, k -> new ArrayList<>()).add(fields);
    }

    /** Sets a field of the PARAMETROSSISTEMA record by its name in SYSTEM_PARAMETERS. */
    public synchronized void setSystemParameter(String name, String value) {
        List<String> list = records.get("PARAMETROSSISTEMA");
        String[] f = list.get(0).split("\\|", -1);
        f[SYSTEM_PARAMETERS.indexOf(name)] = value;
        list.set(0, String.join("|", f));
    }

    /** Records per key, in the order they were loaded or received. */
    public synchronized Map<String, List<String>> records() {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : records.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    public synchronized List<String> records(String key) {
        List<String> list = records.get(key);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** Workspace of an API token; null for an unknown token. */
    public synchronized String workspaceOfApiToken(String token) {
        return apiTokens.get(token);
    }

    public synchronized void putAccessToken(String token, AgentRecord agent) {
        accessTokens.put(token, agent);
    }

    public synchronized AgentRecord agentByAccessToken(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    public synchronized void putConversation(String token, AgentRecord agent) {
        conversations.put(token, agent);
    }

    public synchronized AgentRecord agentByConversation(String token) {
        return token == null ? null : conversations.get(token);
    }

    /** Ends the session of a conversation token or of an access token (the app logs off with the one it keeps). */
    public synchronized boolean expireConversation(String token) {
        return token != null && (conversations.remove(token) != null | accessTokens.remove(token) != null);
    }

    public synchronized void putAuthorizationCode(String code, AgentRecord agent) {
        authorizationCodes.put(code, agent);
    }

    /** An authorization code is good for one exchange. */
    public synchronized AgentRecord takeAuthorizationCode(String code) {
        return code == null ? null : authorizationCodes.remove(code);
    }

    public synchronized void putVerificationCode(AgentRecord agent, String code) {
        verificationCodes.put(agent.workspace + "/" + agent.login, code);
    }

    public synchronized String verificationCode(AgentRecord agent) {
        return verificationCodes.get(agent.workspace + "/" + agent.login);
    }

    public synchronized void clearVerificationCode(AgentRecord agent) {
        verificationCodes.remove(agent.workspace + "/" + agent.login);
    }

    /** Keeps a request body that the backend received, under the path it came to. */
    public synchronized void keepReceived(String path, String body) {
        received.add(path + "\n" + body);
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
