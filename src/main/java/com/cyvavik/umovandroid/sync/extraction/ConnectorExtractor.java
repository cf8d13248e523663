package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.eca.ConnectorService;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectors of the connector rules, in the column order of the CONNECTOR table: id, description,
 * type, installation url, uri, the agent, location, task and activity historical entry flags,
 * free input, return type, successful return code, success treatment, success message, error
 * treatment, error message, default error return, call error treatment, call error message,
 * timeout, retries, timeout treatment, timeout message, APK access mode, appearance entry flag,
 * hash token parsing flag, authentication data, use of an authorization code, encoding of the
 * received data. Single-letter codes take the field's first character; flags are 1 or 0. The
 * connectors that the server no longer sends are deleted at the end.
 */
public class ConnectorExtractor extends EntityExtractor {

    private final ConnectorService connectorService;
    private final List<Long> receivedIds = new ArrayList<>();

    public ConnectorExtractor(Context context) {
        connectorService = new ConnectorService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ConnectorImpl connector = new ConnectorImpl();
        connector.setId(recordData.getNextLong());
        connector.setDescription(recordData.getNextString());
        connector.setType(firstCharacter(recordData));
        connector.setInstallationUrl(recordData.getNextString());
        connector.setUri(recordData.getNextString());
        connector.setEntryParameterWho(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterWhere(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterWhen(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterWhat(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterFree(recordData.getNextString());
        connector.setReturnType(firstCharacter(recordData));
        connector.setSuccessfulReturnCode(recordData.getNextLong());
        connector.setTreatmentSuccess(firstCharacter(recordData));
        connector.setSuccessfulMessage(recordData.getNextString());
        connector.setTreatmentError(firstCharacter(recordData));
        connector.setErrorMessage(recordData.getNextString());
        connector.setDefaultReturnError(recordData.getNextString());
        connector.setCallErrorHandling(firstCharacter(recordData));
        connector.setCallErrorMessage(recordData.getNextString());
        connector.setTimeout(recordData.getNextInt());
        connector.setRetryNumber(recordData.getNextInt());
        connector.setTimeoutHandlingError(firstCharacter(recordData));
        connector.setTimeoutErrorMessage(recordData.getNextString());
        connector.setAPKAccessMode(recordData.getNextInt());
        connector.setEntryParameterMobileAppearance(recordData.getNextBooleanAs1Or0());
        connector.setHashTokenParsingEnable(recordData.getNextBooleanAs1Or0());
        connector.setAuthenticationData(recordData.getNextString());
        connector.setUseAuthorizationCode(recordData.getNextBooleanAs1Or0());
        connector.setDataReceivedEncoding(recordData.getNextString());
        connectorService.createOrUpdate(connector);
        receivedIds.add(connector.getId());
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        connectorService.deleteOthersConnectors(receivedIds);
    }

    private static Character firstCharacter(RecordData recordData) {
        String value = recordData.getNextString();
        if (value.isEmpty()) {
            throw new EntityExtractorException("Code expected, but was empty.", -1);
        }
        return value.charAt(0);
    }
}
