package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.util.ValuesValidator;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityListContentElement;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.SectionFieldValidationStatusAndMessage;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.util.mask.ValuePatternValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * This service implements validation features for the field values inserted on screen.
 *
 */
public class FieldValidatorService {

    /**
     * One validator instance is reused for every digit-count, size and emptiness check in this
     * service.
     */
    public final ValuesValidator valuesValidator;
    public final FieldHistoricalService fieldHistoricalService;
    public final Context context;

    /**
     * Creates a new FieldValidatorService object.
     * @param context The context
     */
    public FieldValidatorService(final Context context) {
        // Builds its own historical service. The other constructor lets a caller supply one.
        this(context, new FieldHistoricalService(context));
    }

    /**
     * Creates a new FieldValidatorService object.
     * @param context The context
     * @param fieldHistoricalService The service used to retrieve the saved field historicals
     */
    public FieldValidatorService(final Context context, final FieldHistoricalService fieldHistoricalService) {
        super();
        this.valuesValidator = new ValuesValidator();
        this.context = context;
        this.fieldHistoricalService = fieldHistoricalService;
    }

    /**
     * Compare field values for single value validation.
     *
     * @param value1 the value1
     * @param value2 the value2
     * @return {@code true}, if the values are not empty and equals; {@code false}, otherwise
     */
    private boolean compareValuesForSingleValueValidation(final String value1,
                                                          final String value2) {

        // A value that is blank after trimming never counts as a match, so empty answers cannot
        // trigger duplicate errors. Both arguments must be non-null.
        if (value1.trim().length() == 0 || value2.trim().length() == 0) {
            return false;
        }

        // The comparison ignores case but not surrounding spaces. "abc" equals "ABC", while "abc "
        // does not equal "abc".
        return value1.equalsIgnoreCase(value2);

    }

    /**
     * Verifies if a field type requires validation for having the same value as other fields (types A and N).
     *
     * @param component The field
     * @return true if the fields should be validated for having the same value or not
     */
    private boolean fieldTypeRequiresSingleValueValidation(final TTComponent component) {

        // Decided only by the field type of the component's section field. See the String
        // overload.
        return fieldTypeRequiresSingleValueValidation(component.getSectionField().getFieldType());
    }

    /**
     * Returns an error for a component that is partially filled
     * @param field the field that is partially filled
     * @return An error for a component that is partially filled
     */
    private String getComponentPartiallyFilledError(final Field field) {
        return context.getString(R.string.componentPartiallyFilledMessage, field.getDescription());
    }

    private String getEmptyValueError(final Field field) {
        final Context c = context;
        return LanguageService.getValue(c, "message.nullAcceptsError") + "\n" +
                "\"" + field.getDescription() + "\"";
    }

    private String getFieldSizeMinimumError(final Field field) {
        final Context c = context;
        return LanguageService.getValue(c, "message.invalidFieldValueError") + "\n" +
                "\"" + field.getDescription() + "\"" + "\n" +
                LanguageService.getValue(c, "message.errorFieldSizeMinimumLenght", field.getFieldSizeMinimum());
    }

    private String getIntegerAlgarismsCountError(final Field field) {
        final Context c = context;
        return LanguageService.getValue(c, "message.invalidFieldValueError") + "\n" +
                "\"" + field.getDescription() + "\"" + "\n" +
                LanguageService.getValue(c, "message.errorIntegerLenght", field.getFieldSize());
    }

    private String getNumericDecimalSizeError(final Field field) {
        final Context c = context;
        return LanguageService.getValue(c, "message.invalidFieldValueError") + "\n" +
                "\"" + field.getDescription() + "\"" + "\n" +
                LanguageService.getValue(c, "message.errorDecimalLenght", field.getDecimalSize());
    }

    private String getRankingListPartiallyFilledError(final Field field) {
        return context.getString(R.string.rankingListPartiallyFilledMessagePart1,
                String.valueOf(field.getFieldSizeMinimum())) +
                context.getString(R.string.rankingListPartiallyFilledMessagePart2, field.getDescription());
    }

    /**
     * Verifies if the qualification field has no answer
     * @param component The component wrapping the qualification field
     * @return true if the qualification field has 0 value (empty answer)
     */
    private boolean isComponentWithEmptyAnswerWhenTTQualification(final TTComponent component) {
        // A qualification answer of "0" means no rating was chosen.
        String answer = String.valueOf(component.getAnswer());
        return answer.equalsIgnoreCase("0");
    }

    /**
     * Verifies if a field is numeric or it is an alphanumeric field without mask that is able
     * to have decimal values.
     * @return true if the field is numeric or an alphanumeric field without mask with decimals.
     */
    private boolean isNumericFieldOrAlphanumericFieldWithoutMaskWithDecimals(final Field field) {

        return (field.isNumeric() || field.isAlphanumericAndThereIsNoMaskButHasDecimals());
    }

    /**
     * Tells if a field is a qualification field
     * @param field the field
     * @return True if it is a qualification field
     */
    private boolean isQualificationField(final Field field) {
        // Uses the field type, while the ranking check below uses the list type.
        return "Q".equals(field.getFieldType());
    }

    /**
     * Tells if a field is a ranking list field
     * @param field the field
     * @return True if it is a ranking list field
     */
    private boolean isRankingListField(final Field field) {
        return "R".equals(field.getListType());
    }

    /**
     * Validates the component for having single value on entire section.
     *
     * @param componentOriginalField the component original field
     * @param otherComponents        the other components
     * @return true if there are no other values in the same section using the same value as the component specified,
     * false, if there are
     */
    private boolean validateComponentWithSingleValueOnEntireSectionWithOtherComponents(
            final TTComponent componentOriginalField,
            final List<TTComponent> otherComponents) {

        // The list may contain the original component itself. It is skipped by reference identity,
        // not by value.
        for (TTComponent c : otherComponents) {

            boolean fieldTypeRequiresValidation = fieldTypeRequiresSingleValueValidation(c);
            // The restriction checked is the other component's own single-value setting, not the
            // original component's.
            boolean fieldHasSingleValueForEntireSectionRestriction =
                    c.getSectionField().getSingleValue() == FieldSingleValue.SINGLE_VALUE_FOR_ENTIRE_SECTION;
            boolean isComponentOriginalField = (c == componentOriginalField);
            // media components are not compared by value
            boolean componentsHaveSameValue = !c.isMediaType() &&
                    compareValuesForSingleValueValidation(componentOriginalField.getAnswer(), c.getAnswer());

            // If there is a value for other fields on same section and with the same value, it cannot
            // be considered valid, because the single value on entire section restrictions applies here.
            if (fieldTypeRequiresValidation &&
                    !isComponentOriginalField &&
                    componentsHaveSameValue &&
                    fieldHasSingleValueForEntireSectionRestriction) {

                // Stops at the first conflict. An empty list of other components is always valid.
                return false;
            }
        }

        return true;
    }

    /**
     * Validates the component for having single value on entire section using saved historicals as basis.
     *
     * @param componentOriginalField the component original field
     * @param currentItem            the current item
     * @param currentActivityTask    the current activity task
     * @return true if there are no other values in the same section using the same value as the component specified,
     * false, if there are
     */
    private boolean validateComponentWithSingleValueOnEntireSectionWithSavedHistoricals(
            final TTComponent componentOriginalField,
            final Item currentItem,
            final ActivityHistorical currentActivityTask) {

        final long sectionId = componentOriginalField.getSectionField().getSectionId();
        // Loads every saved historical of this section for the current activity historical. Only
        // in-memory filtering happens below.
        List<FieldHistorical> allHistoricalsOnSectionList = fieldHistoricalService
                .retrieveFieldHistoricalsBySectionIdAndActivityHistorical(sectionId, currentActivityTask)
                .getQueryResult();

        for (FieldHistorical fh : allHistoricalsOnSectionList) {

            boolean fieldHasSingleValueForEntireSectionRestriction =
                    fh.getFieldSingleValue() == FieldSingleValue.SINGLE_VALUE_FOR_ENTIRE_SECTION;

            if (fieldHasSingleValueForEntireSectionRestriction &&
                    fieldTypeRequiresSingleValueValidation(fh.getFieldType()) &&
                    !(fh.getItemId() == (currentItem.getId()) &&
                            fh.getGroupingDuplicateItem() == (currentItem.getGroupingDuplicateItemId()) &&
                            fh.getFieldId() == (componentOriginalField.getSectionField().getId())) &&
                    compareValuesForSingleValueValidation(fh.getValue(), componentOriginalField.getAnswer())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Validates the component for having single value on this field: the value must not be repeated on
     * historicals of the same field on other items.
     *
     * @param component           the field to be validated
     * @param currentItem         the current item being edited, in order to avoid the comparison of
     *                            a field on the same item
     * @param currentActivityTask the current activity task
     * @return the validation result, not ok with a message and the component when the value is repeated
     */
    private DataResult<Object> validateFieldWithSingleValue(final TTComponent component,
                                                            final Item currentItem,
                                                            final ActivityHistorical currentActivityTask) {

        // Starts from an ok result, so a section with no historicals is valid.
        final DataResult<Object> result = new DataResult<>(true, null, null);
        final long sectionId = component.getSectionField().getSectionId();
        List<FieldHistorical> historicalsOnSameSection = fieldHistoricalService
                .retrieveFieldHistoricalsBySectionIdAndActivityHistorical(sectionId, currentActivityTask)
                .getQueryResult();
        for (FieldHistorical fieldHistorical : historicalsOnSameSection) {

            // Only historicals of the same field are compared. Other fields are handled by the
            // entire-section check.
            boolean sameFieldsOnSameSection = fieldHistorical.getFieldId() == (component.getSectionField().getId());
            // An item id and grouping duplicate pair identifies the record being edited. Its own
            // saved value is not a duplicate.
            boolean isCurrentEditedField =
                    fieldHistorical.getItemId() == (currentItem.getId()) &&
                            fieldHistorical.getGroupingDuplicateItem() == (currentItem.getGroupingDuplicateItemId());

            // Only historicals saved with the this-field restriction count.
            if ((sameFieldsOnSameSection &&
                    !isCurrentEditedField &&
                    fieldHistorical.getFieldSingleValue() ==
                            FieldSingleValue.SINGLE_VALUE_FOR_THIS_FIELD &&
                    compareValuesForSingleValueValidation(fieldHistorical.getValue(), component.getAnswer()))) {
                final List<Object> componentWithRepeatedValue = new ArrayList<>(1);
                componentWithRepeatedValue.add(component);
                final String message = context.getString(R.string.field_single_value_on_section_message,
                        component.getSectionField().getDescription());
                // The failing component is returned in a single-element list so the caller can
                // point at it.
                return new DataResult<>(false, message, componentWithRepeatedValue);
            }
        }

        return result;
    }

    /**
     * Validates the component for having single value on its entire section.
     *
     * @param componentOriginalField the component original field
     * @param otherComponents        the other components
     * @param currentItem            the current item
     * @param currentActivityTask    the current activity task
     * @return the validation result, not ok with a message and the component when the value is repeated
     */
    private DataResult<Object> validateFieldWithSingleValueOnEntireSection(
            final TTComponent componentOriginalField,
            final List<TTComponent> otherComponents,
            final Item currentItem,
            final ActivityHistorical currentActivityTask) {

        // Saved historicals are checked first.
        boolean componentIsValidWhenComparedToSavedComponents =
                validateComponentWithSingleValueOnEntireSectionWithSavedHistoricals(
                        componentOriginalField, currentItem, currentActivityTask);

        // Because of the &&, the on-screen components are compared only when the saved check
        // passed. The variable therefore means both checks passed.
        boolean componentIsValidWhenComparedToOtherComponentsOnScreen = componentIsValidWhenComparedToSavedComponents &&
                validateComponentWithSingleValueOnEntireSectionWithOtherComponents(
                        componentOriginalField, otherComponents);

        final DataResult<Object> result;

        if (componentIsValidWhenComparedToOtherComponentsOnScreen) {
            result = new DataResult<>(true, null, null);
        } else {
            final List<Object> componentWithRepeatedValue = new ArrayList<>(1);
            componentWithRepeatedValue.add(componentOriginalField);
            final String message = context.getString(R.string.field_single_value_on_section_message,
                    componentOriginalField.getSectionField().getDescription());
            // A failure from either source produces the same message and the same single-component
            // list.
            result = new DataResult<>(false, message, componentWithRepeatedValue);
        }

        return result;
    }

    /**
     * Checks if the component with value pattern satisfies the validation or not.
     *
     * @param component the component
     * @return the section field validation status and message
     */
    private SectionFieldValidationStatusAndMessage validateValuePattern(final TTComponent component) {

        final SectionFieldValidationStatusAndMessage validationResultToReturn = new SectionFieldValidationStatusAndMessage();
        // A value-pattern result never marks a field as mandatory-not-filled.
        validationResultToReturn.setInvalidatedByMandatoryNotFilled(false);

        final Field sectionField = component.getSectionField();

        // Only type "A" fields are checked against a pattern. Every other type passes here.
        if (sectionField.getFieldType().equals("A")) {
            final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            final ListDataSourceFactory listDataSourceFactory = new ListDataSourceFactory(context, taskExecutionManager);
            final ListDataSource listDataSource = listDataSourceFactory.createDataSource(
                    sectionField.getListData(), sectionField.getId());

            //Only does the value pattern verification if the data source has data
            if (listDataSource.hasData()) {
                //Creates the list with the values to be validated
                final List<ActivityListContentElement> contentElements = listDataSource.getData().getElements();
                // The pattern validator receives the descriptions of the list elements, in list
                // order.
                final List<String> elementsDescriptions = new ArrayList<>(contentElements.size());
                for (ActivityListContentElement contentElement : contentElements) {
                    elementsDescriptions.add(contentElement.getDescription());
                }
                final ValuePatternValidator statusValuePattern = new ValuePatternValidator(elementsDescriptions);

                //Gets the value inserted on UI
                final String valueInInput = component.getAnswer();

                //Validates the value of the field
                final boolean isValidValuePatternField = statusValuePattern.doValidations(valueInInput);

                if (isValidValuePatternField) {

                    validationResultToReturn.setOk(true);

                } else { //The value is not valid

                    validationResultToReturn.setOk(false);
                    // A failed pattern gets a fixed message that does not include the field name.
                    validationResultToReturn.setMessage(context.getString(R.string.invalidValuePattern));
                }

            } else {
                validationResultToReturn.setOk(true);
            }

        } else {
            validationResultToReturn.setOk(true);
        }

        return validationResultToReturn;
    }

    /**
     * Strips one leading minus so the sign is not counted as a digit. "-12.5" becomes "12.5" and
     * "--1" becomes "-1". The value must not be null.
     */
    public String formatValueIfNecessary(final String value) {

        String outputValue = value;

        // If the value starts with a minus sign, remove it.
        if (value.startsWith("-")) {
            outputValue = value.substring(1, value.length());
        }

        return outputValue;
    }

    /**
     * Empty only when both the text answer and the list answer are empty. A list selection alone
     * counts as filled.
     */
    public boolean isComponentWithEmptyAnswer(final TTComponent component) {
        return valuesValidator.isEmptyValue(component.getAnswer())
                && component.getAnswerListValue().isEmpty();
    }

    /**
     * Validate the value from the TTComponent and returns if this TTComponent has an valid value.
     *
     * @param component       the field type component
     * @param isTaskReadingOn whether the mandatory and value pattern validations must be applied
     * @return An object representing the result of the validation, the status and a validation message from it is valid or not
     */
    public DataResult<Object> validate(final TTComponent component,
                                       final boolean isTaskReadingOn) {

        // A component that blocks leaving the screen fails first, with its own message, before any
        // other check.
        if (component.isMustBlockExitFromFieldsScreen()) {
            return new DataResult<>(false, component.getBlockExitFromFieldsScreenMessage(), null);
        }

        // Prepare the validation value with the and mandatory field result
        boolean hasAnValidValue = true;

        //This checks if a component is left empty and ACCEPT NULL is false for it, and its value pattern
        if (isTaskReadingOn) {
            hasAnValidValue = validateMandatoryAndValuePattern(component).isOk();
        }

        if (!hasAnValidValue) {
            // Any failure of the mandatory or pattern check returns the empty-value message built
            // here.
            final String errorMessage = getEmptyValueError(component.getSectionField());
            return new DataResult<>(false, errorMessage, null);
        }

        if (component.isComponentPartiallyFilled()) {

            String errorMessage;

            // A ranking list with a positive minimum gets a message that includes that minimum.
            // Other partially filled components get the generic message.
            if (isRankingListField(component.getSectionField()) && component.getSectionField().getFieldSizeMinimum() > 0) {
                errorMessage = getRankingListPartiallyFilledError(component.getSectionField());
            } else {
                errorMessage = getComponentPartiallyFilledError(component.getSectionField());
            }

            return new DataResult<>(false, errorMessage, null);
        }

        // If has a valid value for this field, then proceed verifying if size restrictions have been met or not.
        final Object valueToEvaluate = component.getAnswer();
        // false selects the text-field rules (types A and N) instead of the reader rules (RN and
        // RA).
        return validateReaderFieldOrTextFieldValue(component, valueToEvaluate, false);
    }

    /**
     * Checks if the component satisfies the mandatory and value pattern validations.
     *
     * @param component the component
     * @return the section field validation status and message
     */
    public SectionFieldValidationStatusAndMessage validateMandatoryAndValuePattern(final TTComponent component) {
        final SectionFieldValidationStatusAndMessage sectionFieldValidationStatusAndMessage =
                new SectionFieldValidationStatusAndMessage();
        final Field sectionField = component.getSectionField();

        //Verifies if a field is considered empty based on its component and others
        final boolean isEmptyValue = isComponentWithEmptyAnswer(component);
        // A qualification field also counts as empty when its answer is "0", even if the generic
        // emptiness check says it is filled.
        final boolean isEmptyQualification = isQualificationField(sectionField) ?
                isComponentWithEmptyAnswerWhenTTQualification(component) : false;
        final boolean canHaveEmptyValueForThisField = sectionField.isAcceptNull();

        // An empty value fails only when the field does not accept null. An empty field that
        // accepts null still goes through the pattern check.
        if ((isEmptyValue || isEmptyQualification) && !canHaveEmptyValueForThisField) {
            sectionFieldValidationStatusAndMessage.setOk(false);
            sectionFieldValidationStatusAndMessage.setMessage(context.getString(R.string.mandatoryFieldMessage) + " " +
                    component.getSectionField().getDescription());
            // Lets callers tell a missing mandatory value apart from a pattern failure.
            sectionFieldValidationStatusAndMessage.setInvalidatedByMandatoryNotFilled(true);

        } else {
            return validateValuePattern(component);
        }

        return sectionFieldValidationStatusAndMessage;
    }

    /**
     * Validates only the value of reader components or fields of type A or N.
     *
     * @param component      the component of the field
     * @param value          the value of the field
     * @param validateLength {@code true} to validate the value as a reader field value (types RN and RA),
     *                       {@code false} to validate it as a text field value (types A and N)
     * @return the validation result
     */
    public DataResult<Object> validateReaderFieldOrTextFieldValue(final TTComponent component,
                                                                  final Object value,
                                                                  final boolean validateLength) {

        final Field sectionField = component.getSectionField();

        // String.valueOf turns a null value into the text "null" instead of throwing.
        String valueToEvaluate = String.valueOf(value);
        valueToEvaluate = formatValueIfNecessary(valueToEvaluate);

        // Field types are compared ignoring case here. The single-value check compares "A" and "N"
        // case-sensitively.
        final boolean isAlphaNumericAndHasFieldSize = sectionField.getFieldType().equalsIgnoreCase("RA");
        final boolean isNumberAndHasFieldSize = sectionField.getFieldType().equalsIgnoreCase("RN");
        final boolean isAlphaNumeric = sectionField.getFieldType().equalsIgnoreCase("A");
        final boolean isNumber = sectionField.getFieldType().equalsIgnoreCase("N");
        // A minimum field size of 0 turns off every minimum-size check below.
        final boolean takeMinimumFieldSizeIntoAccount = sectionField.getFieldSizeMinimum() != 0;

        boolean isIntegerAlgarismsCountGreaterThanMax;

        //First validation, verifies whether the integer algarisms count is greater than the max (field size)
        isIntegerAlgarismsCountGreaterThanMax =
                (validateLength && isNumberAndHasFieldSize &&
                        valuesValidator.isIntegerAlgarismsCountGreaterThanMax(valueToEvaluate, sectionField.getFieldSize())) ||
                        (!validateLength && isNumericFieldOrAlphanumericFieldWithoutMaskWithDecimals(sectionField) &&
                                valuesValidator.isIntegerAlgarismsCountGreaterThanMax(valueToEvaluate, sectionField.getFieldSize()));

        if (isIntegerAlgarismsCountGreaterThanMax) {
            final String errorMessage = getIntegerAlgarismsCountError(sectionField);
            return new DataResult<>(false, errorMessage, null);
        }

        //Second validation, verifies whether there are more numeric decimal algarisms than the maximum
        boolean isDecimalAlgarismsCountGreaterThanMax;

        // Uses the same type selection as the integer check, applied against the decimal size.
        isDecimalAlgarismsCountGreaterThanMax =
                (validateLength && isNumberAndHasFieldSize &&
                        valuesValidator.isDecimalAlgarismsCountGreaterThanMax(valueToEvaluate, sectionField.getDecimalSize())) ||
                        (!validateLength && isNumericFieldOrAlphanumericFieldWithoutMaskWithDecimals(sectionField) &&
                                valuesValidator.isDecimalAlgarismsCountGreaterThanMax(valueToEvaluate, sectionField.getDecimalSize()));

        if (isDecimalAlgarismsCountGreaterThanMax) {
            final String errorMessage = getNumericDecimalSizeError(sectionField);
            return new DataResult<>(false, errorMessage, null);
        }

        boolean isEmptyValue;

        // Reader values are judged by the formatted string. Text values are judged by the
        // component's text and list answers.
        if (validateLength) {
            isEmptyValue = TextUtils.isEmpty(valueToEvaluate);
        } else {
            isEmptyValue = isComponentWithEmptyAnswer(component);
        }

        //Get the error message for the validations of size minimum
        if (takeMinimumFieldSizeIntoAccount) {

            // An empty value skips the minimum-size checks. Whether it may be empty is decided by
            // the mandatory check.
            if (!isEmptyValue) {
                // Numeric minimum size applies to RN reader values and to N text values. A true
                // result from the validator is reported as a minimum-size error.
                boolean hasNumericTypeAndMinimumFieldSizeError =
                        (validateLength && isNumberAndHasFieldSize &&
                                valuesValidator.isNumericAlgarismsHasAtLeastMinimumFieldSize(valueToEvaluate, sectionField.getFieldSizeMinimum())) ||
                                (!validateLength && isNumber &&
                                        valuesValidator.isNumericAlgarismsHasAtLeastMinimumFieldSize(valueToEvaluate, sectionField.getFieldSizeMinimum()));

                if (hasNumericTypeAndMinimumFieldSizeError) {
                    final String errorMessage = getFieldSizeMinimumError(sectionField);
                    return new DataResult<>(false, errorMessage, null);
                }

                // Alphanumeric minimum size applies to RA reader values and to A text values.
                boolean hasAlphaNumericTypeAndMinimumFieldSizeError =
                        (validateLength && isAlphaNumericAndHasFieldSize &&
                                valuesValidator.isAlphanumericHasAtLeastMinimumFieldSize(valueToEvaluate, sectionField.getFieldSizeMinimum())) ||
                                (!validateLength && isAlphaNumeric &&
                                        valuesValidator.isAlphanumericHasAtLeastMinimumFieldSize(valueToEvaluate, sectionField.getFieldSizeMinimum()));

                if (hasAlphaNumericTypeAndMinimumFieldSizeError) {
                    final String errorMessage = getFieldSizeMinimumError(sectionField);
                    return new DataResult<>(false, errorMessage, null);
                }
            }
        }
        return new DataResult<>(true, null, null);
    }

    /**
     * Validates the single value restrictions of the components whose field type requires it (A and N).
     *
     * @param components       the components
     * @param currentItem         the current item
     * @param currentActivityTask the current activity task
     * @return the first failed validation result, or an ok result if no value is repeated
     */
    public DataResult<Object> validateSingleValueFields(final List<TTComponent> components,
                                                        final Item currentItem,
                                                        final ActivityHistorical currentActivityTask) {

        // Starts as ok, so an empty list, or a list with no restricted A or N fields, passes.
        DataResult<Object> result = new DataResult<>(true, null, null);

        for (TTComponent component : components) {

            // Components of types other than A and N are never checked, whatever their
            // single-value setting.
            boolean canValidateSingleValue = fieldTypeRequiresSingleValueValidation(component);

            if (canValidateSingleValue) {
                // The full component list is passed as the other components. The entire-section
                // check skips the component itself by identity.
                switch (component.getSectionField().getSingleValue()) {
                    case SINGLE_VALUE_FOR_THIS_FIELD:
                        result = validateFieldWithSingleValue(component, currentItem, currentActivityTask);
                        break;
                    case SINGLE_VALUE_FOR_ENTIRE_SECTION:
                        result = validateFieldWithSingleValueOnEntireSection(
                                component, components, currentItem, currentActivityTask);
                        break;
                    // A component without a single-value restriction leaves the previous, ok,
                    // result unchanged.
                    default:
                        break;
                }
            }

            // Stops at the first failure and returns it. Later components are not checked.
            if (!result.isOk()) {
                break;
            }
        }

        return result;
    }

    /**
     * Verifies if a field type requires validation for having the same value as other fields (types A and N).
     *
     * @param fieldType The field type
     * @return true if the fields should be validated for having the same value or not
     */
    private boolean fieldTypeRequiresSingleValueValidation(final String fieldType) {

        // Case-sensitive match on "A" or "N". A null field type throws.
        return fieldType.equals("A") || fieldType.equals("N");
    }
}
