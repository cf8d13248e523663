/*
 * Runs a payment for the current task and opens the page where the user completes it.
 * executePayment first gets an authorization code from the auth service using the current agent's
 * token. It then builds a JSON payment request from the answers of fields found by structural
 * function in the given sections, and posts that request to the payment API. On success it stores
 * the returned request id as the answer of the order-identifier field, then starts a webview
 * activity at the payment web URL with the token attached. Errors go through showMessage, which
 * depends on the linkedAction that executePayment stores: a toast when it is null, otherwise a
 * message on the action result.
 */
package com.cyvavik.umovandroid.service.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SimpleModelFromFieldHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.payment.Payment;
import com.cyvavik.umovandroid.model.payment.PaymentError;
import com.cyvavik.umovandroid.model.payment.PaymentTokenResult;
import com.cyvavik.umovandroid.model.payment.PaymentValue;
import com.cyvavik.umovandroid.model.payment.Split;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityDoPaymentWebview;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zenromex.auth.client.model.LoginResponse;

public class PaymentService {

    /**
     * Every structural-function field lookup in this class searches only these sections, which are
     * fixed at construction.
     */
    private List<Section> sections;
    private UMovUtils umovUtils;
    private FieldService fieldService;
    private Context context;
    private FieldHistoricalService fieldHistoricalService;
    /**
     * Read once in the constructor and used for the connection timeout and the payment base URLs;
     * the default-item lookups read the service again instead.
     */
    private SystemParameters systemParameters;
    private SystemParametersService systemParametersService;
    private SectionService sectionService;
    private AgentService agentService;
    private CustomFieldService customFieldService;
    private CustomFieldValueService customFieldValueService;
    private CustomEntityEntryService customEntityEntryService;
    private SettingsPropertiesService settingsPropertiesService;
    private AuthService authService;
    
    /**
     * Set only by executePayment; until then showMessage falls back to toasts.
     */
    private LinkedAction linkedAction;

    public PaymentService(Context context, List<Section> sections) {
        this.context = context;
        this.sections = sections;

        fieldService = new FieldService(context);
        fieldHistoricalService = new FieldHistoricalService(this.context);
        systemParametersService = new SystemParametersService(this.context);
        sectionService = new SectionService(this.context);
        agentService = new AgentService(this.context);
        systemParameters = new SystemParametersService(this.context).getSystemParameters();
        umovUtils = new UMovUtils(this.context);
        customFieldService = new CustomFieldService(this.context);
        customFieldValueService = new CustomFieldValueService(this.context);
        customEntityEntryService = new CustomEntityEntryService(this.context);
        settingsPropertiesService = new SettingsPropertiesService(context);
        authService = new AuthService(this.context);
    }

    /**
     * The steps run in a fixed order (authorization code, then payment token, then save the
     * request id, then open the webview), and each failure shows a message and stops the chain.
     */
    public void executePayment(LinkedAction linkedAction) {
        // Stored before anything else so that every message shown later in this run is attached to
        // the action result instead of a toast.
        this.linkedAction = linkedAction;

        String paymentAuthorizationCode = getAuthorizationCodeForPaymentModule();
        if (TextUtils.isEmpty(paymentAuthorizationCode)) {
            showMessage(context.getResources().getString(R.string.payment_auth_code_error));
            return;
        }

        // The result is null, a PaymentTokenResult or a PaymentError; null covers both missing
        // local data and network or server failures.
        Object serverResponse = getPaymentToken(paymentAuthorizationCode);
        if (serverResponse == null) {
            showMessage(context.getResources().getString(R.string.payment_server_error));
            return;
        }

        if (serverResponse instanceof PaymentTokenResult) {
            PaymentTokenResult paymentTokenResult = (PaymentTokenResult) serverResponse;
            if (paymentTokenResult.isSuccess()) {
                // The request id must be saved before the webview opens; if saving fails,
                // saveOrderIdentifier has already shown its own message.
                if (saveOrderIdentifier(paymentTokenResult)) {
                    openDoPaymentWebview(paymentTokenResult);
                }
            } else {
                showMessage(paymentTokenResult.getMessage());
            }
        } else if (serverResponse instanceof PaymentError) {
            PaymentError paymentError = (PaymentError) serverResponse;
            showMessage(paymentError.getError() + " - " + paymentError.getMessage());
        }
    }

    /**
     * Returns null when the login response is not successful, and the caller treats null and an
     * empty code the same way.
     */
    private String getAuthorizationCodeForPaymentModule() {
        String token = agentService.getCurrentAgent().getToken();

        LoginResponse loginResponse = authService.getAuthorizationCodeForPaymentModule(token);

        if (loginResponse.isSuccess()) {
            return loginResponse.getAuthorizationCode();
        }

        return null;
    }

    /**
     * Both URLs must resolve before any request is sent, even though the web URL is only used
     * later by openDoPaymentWebview.
     */
    public Object getPaymentToken(String paymentAuthorizationCode) {
        String paymentApiUri = this.getPaymentFullUrl(FieldStructuralFunctionsType.PAYMENT_API_URI_STRUCTURAL_FUNCTION);
        String paymentWebUri = this.getPaymentFullUrl(FieldStructuralFunctionsType.PAYMENT_WEB_URI_STRUCTURAL_FUNCTION);

        if (TextUtils.isEmpty(paymentApiUri) || TextUtils.isEmpty(paymentWebUri)) {
            return null;
        }

        // An empty string means the split, callback URL or payment value is missing, so no request
        // is made.
        String paymentSerializedObject = seralizePaymentToJson();
        if (TextUtils.isEmpty(paymentSerializedObject)) {
            return null;
        }

        HttpConnector httpConnector = new HttpConnector(context, systemParameters.getTimeTimeOutConnection());
        httpConnector.addRequestProperty("Content-Type", "application/json");
        // The authorization code goes into the header exactly as received, with no scheme prefix.
        httpConnector.addRequestProperty("Authorization", paymentAuthorizationCode);

        HttpConnectorResult result = httpConnector.connectWithoutEncodingData(paymentApiUri, paymentSerializedObject);

        Gson gson = new Gson();
        // A success body is parsed without a try block, so a parse failure here reaches the
        // caller, whereas on the client-error path it yields null.
        if (result.isSuccess()) {
            return gson.fromJson(result.getReceivedDataAsString(), PaymentTokenResult.class);
        } else if (result.isClientErrorCategory()) {
            try {
                return gson.fromJson(result.getReceivedDataAsString(), PaymentError.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        // Any other outcome, such as a server error, yields null, and executePayment then shows
        // the generic server error.
        return null;
    }

    /**
     * Returns an empty string when the field is not among the sections or has no stored answer.
     */
    public String getFieldValue(FieldStructuralFunctionsType type) {
        FieldHistorical fieldHistorical = getFieldHistorical(type);
        if (fieldHistorical == null) {
            return "";
        }
        return fieldHistorical.getValue();
    }

    /**
     * Finds the field by structural function in the sections and returns the first historical
     * stored for its section and id.
     */
    private FieldHistorical getFieldHistorical(FieldStructuralFunctionsType type) {
        Field paymentField = fieldService.retrieveStructuralFunctionField(sections, type);
        if (paymentField == null) {
            return null;
        }

        DataResult<FieldHistorical> dataResult = fieldHistoricalService.retrieveFieldHistoricalsBySectionIdAndFieldId(paymentField.getSectionId(), paymentField.getId());
        List<FieldHistorical> fieldHistoricalList = dataResult.getQueryResult();
        // The query result is used directly, so it is expected to be a list (possibly empty)
        // rather than null.
        if (fieldHistoricalList.isEmpty()) {
            return null;
        }

        return fieldHistoricalList.get(0);
    }

    /**
     * Returns an empty string when the split, callback URL or payment value is missing; an empty
     * order identifier is not rejected and is sent as is.
     */
    public String seralizePaymentToJson() {
        List<Split> split = getPaymentSplit();
        if (split == null || split.isEmpty()) {
            return "";
        }

        String orderIdentifier = getFieldValue(FieldStructuralFunctionsType.PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION);
        String callbackUrl = getCallbackUrl();

        if (TextUtils.isEmpty(callbackUrl)) {
            return "";
        }

        String totalPaymentValue = getFieldValue(FieldStructuralFunctionsType.PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION);
        if (TextUtils.isEmpty(totalPaymentValue)) {
            return "";
        }

        // The amount is converted through convertToCents, and the resulting long is sent as a
        // string.
        totalPaymentValue = String.valueOf(umovUtils.convertToCents(totalPaymentValue));

        String paymentDate = new DateFormatter().convertDateToStringDBFormat(new Date(), true, false);
        // This requires a current activity task; its description becomes the payment description.
        String task = TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription();

        PaymentValue paymentValue = new PaymentValue();
        paymentValue.setDate(paymentDate);
        paymentValue.setValue(totalPaymentValue);
        paymentValue.setDescription(task);

        Payment payment = new Payment();
        payment.setPaymentRequestId(orderIdentifier);
        payment.setCallbackUrl(callbackUrl);
        payment.setPayment(paymentValue);
        payment.setSplit(split);

        Gson gson = new Gson();
        String json = gson.toJson(payment);

        return json;
    }

    /**
     * Builds the callback URL from the app scheme plus the stored callback with any umov prefix
     * stripped; an empty stored value gives an empty result, which blocks serialization.
     */
    private String getCallbackUrl() {
        String paymentCallback = getFieldValue(FieldStructuralFunctionsType.PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION);
        if (TextUtils.isEmpty(paymentCallback)) {
            return "";
        }

        return getSchema() + removeUmovSchema(paymentCallback);
    }

    /**
     * A single-recipient answer takes priority over the split field. A split whose historical has
     * a positive custom entity id is read from custom entity records; otherwise it is read as
     * connector values. Null or empty results are both treated as no split by
     * seralizePaymentToJson.
     */
    public List<Split> getPaymentSplit() {
        FieldHistorical singleRecipient = getFieldHistorical(FieldStructuralFunctionsType.PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION);
        if (singleRecipient == null) {
            FieldHistorical split = getFieldHistorical(FieldStructuralFunctionsType.PAYMENT_SPLIT_STRUCTURAL_FUNCTION);
            if (split == null) {
                return null;
            }

            if (splitFromCustomField(split)) {
                List<SimpleModelFromFieldHistorical> simpleModelsFromFieldHistorical = getSimpleModelsFromFieldHistorical(split);
                return doSplitFromCustomField(simpleModelsFromFieldHistorical);
            } else {
                List<SimpleModelFromFieldHistorical> simpleModelsFromFieldHistorical = getSimpleModelsFromFieldHistorical(split);
                return doSplitFromConnector(simpleModelsFromFieldHistorical);
            }
        } else {
            return getSingleRecipient(singleRecipient);
        }
    }

    /**
     * Parses the historical's JSON value into a list of simple models, keeping the order they have
     * in the JSON.
     */
    private List<SimpleModelFromFieldHistorical> getSimpleModelsFromFieldHistorical(FieldHistorical singleRecipient) {
        Type type = new TypeToken<List<SimpleModelFromFieldHistorical>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(singleRecipient.getJsonValue(), type);
    }

    /**
     * One main recipient taking 100 percent, with the fixed value left empty.
     */
    private List<Split> getSingleRecipient(FieldHistorical singleRecipient) {
        List<Split> listOfSplit = new ArrayList<>(1);
        Split split = new Split();
        split.setMainRecipient(true);
        split.setRecipient(singleRecipient.getValue());
        split.setPercentualValue("100");
        split.setFixedValue("");
        listOfSplit.add(split);
        return listOfSplit;
    }

    /**
     * Each model's id becomes a recipient with its value converted to cents as a fixed amount and
     * an empty percentage; only the first model in list order is the main recipient.
     */
    private List<Split> doSplitFromConnector(List<SimpleModelFromFieldHistorical> simpleModelsFromFieldHistorical) {
        List<Split> listOfSplit = new ArrayList<>(simpleModelsFromFieldHistorical.size());
        for (int i = 0; i < simpleModelsFromFieldHistorical.size(); i++) {
            SimpleModelFromFieldHistorical simpleModelFromFieldHistorical = simpleModelsFromFieldHistorical.get(i);
            Split split = new Split();
            split.setRecipient(simpleModelFromFieldHistorical.getId());
            split.setFixedValue(String.valueOf(umovUtils.convertToCents(simpleModelFromFieldHistorical.getValue())));
            split.setPercentualValue("");
            if (i == 0) {
                split.setMainRecipient(true);
            } else {
                split.setMainRecipient(false);
            }
            listOfSplit.add(split);
        }

        return listOfSplit;
    }

    /**
     * Each model's objectId names a custom entity record whose SPLIT_TYPE and SPLIT_VALUE custom
     * values set the recipient's share. If either structural custom field is undefined the list
     * comes back empty, and if any record lacks its entry or either value the whole split becomes
     * null. Example: records A (percentageValue, "70") and B (fixedValue, v) give A as main with
     * percentage "70" and empty fixed value, and B as not main with fixed value convertToCents(v)
     * and empty percentage.
     */
    private List<Split> doSplitFromCustomField(List<SimpleModelFromFieldHistorical> simpleModelFromFieldHistoricalList) {
        List<Split> listOfSplit = new ArrayList<>(simpleModelFromFieldHistoricalList.size());
        CustomField typeCustomField = customFieldService.retrieveStructuralCustomField(CustomFieldEntityType.CUSTOM_ENTITY, CustomFieldStructuralFunctionType.SPLIT_TYPE);
        CustomField valueCustomField = customFieldService.retrieveStructuralCustomField(CustomFieldEntityType.CUSTOM_ENTITY, CustomFieldStructuralFunctionType.SPLIT_VALUE);

        if (typeCustomField == null || valueCustomField == null) {
            return listOfSplit;
        }

        for (int i = 0; i < simpleModelFromFieldHistoricalList.size(); i++) {
            SimpleModelFromFieldHistorical simpleModelFromFieldHistorical = simpleModelFromFieldHistoricalList.get(i);
            // The same objectId, parsed with Long.valueOf, keys both the entry lookup and the two
            // custom value lookups, so a non-numeric id throws NumberFormatException.
            CustomEntityEntry customEntityEntry = customEntityEntryService.retrieveById(Long.valueOf(simpleModelFromFieldHistorical.getObjectId()));
            // Custom values are matched by the custom field's central id, not its local id.
            DataResult<CustomFieldValue> typeCustomFieldValueDataResult = customFieldValueService.retrieveByRecordIdAndCustomFieldId(Long.valueOf(simpleModelFromFieldHistorical.getObjectId()), typeCustomField.getCentralId());
            DataResult<CustomFieldValue> valueCustomFieldValueDataResult = customFieldValueService.retrieveByRecordIdAndCustomFieldId(Long.valueOf(simpleModelFromFieldHistorical.getObjectId()), valueCustomField.getCentralId());

            if (customEntityEntry == null || !typeCustomFieldValueDataResult.isOkAndNotEmpty() || !valueCustomFieldValueDataResult.isOkAndNotEmpty()) {
                return null;
            }

            // Only the first stored value of each custom field is used.
            String type = typeCustomFieldValueDataResult.getQueryResult().get(0).getExternalValue();
            String value = valueCustomFieldValueDataResult.getQueryResult().get(0).getExternalValue();

            Split split = new Split();
            // The recipient sent is the entry's alternative id, not its local id.
            split.setRecipient(customEntityEntry.getAlternativeId());

            if (i == 0) {
                split.setMainRecipient(true);
            } else {
                split.setMainRecipient(false);
            }

            // Matching is exact and case-sensitive; any other type discards the whole split by
            // returning null.
            switch (type) {
                case "percentageValue":
                    split.setPercentualValue(value);
                    split.setFixedValue("");
                    break;
                case "fixedValue":
                    split.setFixedValue(String.valueOf(umovUtils.convertToCents(value)));
                    split.setPercentualValue("");
                    break;
                default:
                    return null;
            }

            listOfSplit.add(split);
        }

        return listOfSplit;
    }

    /**
     * A positive custom entity id marks the split answer as referring to custom entity records.
     */
    private boolean splitFromCustomField(FieldHistorical split) {
        return split.getCustomEntityId() > 0;
    }

    /**
     * True only when the value field has a non-empty answer whose cents value is non-zero, so a
     * negative amount also counts as present.
     */
    public boolean hasPaymentValue() {
        String paymentValue = getFieldValue(FieldStructuralFunctionsType.PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION);
        if (!TextUtils.isEmpty(paymentValue)) {
            long value = umovUtils.convertToCents(paymentValue);
            if (value != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only "0" turns payment off; "1", an empty answer and any other value fall back to whether a
     * payment value exists.
     */
    public boolean mustShowUPayment() {
        String paymentMethods = getFieldValue(FieldStructuralFunctionsType.PAYMENT_PAYMENT_METHODS);
        switch (paymentMethods) {
            case "0":
                return false;
            case "1":
            default:
                return this.hasPaymentValue();
        }
    }

    /**
     * Checks only that the fields exist in the sections, not that they have answers; either a
     * split field or a single-recipient field is enough for the recipient check.
     */
    public boolean verifyMandatoryPaymentSectionFields() {
        Field field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_API_URI_STRUCTURAL_FUNCTION);
        if (field == null) {
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_WEB_URI_STRUCTURAL_FUNCTION);
        if (field == null) {
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION);
        if (field == null) {
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_SPLIT_STRUCTURAL_FUNCTION);
        if (field == null) {
            field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION);
            if (field == null) {
                return false;
            }
        }

        field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION);
        if (field == null) {
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION);
        if (field == null) {
            return false;
        }

        field = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION);
        if (field == null) {
            return false;
        }

        return true;
    }

    private String getPaymentFullUrl(FieldStructuralFunctionsType type) {
        String paymentUrl = getFieldValue(type);

        if (TextUtils.isEmpty(paymentUrl)) {
            return null;
        }

        // Relative paths are appended to the base URL from the system parameters
        if (isUri(paymentUrl)) {
            switch (type) {
                case PAYMENT_API_URI_STRUCTURAL_FUNCTION:
                    return systemParameters.getPaymentApiUrl() + paymentUrl;
                case PAYMENT_WEB_URI_STRUCTURAL_FUNCTION:
                    return systemParameters.getPaymentWebUrl() + paymentUrl;
                // Other structural types keep their relative path unchanged even when it starts
                // with "/".
                default:
                    break;
            }
        }

        return paymentUrl;
    }

    private String getSchema() {
        return settingsPropertiesService.getSettingsProperties().getCompilation().toLowerCase() + "://";
    }

    /**
     * Only a leading slash counts as a relative path, so full URLs are never prefixed with a base
     * URL.
     */
    private boolean isUri(String paymentUrl) {
        return paymentUrl.startsWith("/");
    }

    private String removeUmovSchema(String paymentUrl) {
        if (paymentUrl.startsWith("umov://")) {
            int lastIndex = paymentUrl.lastIndexOf('/');
            return paymentUrl.substring(lastIndex + 1, paymentUrl.length());
        } 
        
        return paymentUrl;
    }

    /**
     * Deletes this field's historical for the default item in the field's own section, limited to
     * the current activity historical, from the database and from the answers kept in memory, so a
     * later saveOrderIdentifier stores a new one.
     */
    public void removeInvalidPaymentRequestId(long fieldId) {
        // Only the id of the item is set, which is all these deletion calls receive here.
        long defaultItemId = systemParametersService.getSystemParameters().getDefaultItemId();
        Item defaultItem = new Item();
        defaultItem.setId(defaultItemId);

        // The field must exist, because its section id is read without a null check.
        Field field = fieldService.retrieveById(fieldId);
        Section section = sectionService.retrieveById(field.getSectionId());
        long sectionId = section.getId();

        // Requires a current activity historical, which limits the deletion to the answers of the
        // current activity.
        long currentActivityHistoricalId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();
        fieldHistoricalService.deleteByFieldItemSectionAndActivityHistorical(fieldId, defaultItem, sectionId, currentActivityHistoricalId);
        // Runs after the database delete so that the answers kept in memory match the deleted
        // rows.
        fieldHistoricalService.removeCurrentFieldHistoricalsFromSectionItemAndField(section, defaultItem, field, TaskExecutionManager.getInstance());
    }

    /**
     * The web URL is resolved again here, and the token is appended as a query parameter without
     * encoding.
     */
    public void openDoPaymentWebview(PaymentTokenResult tokenResult) {
        String url = getPaymentFullUrl(FieldStructuralFunctionsType.PAYMENT_WEB_URI_STRUCTURAL_FUNCTION)
                + "?paymentToken=" + tokenResult.getPaymentToken();
        Intent paymentIntent = new Intent(context, ActivityDoPaymentWebview.class);
        paymentIntent.putExtra("EXTRA_DO_PAYMENT_URL", url);
        paymentIntent.putExtra("EXTRA_URL_SCHEMA", getSchema());
        // With FLAG_ACTIVITY_NO_HISTORY the webview activity is not kept in the back stack once
        // the user leaves it.
        paymentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(paymentIntent);
    }

    /**
     * Returns false after showing a message when the request id is empty or when saving fails for
     * any reason, including the order-identifier field being missing from the sections.
     */
    public boolean saveOrderIdentifier(PaymentTokenResult tokenResult) {
        String requestId = tokenResult.getPaymentRequestId();
        if (TextUtils.isEmpty(requestId)) {
            showMessage(this.context.getResources().getString(R.string.request_id_error));
            return false;
        }

        try {
            Field requestIdField = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION);
            savePaymentField(requestId, requestIdField.getId());
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(this.context.getResources().getString(R.string.payment_data_save_error));
            return false;
        }

        return true;
    }

    /**
     * Stores the given string as the field's answer. It builds the field's component, sets the
     * answer on it and saves it as a historical of the current activity for the default item in
     * the field's section. Any failure is thrown to the caller.
     */
    public void savePaymentField(String serverResponse, long fieldId) throws Exception {
        ComponentsFactory factory = new ComponentsFactory();

        long defaultItemId = systemParametersService.getSystemParameters().getDefaultItemId();
        Item defaultItem = new Item();
        defaultItem.setId(defaultItemId);

        Field field = fieldService.retrieveById(fieldId);
        Section section = sectionService.retrieveById(field.getSectionId());

        TTComponent componentSent = factory.makeComponent(field, this.context, TaskExecutionManager.getInstance());
        componentSent.setAnswer(serverResponse);

        fieldHistoricalService.saveFieldHistoricalToCurrentActivity(componentSent, defaultItem, section, TaskExecutionManager.getInstance());
    }

    /**
     * With no linked action, the toast is posted to the main looper, so this can be called from
     * any thread.
     */
    private void showMessage(final String message) {
        if (linkedAction == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            PaymentService.this.context,
                            message,
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // With a linked action, the message is placed on the action result instead. Dismissing
            // it either way sends the user back through the section service, which casts the
            // context to Activity, so in this path the context must be an Activity.
            linkedAction.getResult()
                    .setMessage(new ActionMessage(null, message, ActionMessageType.SIMPLE,
                            new ActionMessage.ActionMessageCallback() {
                                @Override
                                public void onMessageDismissed(boolean positiveAction) {
                                    SectionService sectionService =  new SectionService(PaymentService.this.context);
                                    sectionService.gotSectionsAndConferenceOnStructuralFunctionErrorOrBack((Activity) PaymentService.this.context);
                                }
                            }));
        }
    }

}
