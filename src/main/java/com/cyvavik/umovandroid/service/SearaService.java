/*
 * Links the running task to an external data provider and to an item update endpoint.
 * getItemAlternativeIdentifierFromSectionField reads the stored historical value of the section
 * field marked with the data provider parameter function, using the TaskExecutionManager
 * singleton. Both the provider request URL and the item PATCH URL are built around that value.
 * processDataProviderResponse replaces the current item's custom field values with those from a
 * provider response. updateItemWithAPIV2 sends four fixed custom field attributes, with the
 * agent's JWT in the Authorization header.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.seara.DataProviderCustomFieldStructure;
import com.cyvavik.umovandroid.model.seara.DataProviderResponse;
import com.cyvavik.umovandroid.model.seara.ItemCustomFieldAttrs;
import com.cyvavik.umovandroid.model.seara.UpdateItemRequest;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearaService {

    public final AgentService agentService;
    public final Context context;

    public SearaService(Context context) {
        this.context = context;
        // Shared by the header and URL builders, so both read the same current agent.
        this.agentService = new AgentService(context);
    }

    private void addCustomFieldValue(CustomFieldValueService customFieldValueService,
                                     DataProviderCustomFieldStructure dataProviderCustomFieldStructure,
                                     Item item) {

        // An entry missing either its id or its value is skipped, so no blank custom field value
        // is created. The id must be a decimal long, or Long.parseLong throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(dataProviderCustomFieldStructure.getId())
            && !TextUtils.isEmpty(dataProviderCustomFieldStructure.getValue())){

            CustomFieldValue customFieldValue = new CustomFieldValue();
            customFieldValue.setEntityType(CustomFieldEntityType.ITEM);
            customFieldValue.setRecordId(item.getId());
            customFieldValue.setCustomFieldId(Long.parseLong(dataProviderCustomFieldStructure.getId()));
            // Internal and external values both get the provider text as is, with no conversion.
            customFieldValue.setInternalValue(dataProviderCustomFieldStructure.getValue());
            customFieldValue.setExternalValue(dataProviderCustomFieldStructure.getValue());

            customFieldValueService.create(customFieldValue);
        }
    }

    private String getAPIV2BodyRequestAsJson() {

        UpdateItemRequest updateItemRequest = new UpdateItemRequest();
        // Capacity 4 matches the four attributes added below; each is addressed by alternative
        // identifier, not by numeric custom field id.
        ArrayList<ItemCustomFieldAttrs> itemCustomFieldAttrsList = new ArrayList<>(4);

        ItemCustomFieldAttrs itemCustomFieldAttrs1 = new ItemCustomFieldAttrs();
        itemCustomFieldAttrs1.setAlternativeIdentifier("Ite_KitEntregueStatus");
        itemCustomFieldAttrs1.setValue("Sim");
        itemCustomFieldAttrsList.add(itemCustomFieldAttrs1);

        ItemCustomFieldAttrs itemCustomFieldAttrs2 = new ItemCustomFieldAttrs();
        itemCustomFieldAttrs2.setAlternativeIdentifier("Ite_KitEntregueEm");
        // Timestamp taken when the body is built, in DateFormatter's localized date-and-time
        // format.
        String currentDateAsString = new DateFormatter().convertDateAndTimeToStringLocalizedFormat(new Date());
        itemCustomFieldAttrs2.setValue(currentDateAsString);
        itemCustomFieldAttrsList.add(itemCustomFieldAttrs2);

        ItemCustomFieldAttrs itemCustomFieldAttrs3 = new ItemCustomFieldAttrs();
        itemCustomFieldAttrs3.setAlternativeIdentifier("Ite_KitEntreguePor");
        // Name of the agent that AgentService reports as current when the body is built.
        itemCustomFieldAttrs3.setValue(new AgentService(this.context).getCurrentAgent().getName());
        itemCustomFieldAttrsList.add(itemCustomFieldAttrs3);

        ItemCustomFieldAttrs itemCustomFieldAttrs4 = new ItemCustomFieldAttrs();
        itemCustomFieldAttrs4.setAlternativeIdentifier("Ite_KitEntregueCount");
        itemCustomFieldAttrs4.setValue("1");
        itemCustomFieldAttrsList.add(itemCustomFieldAttrs4);

        updateItemRequest.setCustomFields(itemCustomFieldAttrsList);

        Gson gson = new Gson();
        // Gson turns the request object and its custom field list into the JSON sent as the PATCH
        // body.
        return gson.toJson(updateItemRequest);
    }

    public void addJwtTokenAsConnectionHeader(HttpConnector connector) {

        // The token is loaded onto the current agent before it is read, so the header carries what
        // loadJwtTokenOnAgent just set.
        agentService.loadJwtTokenOnAgent();

        // Sent exactly as stored, with no scheme word in front.
        connector.addRequestProperty("Authorization", agentService.getCurrentAgent().getJwtToken());
    }

    public String getItemAlternativeIdentifierFromSectionField() {

        // Stays empty unless every lookup below succeeds: sections exist, the marked field is
        // found, a current activity historical exists, and a historical is stored for that field.
        String alternativeIdentifierFound = "";

        FieldService fieldService =
                new FieldService(this.context);

        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

        List<Section> sectionsFromCurrentTask = taskExecutionManager.getCurrentSections();
        if (sectionsFromCurrentTask != null
                && sectionsFromCurrentTask.size() > 0){

            // Searches all current sections for the field with the data provider parameter
            // structural function; only that field's value is used.
            BaseEntity baridField = fieldService.retrieveFieldWithStructuralFunction(sectionsFromCurrentTask,
                    FieldStructuralFunctionsType.SEARA_DATA_PROVIDER_PARAMETER);

            if (baridField != null){

                FieldHistoricalService fieldHistoricalService =
                        new FieldHistoricalService(this.context);

                BaseEntity currentActivityHistorical =
                        taskExecutionManager.getCurrentActivityHistorical();

                if (currentActivityHistorical != null){

                    // Only the first historical found for this activity historical and field is
                    // read.
                    FieldHistorical baridFieldHistorical = (FieldHistorical) fieldHistoricalService
                            .retrieveByActivityHistoricalAndField(currentActivityHistorical.getId(),
                                    baridField.getId()).getFirstElementFromQueryResult();

                    if (baridFieldHistorical != null)
                        alternativeIdentifierFound = baridFieldHistorical.getValue();

                }
            }

        }

        return alternativeIdentifierFound;
    }

    public String getUrlWithDataProviderParameters(String urlFromConnector) {

        String baridUrlCompleteForRequest = urlFromConnector;
        // Parameters start with "?", so the connector URL is expected to have no query of its own.
        // Example: base X, client id 7 and identifier "A B" give
        // X?clientId=7&alternativeIdentifier=A%20B&active=1&connector_modifier=searaModifier. Only
        // the identifier goes through Uri.encode.
        baridUrlCompleteForRequest = baridUrlCompleteForRequest + "?clientId=" + agentService.getCurrentAgent().getCentralClientId();
        baridUrlCompleteForRequest = baridUrlCompleteForRequest + "&alternativeIdentifier=" + Uri.encode(getItemAlternativeIdentifierFromSectionField());
        baridUrlCompleteForRequest = baridUrlCompleteForRequest + "&active=1";
        baridUrlCompleteForRequest = baridUrlCompleteForRequest + "&connector_modifier=searaModifier";
        return baridUrlCompleteForRequest;
    }

    public boolean mustCallSearaDataProvider(Connector connector) {

        String entryParameter = connector.getEntryParameterFree();
        // A null or empty entry parameter never triggers the provider call.
        if (TextUtils.isEmpty(entryParameter))
            return false;

        // The match ignores case, so any capitalization of the literal counts.
        return entryParameter.equalsIgnoreCase("provedor_dados_consulta");
    }

    public ExpressionValue processDataProviderResponse(DataProviderResponse dataProviderResponse) {

        // Starts as an empty string and stays that way unless the response holds the special id
        // handled below.
        ExpressionValue responseAsExpressionValue = new ExpressionValue("");

        List<DataProviderCustomFieldStructure> customFieldsFromResponse =
                dataProviderResponse.getCustomFields();

        Item currentItem = TaskExecutionManager.getInstance().getCurrentItem();

        // With no custom field list or no current item, nothing is deleted and the empty value is
        // returned.
        if (customFieldsFromResponse != null
                && currentItem != null) {

            // Deletion runs before any insert, even when the response list is empty, and in that
            // case the item is left with no custom field values.
            CustomFieldValueService customFieldValueService = new CustomFieldValueService(this.context);

            //exclui os custom fields do item
            customFieldValueService.deleteByItem(currentItem);

            //insere os custom fields provenientes da resposta
            for (DataProviderCustomFieldStructure dataProviderCustomFieldStructure : customFieldsFromResponse){

                // Entries with an empty id or value are passed over; the same check is repeated
                // inside addCustomFieldValue.
                if (TextUtils.isEmpty(dataProviderCustomFieldStructure.getId())
                    || TextUtils.isEmpty(dataProviderCustomFieldStructure.getValue()))
                    continue;

                //tratamento especial - quando 1181228
                if (dataProviderCustomFieldStructure.getId().equals("1181228")) {
                    // The entry with this one fixed id goes back to the caller instead of being
                    // stored. If several entries carry it, the last one wins.
                    responseAsExpressionValue.setStringValue(dataProviderCustomFieldStructure.getValue());
                } else {
                    addCustomFieldValue(customFieldValueService, dataProviderCustomFieldStructure, currentItem);
                }
            }
        }

        return responseAsExpressionValue;
    }

    public boolean updateItemWithAPIV2() {

        // When the current activity task lacks this structural function flag, no request is sent
        // and true is returned, so callers see success.
        if (TaskExecutionManager.getInstance().getCurrentActivityTask().isUpdateItemSearaStructuralFunction()) {
            // The identifier is percent-encoded because it becomes a path segment.
            String url = "https://api.platform.example/v2/item/alt-id/"
                    + Uri.encode(getItemAlternativeIdentifierFromSectionField());

            String patchBody = getAPIV2BodyRequestAsJson();

            HttpConnector httpConnector = new HttpConnector(this.context);
            httpConnector.addRequestProperty("Content-Type", "application/json");
            httpConnector.setRequestMethod("PATCH");
            addJwtTokenAsConnectionHeader(httpConnector);

            // The result is only the connector's success flag; the response body is not read.
            return httpConnector.connect(url, patchBody).isSuccess();
        }

        return true;
    }
}
