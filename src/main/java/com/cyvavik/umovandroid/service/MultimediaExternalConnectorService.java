/*
 * Loads option data for a multimedia external connector component from an HTTP endpoint described
 * in its section field's settings. connectAndLoadDataOnComponent parses the connection settings
 * and the response reader rules from the field's JSON, then gets an Authorization value according
 * to the configured type. It fills `<alternativeId>` placeholders in the URI, headers and body
 * from the current task's field historicals, sends the request, and may sleep and repeat the whole
 * call when the server asks. The reply is stripped of code-fence markers, parsed with Gson, and
 * walked by the rules into a map from section field alternative id to SimpleModel lists, which is
 * set on the component. Failures are reported as messages on a shared result object rather than
 * thrown. Placeholder lookup reads the current activity historical, section and item from the
 * TaskExecutionManager, so those must be set before any request is built.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.additionalsettings.multimediaexternalconnector.AdditionalSettingsExternalConnectorConnectionParameters;
import com.cyvavik.umovandroid.component.additionalsettings.multimediaexternalconnector.AuthorizationParameters;
import com.cyvavik.umovandroid.component.additionalsettings.multimediaexternalconnector.CustomHeader;
import com.cyvavik.umovandroid.component.multimedia.TTMultimediaExternalConnector;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndDataFromMultimediaExternalConnectorService;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.multimediaexternalconnector.ElementPath;
import com.cyvavik.umovandroid.model.multimediaexternalconnector.ResponseReaderRules;
import com.cyvavik.umovandroid.model.multimediaexternalconnector.SectionFields;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zenromex.auth.client.model.ExternalTokenResponse;
import me.zenromex.auth.client.model.LoginResponse;

public class MultimediaExternalConnectorService {

    /**
     * Collaborators and helpers are fixed at construction; the task execution manager is the only
     * one supplied from outside, and its current activity, section and item are read again on
     * every placeholder lookup.
     */
    public final Context context;
    public final FieldHistoricalService fieldHistoricalService;
    public final MediaHistoricalService mediaHistoricalService;
    public final  AgentService agentService;
    public final TaskExecutionManager taskExecutionManager;
    public final AuthService authService;
    public final Gson gson;
    public final UMovUtils uMovUtils;


    /**
     * Builds its own field, media, agent and auth services and utils from the context. Error
     * reporting later uses TaskExecutionManager.getInstance() for the chat flag, not the manager
     * passed here.
     */
    public MultimediaExternalConnectorService(Context context, TaskExecutionManager mTaskExecutionManager) {
        this.context = context;
        fieldHistoricalService = new FieldHistoricalService(context);
        mediaHistoricalService = new MediaHistoricalService(context);
        agentService = new AgentService(context);
        authService = new AuthService(context);
        this.taskExecutionManager = mTaskExecutionManager;
        this.gson = new Gson();
        uMovUtils = new UMovUtils(context);
    }

    /**
     * Each header value goes through placeholder resolution without JSON escaping, so line breaks
     * in a field become backslash escapes but quotes stay as they are. A null or empty list adds
     * nothing.
     */
    private void addCustomHeaders(HttpConnector connector, List<CustomHeader> headers) {
        if (headers != null && headers.size() > 0) {
            for (CustomHeader customHeader : headers) {
                connector.addRequestProperty(customHeader.getDescription() , replaceBySectionFieldValue(customHeader.getValue(), false));
            }
        }
    }

    /**
     * A null result or a parse exception both set the settings parse message and return null. The
     * caller then stops and returns the result with that message and with ok left at its default.
     */
    private AdditionalSettingsExternalConnectorConnectionParameters getAdditionalSettingsExternalConnectorConnectionParameters(Field sectionField, GeneralStatusMessageAndDataFromMultimediaExternalConnectorService resultDTO) {
        AdditionalSettingsExternalConnectorConnectionParameters parameters = null;

        try {
            parameters = gson.fromJson(sectionField.getAdditionalSettings(), AdditionalSettingsExternalConnectorConnectionParameters.class);

            if (parameters == null)
                resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorSettingsParserError));
        } catch (Exception ex) {
            resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorSettingsParserError));
        }

        return parameters;
    }


    /**
     * A value written as `<login>` is looked up as the field with alternative id "login"; any
     * other non-empty text is used literally. Null or empty input gives an empty string, so that
     * half of a basic credential is blank.
     */
    private String getAuthorizationFieldData(String fieldData) {
        String ret = "";

        if (!TextUtils.isEmpty(fieldData)) {
            if (fieldData.startsWith("<") && fieldData.endsWith(">")) {
                // Takes the text between the first "<" and the first ">", so a value such as
                // `<user>` yields "user".
                fieldData = fieldData.substring(fieldData.indexOf("<") + 1, fieldData.indexOf(">"));

                ret = getValueFromSectionField(fieldData, false);
            } else {
                ret = fieldData;
            }
        }
        return ret;        
    }

    /**
     * With user "ana" and password "x" this encodes "ana:x" on one line with no wrapping and
     * returns "Basic " plus the encoding. It never fails, so ok is always true.
     */
    private GeneralStatusMessageAndDataFromMultimediaExternalConnectorService getBasicAuthorizationToken(AuthorizationParameters authorizationParams) {
        String userNameAndPassword = getAuthorizationFieldData(authorizationParams.getUsername()) + ":" + getAuthorizationFieldData(authorizationParams.getPassword());

        String encodedData = Base64.encodeToString(userNameAndPassword.getBytes(), Base64.NO_WRAP);

        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService();

        result.setOk(true);
        result.setData("Basic " + encodedData);

        return result;
    }

    /**
     * Returns null only when a response exists and its error text is empty, which the caller reads
     * as success. A null response yields just the base renewal error text; a response with an
     * error adds the error and message lines, each after a blank line.
     */
    private String getErrorMessageFromExternalTokenResponse(ExternalTokenResponse response) {
        String msg;

        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.renewExternalTokenResponseError));

        if (response == null || !TextUtils.isEmpty(response.getError())) {
            msg = builder.toString();

            if (response != null) {
                builder.append("\n\n");

                builder.append(context.getString(R.string.genericError))
                        .append(" ")
                        .append(response.getError());

                builder.append("\n\n");

                builder.append(context.getString(R.string.genericMessage))
                        .append(" ")
                        .append(response.getMessage());

                builder.append("\n\n");

                msg = builder.toString();
            }
        } else {
            msg = null;
        }

        return msg;
    }

    /**
     * Loads the JWT onto the current agent first, so the token read next reflects that load. The
     * token is returned raw, with no "Bearer" prefix; if it is empty, no Authorization header is
     * sent.
     */
    private GeneralStatusMessageAndDataFromMultimediaExternalConnectorService getJWTAuthorizationToken() {
        agentService.loadJwtTokenOnAgent();

        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService();

        String jwtToken = agentService.getCurrentAgent().getJwtToken();

        result.setOk(true);
        result.setData(jwtToken);

        return result;
    }

    /**
     * Same pattern as the settings parse: a null result or any parse exception leaves the read
     * rules parse message on the result and returns null.
     */
    private ResponseReaderRules getResponseReaderRules(Field sectionField, GeneralStatusMessageAndDataFromMultimediaExternalConnectorService resultDTO) {
        ResponseReaderRules responseReaderRules = null;

        try {
            responseReaderRules = gson.fromJson(sectionField.getJsonResponseReaderRules(), ResponseReaderRules.class);

            if (responseReaderRules == null)
                resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorReadRulesParserError));
        } catch (Exception ex) {
            responseReaderRules = null;
            resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorReadRulesParserError));
        }

        return responseReaderRules;
    }

    /**
     * Built-in rules for replies that wrap the real JSON as text. The path data, then content,
     * then data stores the value found under the id "dataFromUMovMe360". For a reply shaped as
     * data holding content holding data with a string, that string becomes the single SimpleModel.
     */
    private ResponseReaderRules getResponseReaderRulesForUMovMe360DataField() {
        ResponseReaderRules responseReaderRules = new ResponseReaderRules();

        ArrayList<SectionFields> sectionFields = new ArrayList<>(1);

        SectionFields sectionFieldsElement = new SectionFields();

        sectionFieldsElement.setSectionFieldAlternativeId("dataFromUMovMe360");

        ArrayList<ElementPath> elementsPath = new ArrayList<>(3);

        ElementPath elementPath = new ElementPath();
        elementPath.setAttributeName("data");

        ElementPath elementPath1 = new ElementPath();
        elementPath1.setAttributeName("content");

        ElementPath elementPath2 = new ElementPath();
        elementPath2.setAttributeName("data");

        elementsPath.add(elementPath);
        elementsPath.add(elementPath1);
        elementsPath.add(elementPath2);

        sectionFieldsElement.setListElementsPath(elementsPath);

        sectionFields.add(sectionFieldsElement);

        responseReaderRules.setSectionFields(sectionFields);

        return responseReaderRules;
    }

    /**
     * The attribute names for id and description come from the rules. A missing key gives null,
     * and a non-string value makes the cast throw, which processResponseAndGetData catches and
     * reports as a conversion error.
     */
    private SimpleModel getSimpleModelForListElement(LinkedTreeMap<?, ?> listElement, SectionFields sectionFields) {
        String alternativeId = (String) listElement.get(sectionFields.getListAlternativeIdAttributeName());
        String description = (String) listElement.get(sectionFields.getListDescriptionAttributeName());

        return new SimpleModel(alternativeId, description, "");
    }

    /**
     * renewToken stores any new token on this same agent object, so the token read afterwards is
     * the renewed one. On failure the renewal result is returned as is, including its logoff flag.
     */
    private GeneralStatusMessageAndDataFromMultimediaExternalConnectorService getThirdPartyAuthorizationToken() {
        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result;

        Agent agent = agentService.getCurrentAgent();

        result = renewToken(agent);

        if (result.isOk()) {
            String token = "Bearer " + agent.getThirdPartyToken();

            result.setData(token);
        }

        return result;
    }

    /**
     * Checks the types in the order basic, third party, UMovMe, JWT. No authorization block or an
     * unrecognized type yields ok with an empty token, which means no Authorization header is
     * added.
     */
    private GeneralStatusMessageAndDataFromMultimediaExternalConnectorService getToken(AdditionalSettingsExternalConnectorConnectionParameters connectionParameters) {
        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result;

        AuthorizationParameters authorizationParams = connectionParameters.getAuthorization();

        if (authorizationParams != null) {

            if (authorizationParams.isBasicType()) {
                result = getBasicAuthorizationToken(authorizationParams);
            } else if (authorizationParams.isThirdPartyType()) {
                result = getThirdPartyAuthorizationToken();
            } else if (authorizationParams.isUMovMeType()) {
                result = getUMovMeAuthorizationToken();
            } else if (authorizationParams.isJWTType()) {
                result = getJWTAuthorizationToken();
            } else {
                result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService(true,  "");
            }
        } else {
            result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService(true,  "");
        }

        return result;
    }

    /**
     * Trades the agent's token for an authorization code, and the code itself becomes the header
     * value. A null response, an unsuccessful response or an empty code gives ok false, with the
     * server's message when a response exists.
     */
    private GeneralStatusMessageAndDataFromMultimediaExternalConnectorService getUMovMeAuthorizationToken() {
        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService();

        Agent agent = agentService.getCurrentAgent();

        LoginResponse loginResponse = authService.getAuthorizationCodeForProxyConnector(agent.getToken());

        if (loginResponse != null && loginResponse.isSuccess() && !TextUtils.isEmpty(loginResponse.getAuthorizationCode())) {
            result.setOk(true);
            result.setData(loginResponse.getAuthorizationCode());
        } else {
            result.setOk(false);

            if (loginResponse != null) {
                result.setMessage(loginResponse.getMessage());
            }
        }

        return result;
    }

    private String getValueFormatted(FieldHistorical fieldHistorical, boolean jsonBody) {
        // Newline, carriage return and tab become the two-character escapes, so a value can sit
        // inside a JSON string in the body template. For example, a line break becomes backslash
        // followed by n. In the body, backslash and quote are escaped too.
        String value = fieldHistorical.getValue();
        if (jsonBody) {
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again. For example, a"b becomes a\"b. Values outside the body
            // keep their backslashes and quotes.
            value = value.replace("\\", "\\\\").replace("\"", "\\\"");
        }
        return value.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Returns the first value for an exact key match, or null when the key is absent or its list
     * is null or empty.
     */
    private String getValueFromResponseHeader(Map<String, List<String>> headers, String key) {

        String result = null;

        if (headers.containsKey(key)) {
            List<String> values = headers.get(key);

            if (values != null && !values.isEmpty()) {
                result = values.get(0);
            }

        }

        return result;
    }

    /**
     * Finds historicals for the given alternative id within the current activity historical,
     * section, item and grouping duplicate, and uses only the first match. With no match the
     * placeholder becomes an empty string.
     */
    private String getValueFromSectionField(String sectionFieldAlternativeId, boolean jsonBody) {
        long currentActivityHistoricalId = taskExecutionManager.getCurrentActivityHistorical().getId();
        long currentSectionId = taskExecutionManager.getCurrentSection().getId();
        long currentItemId = taskExecutionManager.getCurrentItem().getId();
        long currentItemGroupingDuplicateId = taskExecutionManager.getCurrentItem().getGroupingDuplicateItemId();

        List<FieldHistorical> fieldsHistorical = fieldHistoricalService.retrieveBySectionItemAndFieldAlternativeId(currentActivityHistoricalId, currentSectionId, currentItemId, currentItemGroupingDuplicateId, sectionFieldAlternativeId).getQueryResult();

        String value = "";

        if (!fieldsHistorical.isEmpty()) {
            FieldHistorical fieldHistorical = fieldsHistorical.get(0);

            // Image ("I") and audio recorder ("AR") fields hold the id of a media historical
            if (fieldHistorical.getFieldType().equals("I") || fieldHistorical.getFieldType().equals("AR")) {
                // For media fields, the stored value is parsed as a media historical id and the
                // file bytes are read. If the read fails, the value stays empty.
                long mediaHistoricalId = Long.parseLong(fieldHistorical.getValue());

                MediaHistorical mediaHistorical = mediaHistoricalService.retrieveById(mediaHistoricalId);

                ReadBytesResult result = uMovUtils.getBytesFromFile(mediaHistorical.getFileNameWithPath());

                if (result.isSuccess()) {
                    // Base64 text with no wrapping needs no JSON escaping, so media values skip
                    // getValueFormatted. Images get a PNG data-URI prefix and audio an MPEG one,
                    // whatever the file's real format.
                    value = Base64.encodeToString(result.getData(), Base64.NO_WRAP);

                    if (fieldHistorical.getFieldType().equals("I")) {
                        value = "data:image/png;base64," + value;
                    } else {
                        value = "data:audio/mpeg;base64," + value;
                    }
                }
            } else {
                value = getValueFormatted(fieldHistorical, jsonBody);
            }
        }

        return value;
    }

    /**
     * The reply ```json, newline, {"a":1}, newline, ``` becomes {"a":1}. The first pattern also
     * removes whitespace after an opening json fence, the second removes any other fence, and trim
     * removes whatever whitespace is left.
     */
    private String removeMarkersFromJsonResponse(String jsonResponse) {
        jsonResponse = jsonResponse.replaceAll("(?s)```json\\s*", "");

        jsonResponse = jsonResponse.replaceAll("```", "");

        return jsonResponse.trim();
    }

    /**
     * Goes to the server only when the stored third-party token has expired; otherwise it returns
     * ok at once.
     */
    private GeneralStatusMessageAndDataFromMultimediaExternalConnectorService renewToken(Agent agent) {
        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService();

        if (agentService.isThirdPartyTokenHasExpired(agent)) {
            ExternalTokenResponse externalTokenResponse = authService.renewExternalToken(agent.getConversationToken());

            String externalErrorMessage = getErrorMessageFromExternalTokenResponse(externalTokenResponse);

            // True when no error text was built, meaning the renewal succeeded.
            boolean hasException = TextUtils.isEmpty(externalErrorMessage);

            if (hasException) {
                // The new token and its expiry are set on the caller's agent and saved, so
                // getThirdPartyAuthorizationToken reads the new token from the same object.
                agent.setThirdPartyToken(externalTokenResponse.getAccessToken());
                agent.setThirdPartyTokenExpiresAt(externalTokenResponse.getExpiresAt());

                agentService.update(agent);

                result.setOk(true);
            } else {
                // A failed renewal asks for logoff and reports the generic renewal message. The
                // detailed text built above only decides success here.
                result.setMustDoLogoff(true);

                result.setMessage(context.getString(R.string.renewTokenError));

                result.setOk(false);
            }
        } else {
            result.setOk(true);
        }

        return result;
    }

    /**
     * Sets the global chat-icon flag from the connector settings before building the message.
     */
    private void setError(String urlConnection, GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result, HttpConnectorResult httpConnectorResult, boolean isShowUriOnCommunicationError, String communicationErrorMessage, boolean canShowChatOnCommunicationError, boolean mustAddCommunicationErrorMessageToResponseErrorMessage) {
        TaskExecutionManager.getInstance().setMustShowChatIconByConnectorCommunicationFailureOrValidationExpression(canShowChatOnCommunicationError);

        setErrorMessage(urlConnection, result, httpConnectorResult, isShowUriOnCommunicationError, communicationErrorMessage, mustAddCommunicationErrorMessageToResponseErrorMessage);
    }

    /**
     * With the flag set, a response could not be converted: the message keeps the text already on
     * the result, or falls back to the generic parse error, and then adds the configured
     * communication message. Otherwise the request failed. For example, with no configured
     * message, code 500 and body "boom", the text is the connection error, a blank line, then
     * "boom (500)", followed by the URL when that option is on.
     */
    private void setErrorMessage(String urlConnection, GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result, HttpConnectorResult httpConnectorResult, boolean isShowUriOnCommunicationError, String communicationErrorMessage, boolean mustAddCommunicationErrorMessageToResponseErrorMessage) {
        StringBuilder msg;

        if (mustAddCommunicationErrorMessageToResponseErrorMessage) {
            msg = new StringBuilder(TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.multimediaExternalConnectorResponseParserError) : result.getMessage());

            if (!TextUtils.isEmpty(communicationErrorMessage)) {
                msg.append("\n\n");
                msg.append(communicationErrorMessage);
            }
        } else {
            if (TextUtils.isEmpty(communicationErrorMessage)) {
                msg = new StringBuilder(context.getString(R.string.multimediaExternalConnectorConnectionError));

                if (!TextUtils.isEmpty(httpConnectorResult.getReceivedDataAsString())) {
                    msg.append("\n\n");
                    msg.append(httpConnectorResult.getReceivedDataAsString());
                }
            } else {
                msg = new StringBuilder(communicationErrorMessage);
            }

            if (httpConnectorResult.getResponseCode() > 0) {
                msg.append(" (");
                msg.append(httpConnectorResult.getResponseCode());
                msg.append(")");
            }

            if (isShowUriOnCommunicationError) {
                msg.append("\n\n");
                msg.append(context.getString(R.string.multimediaExternalConnectorURLMessageError));
                msg.append("\n");
                msg.append(urlConnection);
            }
        }

        result.setMessage(msg.toString());
    }

    /**
     * Runs only for successful responses that carry headers. A "timeRetry" header of "5" shows any
     * "userMessage" in the dialog, blocks the calling thread for 5000 ms and returns true. A
     * non-numeric value or an interrupted sleep is logged, and false lets the response be
     * processed normally.
     */
    private boolean waitAndDoRequestAgain(HttpConnectorResult httpConnectorResult, ProcessingDialog processingDialog) {
        if (httpConnectorResult.hasResponseHeaders()) {
            try {
                Map<String, List<String>> headers = httpConnectorResult.getResponseHeaders();

                String timeRetry = getValueFromResponseHeader(headers, "timeRetry");

                if (!TextUtils.isEmpty(timeRetry)) {
                    String userMessage = getValueFromResponseHeader(headers, "userMessage");

                    int timeRetryInSeconds = Integer.parseInt(timeRetry);

                    if (!TextUtils.isEmpty(userMessage)) {
                        processingDialog.setMode(ProcessingDialog.NO_MODE, userMessage);
                    }

                    Thread.sleep(timeRetryInSeconds * 1000L);

                    return true;
                }
            } catch (Exception ignored) {
                Log.e("uMov", ignored.toString());
            }
        }

        return false;
    }

    /**
     * Main entry. The result's ok flag is set to true only after data reaches the component; every
     * failure path leaves a message instead. Each early stop returns the message set by the
     * failing step.
     */
    public GeneralStatusMessageAndDataFromMultimediaExternalConnectorService connectAndLoadDataOnComponent(TTMultimediaExternalConnector ttMultimediaExternalConnector, ProcessingDialog processingDialog) {
        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result = new GeneralStatusMessageAndDataFromMultimediaExternalConnectorService();

        Field sectionField = ttMultimediaExternalConnector.getSectionField();

        AdditionalSettingsExternalConnectorConnectionParameters connectionParameters = getAdditionalSettingsExternalConnectorConnectionParameters(sectionField, result);

        if (connectionParameters != null) {
            ResponseReaderRules responseReaderRules = getResponseReaderRules(sectionField, result);

            if (responseReaderRules != null) {
                GeneralStatusMessageAndDataFromMultimediaExternalConnectorService resultForToken = getToken(connectionParameters);

                if (resultForToken.isOk()) {
                    String token = resultForToken.getData();

                    // URI placeholders are resolved without JSON escaping.
                    String urlConnection = replaceBySectionFieldValue(connectionParameters.getUri(), false);

                    String contentType = connectionParameters.getContentType();
                    String encoding = connectionParameters.getEncoding();
                    boolean isUMov360DataField = connectionParameters.isDataFromUMovMe360DataField();
                    int timeOutInSeconds = connectionParameters.getTimeOut();
                    boolean isShowUriOnCommunicationError = connectionParameters.isShowUriOnCommunicationError();
                    boolean canShowChatOnCommunicationError = connectionParameters.isShowChatIconOnCommunicationError();
                    String communicationErrorMessage = connectionParameters.getCommunicationErrorMessage();
                    String httpMethod = connectionParameters.getRequestMethod();

                    // Body placeholders are escaped as JSON string content. A body that is exactly
                    // "{}" becomes null, and an empty one stays empty.
                    String postBody = replaceBySectionFieldValue(sectionField.getJsonBodyRequest(), true);

                    HttpConnector httpConnector;

                    // The timeout in seconds is converted to milliseconds, so 30 becomes 30000.
                    // Zero or a negative value keeps the connector's default timeout.
                    if (timeOutInSeconds > 0) {
                        httpConnector = new HttpConnector(context, timeOutInSeconds * 1000);
                    } else {
                        httpConnector = new HttpConnector(context);
                    }

                    httpConnector.addRequestProperty("Content-Type", contentType);

                    if (!TextUtils.isEmpty(token)) {
                        httpConnector.addRequestProperty("Authorization", token);
                    }

                    if (!TextUtils.isEmpty(encoding)) {
                        httpConnector.setEncoding(encoding);
                    }

                    if (!TextUtils.isEmpty(httpMethod)) {
                        httpConnector.setRequestMethod(httpMethod);
                    }

                    List<CustomHeader> customHeaders = connectionParameters.getCustomHeaders();

                    // Custom headers are added after Content-Type and Authorization.
                    addCustomHeaders(httpConnector, customHeaders);

                    HttpConnectorResult httpConnectorResult = httpConnector.connect(urlConnection, postBody);

                    if (httpConnectorResult.isSuccess()) {
                        // If indicated, wait for the amount of time sent by the server and do the request again.

                        boolean needConnectAgain = waitAndDoRequestAgain(httpConnectorResult, processingDialog);

                        // A retry is a fresh full call: settings are parsed again, the token is
                        // obtained again and placeholders are resolved again. Retries go on as
                        // long as the server keeps sending timeRetry.
                        if (needConnectAgain) {
                            result = connectAndLoadDataOnComponent(ttMultimediaExternalConnector, processingDialog);
                        } else {
                            String jsonResponseString = removeMarkersFromJsonResponse(httpConnectorResult.getReceivedDataAsString());

                            Map<String, List<SimpleModel>> data = processResponseAndGetData(result, jsonResponseString, responseReaderRules, isUMov360DataField);

                            // On success the chat-icon flag is cleared, undoing any flag left by
                            // an earlier failure.
                            if (data != null) {
                                ttMultimediaExternalConnector.setDataMap(data);

                                result.setOk(true);

                                TaskExecutionManager.getInstance().setMustShowChatIconByConnectorCommunicationFailureOrValidationExpression(false);
                            } else {
                                // A successful connection whose reply could not be converted keeps
                                // the parse message and adds the configured communication text.
                                setError(urlConnection, result, httpConnectorResult, isShowUriOnCommunicationError, communicationErrorMessage, canShowChatOnCommunicationError, true);
                            }
                        }
                    } else {
                        setError(urlConnection, result, httpConnectorResult, isShowUriOnCommunicationError, communicationErrorMessage, canShowChatOnCommunicationError, false);
                    }
                } else {
                    // A token failure is returned as is, so a logoff request from renewal reaches
                    // the caller.
                    result = resultForToken;
                }
            }
        }

        return result;
    }

    /**
     * A new Gson is built for each call. Objects become LinkedTreeMap, arrays become List and
     * numbers become Double, so 1 later reads as "1.0". Empty input parses to null, and that null
     * or any exception sets the parse message.
     */
    public Object getJsonResponseAsObject(GeneralStatusMessageAndDataFromMultimediaExternalConnectorService resultDTO, String jsonResponse) {
        Object jsonResponseObject = null;
        GsonBuilder builder;

        builder = new GsonBuilder();

        try {
            jsonResponseObject = builder.create().fromJson(jsonResponse, Object.class);

            if (jsonResponseObject == null) {
                resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorResponseParserError));
            }
        } catch (Exception ex) {
            jsonResponseObject = null;
            resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorResponseParserError));
        }

        return jsonResponseObject;
    }

    public Map<String, List<SimpleModel>> processResponseAndGetData(GeneralStatusMessageAndDataFromMultimediaExternalConnectorService resultDTO, String jsonResponseString, ResponseReaderRules responseReaderRules, boolean isUMovMe360DataField) {
        Map<String, List<SimpleModel>> data = null;

        // For replies from UMovMe 360, the real JSON is a string inside the reply. It is pulled
        // out with the built-in rules and its fences are removed, and then that string is parsed
        // with the configured rules.
        if (isUMovMe360DataField) {
            ResponseReaderRules responseReaderRulesForDataField = getResponseReaderRulesForUMovMe360DataField();

            Map<String, List<SimpleModel>> dataFromField = processResponseAndGetData(resultDTO, jsonResponseString, responseReaderRulesForDataField, false);

            List<SimpleModel> simpleModelList = dataFromField != null ? dataFromField.get("dataFromUMovMe360") : null;

            if (simpleModelList == null || simpleModelList.isEmpty()) {
                if (TextUtils.isEmpty(resultDTO.getMessage())) {
                    resultDTO.setMessage(context.getString(R.string.multimediaExternalConnectorResponseParserError));
                }

                return null;
            }

            jsonResponseString = simpleModelList.get(0).getDescription();

            jsonResponseString = removeMarkersFromJsonResponse(jsonResponseString);
        }

        Object jsonResponseObject = getJsonResponseAsObject(resultDTO, jsonResponseString);

        // Only a top-level JSON object is walked. An array or scalar leaves data null, and the
        // caller then reports the parse or connection message.
        if (jsonResponseObject instanceof LinkedTreeMap) {
            LinkedTreeMap<?, ?> linkedTreeMapFinal;
            LinkedTreeMap<?, ?> linkedTreeMapTemp = (LinkedTreeMap<?, ?>) jsonResponseObject;

            try {
                data = new HashMap<>();

                List<SectionFields> listSectionFields = responseReaderRules.getSectionFields();

                for (SectionFields sectionFields : listSectionFields) {
                    List<ElementPath> listElementPaths = sectionFields.getListElementsPath();

                    // Every section field entry walks its own path from the root of the reply.
                    linkedTreeMapFinal = linkedTreeMapTemp;

                    // An object descends one level. A list either fills options and stops, or
                    // descends into its first element. A scalar or missing value stores one model,
                    // using the value as both id and description, and stops. A path that ends on
                    // an object stores nothing for that field, and a repeated alternative id
                    // overwrites the earlier entry.
                    for (ElementPath elementPath : listElementPaths) {
                        Object value = linkedTreeMapFinal.get(elementPath.getAttributeName());

                        if (value instanceof LinkedTreeMap) {
                            linkedTreeMapFinal = (LinkedTreeMap<?, ?>) value;
                        } else if (value instanceof List) {
                            @SuppressWarnings("rawtypes")
                            List listValuePath = (List) value;

                            if (elementPath.isMustFillListOptions()) {
                                // With id attribute "id" and description "name", the list
                                // [{"id":"1","name":"A"}] becomes one SimpleModel ("1", "A", "").
                                // List elements that are not objects are skipped.
                                List<SimpleModel> simpleModelList = new ArrayList<>(listValuePath.size());

                                for (Object listElement : listValuePath) {
                                    if (listElement instanceof LinkedTreeMap) {
                                        simpleModelList.add(getSimpleModelForListElement((LinkedTreeMap<?, ?>) listElement, sectionFields));
                                    }
                                }

                                data.put(sectionFields.getSectionFieldAlternativeId(), simpleModelList);

                                break;
                            } else {
                                // An empty list or a first element that is not an object throws
                                // here, and the catch below turns that into a conversion error.
                                linkedTreeMapFinal = (LinkedTreeMap<?, ?>) ((List<?>) value).get(0);
                            }
                        } else {
                            String valueStr = (value != null ? String.valueOf(value) : "");

                            List<SimpleModel> simpleModelList = new ArrayList<>(1);

                            simpleModelList.add(new SimpleModel(valueStr, valueStr, ""));

                            data.put(sectionFields.getSectionFieldAlternativeId(), simpleModelList);

                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                data = null;

                StringBuilder errorMessage = new StringBuilder();

                errorMessage.append(context.getString(R.string.multimediaExternalConnectorResponseConvertError));
                errorMessage.append(" (");
                errorMessage.append(ex.getMessage());
                errorMessage.append(")");

                resultDTO.setMessage(errorMessage.toString());
            }
        }

        return data;
    }

    /**
     * Replace a value (description) that is between < and > by the value (description) of another section field with the same value in the alternative id. The alternative id is what is between < and >.
     *
     * @param value Value where a value need to be replaced.
     * @param jsonBody True for the JSON body, whose values are escaped as JSON string content.
     * @return Return value with < option > replaced.
     */
    public String replaceBySectionFieldValue(String value, boolean jsonBody) {
        // Null or empty input comes back unchanged, and exactly "{}" becomes null. For example,
        // "id=<code>&x" with field code holding 42 becomes "id=42&x". Each placeholder triggers
        // its own historical lookup, and placeholders cannot be nested.
        if (TextUtils.isEmpty(value)) {
            return value;
        } else if (value.equals("{}")) {
            return null;
        } else {
            String finalValue = value;

            if (value.contains("<")) {
                // Placeholders are replaced from left to right, and a "<" with no following ">" is kept as is.
                StringBuilder builder = new StringBuilder();
                int position = 0;
                int beginId = value.indexOf("<");

                while (beginId >= 0) {
                    // An unmatched "<" stops the scan, and the text from the last copied position
                    // onward is appended unchanged.
                    int endId = value.indexOf(">", beginId + 1);

                    if (endId < 0) {
                        break;
                    }

                    String sectionFieldAlternativeId = value.substring(beginId + 1, endId);

                    String sectionFieldValue = getValueFromSectionField(sectionFieldAlternativeId, jsonBody);

                    builder.append(value, position, beginId).append(sectionFieldValue);

                    position = endId + 1;
                    beginId = value.indexOf("<", position);
                }

                finalValue = builder.append(value.substring(position)).toString();
            }

            return finalValue;
        }
    }

}
