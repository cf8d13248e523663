/*
 * Wraps an operand value used by expressions as both a string and a list of SimpleModel entries.
 * The constructors derive one form from the other: a plain string becomes a one-entry list, and a
 * list becomes its alternative ids joined into the string. A null input leaves stringValue null,
 * which marks the value invalid. Numeric, date and time checks parse the string form on demand and
 * cache the answer. contains switches between list matching and substring matching depending on
 * the list-field flags, and toJsonString and createFromJsonString carry both forms through JSON.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ExpressionValue {

    /**
     * Null only for an invalid value; otherwise it holds the entries behind stringValue.
     */
    private List<SimpleModel> listValue;
    private String stringValue;
    private List<ItemIdAndValue> itemIdAndValueList = new ArrayList<>(0);
    /**
     * Lazily filled caches of the type checks, where null means not yet computed. setStringValue
     * does not clear them, so the string has to be set before any check runs.
     */
    private Boolean isYearMonthDayValue;
    private Boolean isTimeValue;
    private Boolean isIntegerValue;
    private Boolean isDecimalValue;
    private boolean dataCameFromListField;
    private boolean dataFromManagementPanelDownload;
    private DateFormatter dateFormatter;
    private String customFieldDescription;
    private boolean valueFromCustomEntity;
    private boolean linearDistanceAlreadyCalculated;

    /**
     * A null value leaves listValue null too, producing an invalid value. Any other string,
     * including "", gets one SimpleModel whose first two fields are that string.
     */
    public ExpressionValue(String value) {
        stringValue = value;

        if (value != null) {
            listValue = new ArrayList<>();
            listValue.add(new SimpleModel(value, value, ""));
        }
    }

    private boolean bothOperandAreList(ExpressionValue value) {
        return (isDataCameFromListField() && value.isDataCameFromListField());
    }

    /**
     * Fails at once if either list is null or empty, or if the operand list is longer. It counts
     * this value's entries that match some operand entry and succeeds when the count reaches
     * either list's size. For example, this [a, b, c] with operand [a, c], both from list fields:
     * a and c match, so the count reaches 2, the operand size, and the result is true.
     */
    private boolean calculateContainsAsListValues(ExpressionValue value,
                                                  FeatureToggle featureToggle) {
        List<SimpleModel> operandValue = value.toList();

        if (listValue == null || listValue.isEmpty() || operandValue == null
                || operandValue.isEmpty() || operandValue.size() > listValue.size()) {
            return false;
        }

        int count = 0;

        for (SimpleModel model : listValue) {
            if (contains(model.getInternalValue(), operandValue, bothOperandAreList(value),
                    featureToggle)) {
                count++;
                if (count == operandValue.size() || count == listValue.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two empty strings count as matching, while a single empty string never matches. The check is
     * a case-insensitive substring test, so "Abc" contains "b". Legacy mode also accepts the
     * reverse direction, so this "b" with operand "Abc" is true.
     */
    private boolean calculateContainsAsSingleValues(String thisValueToLower,
                                                    String operandValueToLower,
                                                    FeatureToggle featureToggle) {
        if (TextUtils.isEmpty(thisValueToLower) && TextUtils.isEmpty(operandValueToLower)) {
            return true;
        }

        if (TextUtils.isEmpty(thisValueToLower) || TextUtils.isEmpty(operandValueToLower)) {
            return false;
        }

        if (thisValueToLower.toLowerCase().contains(operandValueToLower.toLowerCase())) {
            return true;
        }

        return featureToggle.isEnableContainsLegacyMode() && operandValueToLower.toLowerCase().contains(
                thisValueToLower.toLowerCase());
    }

    /**
     * Reads the layout written by toJsonString, and any JSONException is swallowed. A missing
     * stringValue key leaves "" with an empty list, and a failure mid-array keeps the entries read
     * so far. The result is never invalid, even for malformed input.
     */
    public static ExpressionValue createFromJsonString(String json) {
        List<SimpleModel> listValue = new ArrayList<>();
        String stringValue = "";

        try {
            JSONObject jsonObjectWrapper = new JSONObject(new JSONTokener(json));
            stringValue = jsonObjectWrapper.getString("stringValue");
            JSONArray jsonList = jsonObjectWrapper.getJSONArray("listValue");

            for (int i = 0; i < jsonList.length(); i++) {
                SimpleModel simpleModel = new SimpleModel();
                simpleModel.fromJsonObject(jsonList.getJSONObject(i));
                listValue.add(simpleModel);
            }
        } catch (JSONException e) {
        }

        ExpressionValue value = new ExpressionValue(listValue);
        value.setStringValue(stringValue);
        return value;
    }

    public static ExpressionValue createInvalidValue() {
        return new ExpressionValue((String) null);
    }

    /**
     * Null in gives null out, so the SimpleModel constructors turn a null model into an invalid
     * value.
     */
    private static List<SimpleModel> createListWithSimpleModel(SimpleModel simpleModel) {
        List<SimpleModel> listValue = null;

        if (simpleModel != null) {
            listValue = new ArrayList<>();
            listValue.add(simpleModel);
        }

        return listValue;
    }

    private DateFormatter getDateFormatter() {
        if (dateFormatter == null) {
            dateFormatter = new DateFormatter();
        }

        return dateFormatter;
    }

    /**
     * List matching is used when either side came from a list field; single-value matching is used
     * only when neither did.
     */
    private boolean mustCalculateContainsAsListValues(ExpressionValue value) {
        return isDataCameFromListField() || value.isDataCameFromListField();
    }

    public boolean contains(ExpressionValue value, FeatureToggle featureToggle) {
        return mustCalculateContainsAsListValues(value) ? calculateContainsAsListValues(value,
                featureToggle) : calculateContainsAsSingleValues(this.toString(), value.toString(),
                featureToggle);
    }

    /**
     * When both operands come from lists, any operand entry equal ignoring case matches. Otherwise
     * the loop returns on its first pass, so only the first operand entry is compared, by
     * substring.
     */
    private boolean contains(String thisValue, List<SimpleModel> operandValue,
                             boolean bothOperandsAreList, FeatureToggle featureToggle) {
        if (operandValue != null && operandValue.isEmpty() == false) {
            for (SimpleModel operandSimpleModel : operandValue) {
                if (bothOperandsAreList) {
                    if (operandSimpleModel.getInternalValue().equalsIgnoreCase(thisValue)) {
                        return true;
                    }
                } else {
                    String intantValue = operandSimpleModel.getInternalValue();
                    return calculateContainsAsSingleValues(thisValue, intantValue, featureToggle);
                }
            }
        }

        return false;
    }

    /**
     * Joins entry descriptions with ", "; an invalid value has no list and gives "".
     */
    public String getDescription() {
        List<SimpleModel> values = toList();

        if (values != null) {
            StringBuffer newStringValue = new StringBuffer();

            for (int i = 0; i < values.size(); i++) {
                SimpleModel simpleModel = values.get(i);
                if (newStringValue.length() > 0) {
                    newStringValue.append(", ");
                }
                newStringValue.append(simpleModel.getDescription());
            }

            return newStringValue.toString();
        } else {
            return "";
        }
    }

    public String getFieldDescription() {
        return customFieldDescription;
    }

    public List<ItemIdAndValue> getItemIdAndValueList() {
        return itemIdAndValueList;
    }

    public boolean hasValueFromCustomEntity() {
        return valueFromCustomEntity;
    }

    /**
     * True only for a non-null string of whitespace; an invalid value is not blank.
     */
    public boolean isBlankValue() {
        return stringValue != null && stringValue.trim().length() == 0;
    }

    public boolean isDataCameFromListField() {
        return dataCameFromListField;
    }

    public boolean isDataFromManagementPanelDownload() {
        return dataFromManagementPanelDownload;
    }

    public boolean isDecimalValue() {
        if (isDecimalValue == null) {
            isDecimalValue = (toDecimal() != null);
        }

        return isDecimalValue.booleanValue();
    }

    public boolean isIntegerValue() {
        if (isIntegerValue == null) {
            isIntegerValue = (toInteger() != null);
        }

        return isIntegerValue.booleanValue();
    }

    public boolean isInvalid() {
        return stringValue == null;
    }

    public boolean isLinearDistanceAlreadyCalculated() {
        return linearDistanceAlreadyCalculated;
    }

    /**
     * Needs both a parsable date and a match on the formatter's time pattern; isYearMonthDayValue
     * mirrors this with the date pattern.
     */
    public boolean isTimeValue() {
        if (isTimeValue == null) {
            isTimeValue = (toDate() != null) && getDateFormatter().matchesWithTimePattern(
                    toString());
        }

        return isTimeValue.booleanValue();
    }

    public boolean isValid() {
        return stringValue != null;
    }

    public boolean isYearMonthDayValue() {
        if (isYearMonthDayValue == null) {
            isYearMonthDayValue = (toDate() != null) && getDateFormatter().matchesWithDatePattern(
                    toString());
        }

        return isYearMonthDayValue.booleanValue();
    }

    public void setDataCameFromListField(boolean dataCameFromListField) {
        this.dataCameFromListField = dataCameFromListField;
    }

    public void setDataFromManagementPanelDownload(boolean dataFromManagementPanelDownload) {
        this.dataFromManagementPanelDownload = dataFromManagementPanelDownload;
    }

    public void setFieldDescription(String description) {
        customFieldDescription = description;
    }

    public void setItemIdAndValueList(List<ItemIdAndValue> itemIdAndValueList) {
        this.itemIdAndValueList = itemIdAndValueList;
    }

    public void setLinearDistanceAlreadyCalculated(boolean linearDistanceAlreadyCalculated) {
        this.linearDistanceAlreadyCalculated = linearDistanceAlreadyCalculated;
    }

    public void setListValue(List<SimpleModel> listValue) {
        this.listValue = listValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public void setValueFromCustomEntity(boolean valueFromCustomEntity) {
        this.valueFromCustomEntity = valueFromCustomEntity;
    }

    public Date toDate() {
        String value = this.toString();
        SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();

        if (value != null) {
            return sectionFieldValuesConverter.convertFormatedTextToDate(value);
        } else {
            return null;
        }
    }

    /**
     * Commas become dots first, so "1,5" parses as 1.5. If exact parsing throws, a
     * DECIMAL128-rounded parse is tried. Null means neither worked or the value is invalid.
     */
    public BigDecimal toDecimal() {
        String value = this.toString();
        BigDecimal bigDecimalValue = null;

        if (value != null) {
            try {
                bigDecimalValue = new BigDecimal(value.replace(',', '.'), MathContext.UNLIMITED);
            } catch (Exception e) {
                try {
                    bigDecimalValue = new BigDecimal(value.replace(',', '.'),
                            MathContext.DECIMAL128);
                } catch (Exception e1) {
                }
            }
        }

        return bigDecimalValue;
    }

    /**
     * Also swaps commas for dots, so "1,5" becomes "1.5", fails and returns null; only whole
     * numbers such as "12" parse.
     */
    public BigInteger toInteger() {
        String value = this.toString();

        if (value != null) {
            try {
                return new BigInteger(value.replace(',', '.'));
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Keys are written only for non-null fields, so an invalid value with no list serializes to
     * "{}". Any exception returns "".
     */
    public String toJsonString() {
        try {
            JSONObject jsonObjectWrapper = new JSONObject();

            if (stringValue != null) {
                jsonObjectWrapper.put("stringValue", stringValue);
            }

            if (listValue != null) {
                Vector valueList = new Vector();

                for (int i = 0; i < listValue.size(); i++) {
                    valueList.add(listValue.get(i).toJsonObject());
                }

                JSONArray jsonList = new JSONArray();
                int size = valueList.size();

                for (int index = 0; index < size; ++index) {
                    jsonList.put(valueList.elementAt(index));
                }

                jsonObjectWrapper.put("listValue", jsonList);
            }

            return jsonObjectWrapper.toString();
        } catch (Exception ex) {
        }

        return "";
    }

    public List<SimpleModel> toList() {
        return listValue;
    }

    /**
     * Copies the entries into a new list; listValue must be non-null here.
     */
    public List<SimpleModel> toModelList() {
        ArrayList<SimpleModel> list = new ArrayList<>();
        for (int i = 0; i < listValue.size(); i++) {
            SimpleModel simpleModel = listValue.get(i);
            list.add(simpleModel);
        }

        return list;
    }

    /**
     * Returns the first entry, an empty SimpleModel for an empty list, or null for an invalid
     * value.
     */
    public SimpleModel toSimpleModel() {
        if (listValue != null) {
            if (listValue.size() > 0) {
                return listValue.get(0);
            }

            return new SimpleModel("", "", "");
        }

        return null;
    }

    @Override
    public String toString() {
        return stringValue;
    }

    public ExpressionValue(List<SimpleModel> listValue) {
        this(listValue, false);
    }

    /**
     * A null list makes the value invalid and an empty list gives "". Otherwise the alternative
     * ids are joined: with ',' the trailing separator is cut, and with '@' it stays, so ids 4 and
     * 7 give "4,7" or "4@7@".
     */
    public ExpressionValue(List<SimpleModel> listValue, boolean addAtSeparator) {
        this(listValue == null ? null : "");
        this.listValue = listValue;

        if (listValue != null && listValue.size() > 0) {
            StringBuilder strings = new StringBuilder();

            for (SimpleModel simpleModel : listValue) {
                strings.append(simpleModel.getAlternativeId());

                if (addAtSeparator) {
                    strings.append('@');
                } else {
                    strings.append(',');
                }
            }

            if (addAtSeparator) {
                stringValue = strings.toString();
            } else {
                stringValue = strings.toString().substring(0, strings.length() - 1);
            }
        }
    }

    public ExpressionValue(SimpleModel simpleModel) {
        this(simpleModel, false);
    }

    /**
     * With useDescription, the string is the model's description rather than its alternative id;
     * the list still holds the model.
     */
    public ExpressionValue(SimpleModel simpleModel, boolean useDescription) {
        this(createListWithSimpleModel(simpleModel));

        if (useDescription && simpleModel != null) {
            stringValue = simpleModel.getDescription();
        }
    }

    /**
     * Same as the single-string constructor, plus the field description returned by
     * getFieldDescription.
     */
    public ExpressionValue(String customFieldDescription, String value) {
        this(value);
        this.customFieldDescription = customFieldDescription;
    }
}
