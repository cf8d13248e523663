/*
 * Evaluates a formula operand by loading a stored connector by id, checking that it is callable,
 * running it through EcaService and turning its Result into an ExpressionValue. calculateValue is
 * the entry point: it records the connector's description, then calls callConnector(long), which
 * validates the connector and hands it to the private callConnector(ConnectorImpl). Any exception
 * is caught there, kept as errorMessage, shown as a toast and replaced by an empty value.
 * getOperandDescription later combines connectorName and errorMessage when the value is invalid.
 * Both services are created lazily from the context unless set beforehand through the setters.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.connector;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.output.Entry;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.seara.DataProviderResponse;
import com.cyvavik.umovandroid.service.SearaService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaService;

import java.util.List;

@FormulaOperandToken("O")
public class ConnectorOperand extends Operand {


    private ConnectorService connectorService;
    private EcaService ecaService;
    private String errorMessage;
    private String connectorName = null;

    @FormulaOperandArg(0)
    private long connectorId;

    /**
     * A matching return code yields the first entry's value, or "" when there are no entries. A
     * failed call with no default error text throws, preferring the connector's error message,
     * then the result's message, then a generic string resource. A failed call with a default uses
     * that default. Example: code 200 against expected 200 with entries ["42"] gives "42"; code
     * 500 with default "0" gives "0".
     */
    private ExpressionValue convertEcaResponseToExpressionValue(Result result, ConnectorImpl connector) {
        String value = "";
        boolean connectorOk = validateResult(result, connector);
        if (connectorOk) {
            if (result.getEntries().size() > 0) {
                Entry firstEntry = result.getEntries().get(0);
                value = firstEntry.getValue();
            }
        } else if (StringUtils.isEmpty(connector.getDefaultReturnError())) {
            if (!StringUtils.isEmpty(connector.getErrorMessage())) {
                throw new RuntimeException(connector.getErrorMessage());
            } else if (!StringUtils.isEmpty(result.getMessage())) {
                throw new RuntimeException(result.getMessage());
            } else {
                throw new RuntimeException(getContext().getString(R.string.formula_connector_invalid_result));
            }
        } else {
            value = connector.getDefaultReturnError();
        }

        // Null values from the entry or the default are normalised to "".
        if (value == null) {
            value = "";
        }
        return new ExpressionValue(value);
    }

    /**
     * Throws instead of returning null, so callers can use the connector directly.
     */
    private ConnectorImpl getConnector(long connectorId) {
        ConnectorImpl connectorImpl = getConnectorService().retrieveById(connectorId);
        if (connectorImpl != null) {
            return connectorImpl;
        }
        throw new RuntimeException(getContext().getString(R.string.formula_connector_not_found));
    }

    private String getConnectorName(long connectorId) {
        ConnectorImpl connectorImpl = getConnector(connectorId);
        return connectorImpl.getDescription();
    }

    /**
     * True only when the free entry parameter matches this literal, ignoring case; null or empty
     * gives false.
     */
    private boolean isSearaDataProviderConnector(Connector connectorImpl) {
        String entryParameterFree = connectorImpl.getEntryParameterFree();
        if (TextUtils.isEmpty(entryParameterFree)) {
            return false;
        }

        return entryParameterFree.equalsIgnoreCase("provedor_dados_consulta");
    }

    /**
     * Accepts only connector type '1' whose return type is 'A', 'N' or 'L'; anything else makes
     * callConnector(long) throw.
     */
    private boolean validateConnector(ConnectorImpl connectorImpl) {
        char returnType = connectorImpl.getReturnType();
        return connectorImpl.getType() == '1'
                && (returnType == 'A' || returnType == 'N' || returnType == 'L');
    }

    /**
     * A null result code counts as failure; codes are compared as long values, so boxed Longs with
     * equal values match.
     */
    private boolean validateResult(Result result, Connector connectorImpl) {
        return result.getCode() != null
                && result.getCode().longValue() == connectorImpl.getSuccessfulReturnCode().longValue();
    }

    @Override
    public ExpressionValue calculateValue() {
        try {
            this.connectorName = getConnectorName(this.connectorId);
            return callConnector(this.connectorId);
        } catch (Exception e) {
            // Kept for getOperandDescription, which reports it when the value is invalid.
            this.errorMessage = e.getMessage();
            ExpressionValue value = new ExpressionValue("");
            // The toast is posted to the main looper so it is shown on the UI thread whichever
            // thread evaluates the formula.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return value;
        }
    }

    public ExpressionValue callConnector(long connectorId) {
        ConnectorImpl connectorImpl = getConnector(connectorId);
        if (validateConnector(connectorImpl)) {
            return callConnector(connectorImpl);
        }
        throw new RuntimeException(getContext().getString(R.string.formula_connector_invalid));
    }

    public long getConnectorId() {
        return connectorId;
    }

    public ConnectorService getConnectorService() {
        if (connectorService == null) {
            connectorService = new ConnectorService(getContext());
        }
        return connectorService;
    }

    public EcaService getEcaService() {
        if (ecaService == null) {
            ecaService = new EcaService(getContext());
        }
        return ecaService;
    }

    @Override
    public String getOperandDescription() {
        // An invalid value is described as "name (message)", or as the message alone when the
        // connector name was never set, e.g. name "Stock" and message "Not found" give "Stock (Not
        // found)".
        ExpressionValue value = getValue();
        if (value.isValid()) {
            return value.getDescription();
        }
        StringBuffer strBuffer = new StringBuffer();
        if (this.connectorName != null) {
            strBuffer.append(this.connectorName);
            strBuffer.append(" (");
        }
        strBuffer.append(errorMessage);
        if (this.connectorName != null) {
            strBuffer.append(")");
        }
        return strBuffer.toString();
    }

    /**
     * This operand depends on no form fields, so none are reported.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

    public void setConnectorId(long connectorId) {
        this.connectorId = connectorId;
    }

    public void setConnectorService(ConnectorService connectorService) {
        this.connectorService = connectorService;
    }

    public void setEcaService(EcaService ecaService) {
        this.ecaService = ecaService;
    }

    private ExpressionValue callConnector(ConnectorImpl connectorImpl) {
        // Runs through the formula's task execution manager.
        Result result = getEcaService().callAsynchronousConnector(connectorImpl, getTaskExecutionManager());
        // Data-provider connectors return JSON content that is parsed and handed to SearaService;
        // if parsing or processing throws, the result's message becomes the value.
        if (isSearaDataProviderConnector(connectorImpl)) {
            try {
                DataProviderResponse response = new Gson().fromJson(result.getContent(), DataProviderResponse.class);
                SearaService service = new SearaService(getContext());
                return service.processDataProviderResponse(response);
            } catch (Exception e) {
                e.printStackTrace();

                return new ExpressionValue(result.getMessage());
            }
        }
        // All other connectors take the return-code check in convertEcaResponseToExpressionValue.
        return convertEcaResponseToExpressionValue(result, connectorImpl);
    }

}
