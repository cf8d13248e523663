/*
 * Generic client for a remote XML API. Each request builds a URL from the configured base URL,
 * token and an operation code, serializes the model with XStream into a form field, and posts it
 * through HttpConnector. connect stores the parsed response in apiResult when the transport
 * succeeds. The create-style methods then wrap the success flag (HTTP 201, or 200 for the batch
 * task call), a message and the model in a DataResult. Subclasses override parseModelToXML, getUrl
 * or getAlternativeIdentifier to shape the request.
 */
package com.cyvavik.umovandroid.service.api;

import android.content.Context;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.api.ApiResult;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class ApiService<T> {

    /**
     * Holds the last parsed response; connect overwrites it only when the transport succeeds, so
     * after a failure it still holds the previous call's result.
     */
    public ApiResult apiResult;

    public final Context context;

    /**
     * Operation codes go through connect to getUrl and parseModelToXML, where they select the
     * endpoint and the payload.
     */
    public static final int OPERATIONS_CREATE = 0;

    public static final int OPERATIONS_UPDATE_BY_ALTERNATIVE_ID = 1;

    public static final int OPERATIONS_CREATE_ON_SSHAMPOO_ROUTE = 2;

    public static final int OPERATIONS_CREATE_SSHAMPOO_LOCAL = 3;

    public static final int OPERATIONS_CREATE_SSHAMPOO_TASK = 4;

    public final String resourceName;

    public ApiService(Context context, String resourceName) {
        this.context = context;

        this.resourceName = resourceName;
    }

    /**
     * The form body has a single field named data holding the XML from parseModelToXML, which
     * matches the form-urlencoded content type set in connect.
     */
    private String getPostData(T model, int createOperation) {
        String value = parseModelToXML(model, createOperation);

        return "data=" + value;
    }

    public DataResult<T> addAgentOnSshampooRoute(T model) {
        HttpConnectorResult result = connect(model, OPERATIONS_CREATE_ON_SSHAMPOO_ROUTE);

        // When the transport succeeds, the message is the API's error text; when it fails, it is
        // the connector's message. Success itself depends only on the response code, which must be
        // 201 here.
        String message = result.isSuccess() ? getApiResult().getErrors() : result.getMessage();

        // Arrays.asList wraps the model in a fixed-size, one-element list.
        return new DataResult<>(result.getResponseCode() == HttpURLConnection.HTTP_CREATED, message, Arrays.asList(model));
    }

    public HttpConnectorResult connect(T model, int createOperation) {
        HttpConnector httpConnector = new HttpConnector(getContext());
        httpConnector.setEncoding("UTF-8");
        httpConnector.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        String url = getUrl(model, createOperation);

        HttpConnectorResult result = httpConnector.connect(url, getPostData(model, createOperation));

        // The response is parsed only when the connector reports success, and callers read
        // getApiResult only in that case, so they see this call's result.
        if (result.isSuccess()) {
            apiResult = parseXMLToApiResult(result.getReceivedDataAsString());
        }

        return result;
    }

    public DataResult<T> create(T model) {
        HttpConnectorResult result = connect(model, OPERATIONS_CREATE);

        String message = result.isSuccess() ? getApiResult().getErrors() : result.getMessage();

        return new DataResult<>(result.getResponseCode() == HttpURLConnection.HTTP_CREATED, message, Arrays.asList(model));
    }

    public DataResult<T> createSshampooLocalWhenAgentIsSalaoType(T model) {
        HttpConnectorResult result = connect(model, OPERATIONS_CREATE_SSHAMPOO_LOCAL);

        String message = result.isSuccess() ? getApiResult().getErrors() : result.getMessage();

        return new DataResult<>(result.getResponseCode() == HttpURLConnection.HTTP_CREATED, message, Arrays.asList(model));
    }

    public DataResult<T> createSshampooTaskWhenAgentIsSalaoType(T model) {
        HttpConnectorResult result = connect(model, OPERATIONS_CREATE_SSHAMPOO_TASK);

        String message = result.isSuccess() ? getApiResult().getErrors() : result.getMessage();

        // The batch schedules endpoint counts HTTP 200 as success, whereas the other create calls
        // require 201.
        return new DataResult<>(result.getResponseCode() == HttpURLConnection.HTTP_OK, message, Arrays.asList(model));
    }

    public String getApiBaseUrl() {
        return SettingsPropertiesService.getInstance().getSettingsProperties().getApiUrl();
    }

    public ApiResult getApiResult() {
        return apiResult;
    }

    public String getApiToken() {
        return SettingsPropertiesService.getInstance().getSettingsProperties().getApiToken();
    }

    public Context getContext() {
        return context;
    }

    // Only subclasses that update by alternative identifier provide one.
    public String getAlternativeIdentifier() {
        // Throwing null raises a NullPointerException, so building an
        // OPERATIONS_UPDATE_BY_ALTERNATIVE_ID URL fails unless a subclass overrides this method.
        throw null;
    }

    /**
     * With base B, token T and resourceName agent, create gives B/T/agent.xml, and update by
     * alternative identifier A gives B/T/agent/alternativeIdentifier/A.xml. The route, local and
     * task cases ignore resourceName and the model.
     */
    public String getUrl(T model, int createOperation) {
        StringBuilder stringBuilder = new StringBuilder();

        switch (createOperation) {
            case OPERATIONS_CREATE:
                return stringBuilder
                        .append(getApiBaseUrl())
                        .append("/")
                        .append(getApiToken())
                        .append("/")
                        .append(resourceName)
                        .append(".xml")
                        .toString();
            case OPERATIONS_UPDATE_BY_ALTERNATIVE_ID:
                return stringBuilder
                        .append(getApiBaseUrl())
                        .append("/")
                        .append(getApiToken())
                        .append("/")
                        .append(resourceName)
                        .append("/alternativeIdentifier/")
                        .append(getAlternativeIdentifier())
                        .append(".xml")
                        .toString();
            case OPERATIONS_CREATE_ON_SSHAMPOO_ROUTE:
                return stringBuilder
                        .append(getApiBaseUrl())
                        .append("/")
                        .append(getApiToken())
                        .append("/itineraryAgent.xml")
                        .toString();
            case OPERATIONS_CREATE_SSHAMPOO_LOCAL:
                return stringBuilder
                        .append(getApiBaseUrl())
                        .append("/")
                        .append(getApiToken())
                        .append("/serviceLocal.xml")
                        .toString();
            case OPERATIONS_CREATE_SSHAMPOO_TASK:
                return stringBuilder
                        .append(getApiBaseUrl())
                        .append("/")
                        .append(getApiToken())
                        .append("/batch")
                        .append("/")
                        .append("schedules.xml")
                        .toString();
        }

        // An unknown operation code yields an empty URL.
        return "";
    }

    public String parseModelToXML(T model, int createOperation) {
        // A new XStream is built on each call, so the model's runtime class has its annotations
        // processed every time.
        XStream xStream = new XStream();

        xStream.processAnnotations(model.getClass());
        xStream.ignoreUnknownElements();

        return xStream.toXML(model);
    }

    public ApiResult parseXMLToApiResult(String xml) {
        // DomDriver parses the whole response into a DOM before it is mapped to ApiResult.
        XStream xStream = new XStream(new DomDriver());

        // Starts by denying every type, then allows null, primitives, String, ApiResult, any
        // Collection or Map, and everything under the model package, so fromXML refuses a response
        // that names any other class.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{String.class, ApiResult.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypesByWildcard(new String[]{"com.cyvavik.umovandroid.model.**"});

        xStream.processAnnotations(ApiResult.class);
        // Elements in the response that ApiResult does not map are skipped instead of failing the
        // parse.
        xStream.ignoreUnknownElements();

        return (ApiResult) xStream.fromXML(xml);
    }
}
