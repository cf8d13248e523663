/*
 * Checks the sold quantities of item groups (combos) in a section against minimum and maximum
 * quantities held in a custom entity. loadComboCustomEntityAndCustomFields looks up the "combos"
 * custom entity, its "qtd_min_combo" and "qtd_max_combo" custom fields and the section's
 * "qtd_vibra" field, and stores them in instance fields that each public method reads only after
 * that load succeeds. A group's sold quantity is the sum of the "qtd_vibra" historical values for
 * the current activity historical, section and group. doComboValidation reports the first group
 * out of range, getComboStatus builds a summary message, and setCombosAsCompleted flags each group
 * as completed or not.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.List;

public class VibraComboService {

    /**
     * Message used whenever the lookup in loadComboCustomEntityAndCustomFields fails.
     */
    private static final String COMBO_ENTITY_OR_FIELDS_NOT_FOUND = "Não foi possível localizar o cadastro customizável de combos ou os campos customizáveis qtd_min_combo e qtd_max_combo";

    /**
     * Set by loadComboCustomEntityAndCustomFields and read by the other methods afterwards; the
     * values stay from the last load.
     */
    public CustomEntity comboCustomEntity;
    public CustomField maxComboCustomField;
    public CustomField minComboCustomField;

    /**
     * The section's quantity field whose historical values are summed; it has to be loaded before
     * getSumOfQuantitiesFromCombo runs, which reads its id.
     */
    public Field vibraQuantityField;
    public final Context context;

    public VibraComboService(Context context) {
        this.context = context;
    }

    private boolean customFieldValueHasValue(CustomFieldValue customFieldValue){
        // A value counts only when it exists and its external value is non-empty, so a null entry
        // and "" both mean no limit.
        return customFieldValue != null && !TextUtils.isEmpty(customFieldValue.getExternalValue());
    }

    /**
     * Sums the integer values of each historical of the quantity field for one activity
     * historical, section and item group; values "2" and "3" give 5, and no rows give 0. Each
     * value goes through Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private int getSumOfQuantitiesFromCombo(FieldHistoricalService fieldHistoricalService,
                                            long currentActivityHistoricalId, long sectionId, long itemGroupId) {
        int result = 0;
        List<FieldHistorical> fieldHistoricalList =
                fieldHistoricalService.retrieveByActivityHistoricalIdSectionIdItemGroupIdAndFieldId(currentActivityHistoricalId,
                        sectionId, itemGroupId, vibraQuantityField.getId()).getQueryResult();
        if (fieldHistoricalList.isEmpty()) {
            return 0;
        }
        for (FieldHistorical fieldHistorical : fieldHistoricalList) {
            result += Integer.parseInt(fieldHistorical.getValue());
        }
        return result;
    }

    /**
     * The other three lookups run only when the combos entity exists; when it doesn't, those
     * fields keep their earlier values, but the result is still false because the entity is null.
     * True only when all four lookups found something.
     */
    private boolean loadComboCustomEntityAndCustomFields(Section section) {
        this.comboCustomEntity = (CustomEntity) (new CustomEntityService(this.context))
                .retrieveByAlternativeIdentifier("combos")
                .getFirstElementFromQueryResult();
        if (this.comboCustomEntity != null) {
            //now let's load the min and max custom fields from the combos custom entity
            CustomFieldService customFieldService = new CustomFieldService(this.context);
            this.minComboCustomField = (CustomField) customFieldService.retrieveByAlternativeIdentifierOnCustomEntity(
                    "qtd_min_combo").getFirstElementFromQueryResult();
            this.maxComboCustomField = (CustomField) customFieldService.retrieveByAlternativeIdentifierOnCustomEntity(
                    "qtd_max_combo").getFirstElementFromQueryResult();
            this.vibraQuantityField = (Field) (new FieldService(this.context)).retrieveByAlternativeIdAndSection(
                    "qtd_vibra", section.getId()).getFirstElementFromQueryResult();
        }
        return this.comboCustomEntity != null && this.minComboCustomField != null
                && this.maxComboCustomField != null && this.vibraQuantityField != null;
    }

    private boolean thereAreHistoricalForVibraCombo(ItemGroup itemGroup, FieldHistoricalService fieldHistoricalService,
                                                    Section section, TaskExecutionManager taskExecutionManager) {
        // Any historical of the group in this section for the current activity historical marks it
        // as sold; with none its limits are not checked.
        return fieldHistoricalService.countByActivityHistoricalIdSectionIdAndItemGroupId(
                taskExecutionManager.getCurrentActivityHistorical().getId(), section.getId(), itemGroup.getId()) > 0;
    }

    private void validateMinAndMaxValuesFromCombosCustomEntity(GeneralStatusMessageAndData generalStatusMessageAndData,
                                                               ItemGroup itemGroup, CustomEntityEntryService customEntityEntryService,
                                                               CustomFieldValueService customFieldValueService, FieldHistoricalService fieldHistoricalService,
                                                               Section section, TaskExecutionManager taskExecutionManager) {
        //for the combo entry with alternative identifier = itemGroup.getAlternativeId:
        // if qtd_min_combo has a value and sum_of_quantity_vibra_vendida < qtd_min_combo_value show error
        // if qtd_max_combo has a value and sum_of_quantity_vibra_vendida > qtd_max_combo_value show error
        // (sum_of_quantity_vibra_vendida is the sum of the fieldhistoricals of the qtd_vibra field for this section/itemgroup)

        CustomEntityEntry customEntityEntry = (CustomEntityEntry) customEntityEntryService.retrieveByCustomEntityIdAndAlternativeIdentifier(
                this.comboCustomEntity.getId(), itemGroup.getAlternativeId()).getFirstElementFromQueryResult();
        // A group with no combos entry has no limits and passes.
        if (customEntityEntry != null) {

            CustomFieldValue minCustomFieldValue = (CustomFieldValue) customFieldValueService.retrieveByRecordIdAndCustomFieldId(
                    customEntityEntry.getId(), this.minComboCustomField.getCentralId()).getFirstElementFromQueryResult();
            CustomFieldValue maxCustomFieldValue = (CustomFieldValue) customFieldValueService.retrieveByRecordIdAndCustomFieldId(
                    customEntityEntry.getId(), this.maxComboCustomField.getCentralId()).getFirstElementFromQueryResult();

            // The sum is only computed when at least one limit is set.
            if (customFieldValueHasValue(minCustomFieldValue) || customFieldValueHasValue(maxCustomFieldValue)) {

                int sum_of_quantity_vibra_vendida = getSumOfQuantitiesFromCombo(fieldHistoricalService,
                        taskExecutionManager.getCurrentActivityHistorical().getId(), section.getId(), itemGroup.getId());

                if (customFieldValueHasValue(minCustomFieldValue)) {
                    int qtd_min_combo_value = Integer.parseInt(minCustomFieldValue.getExternalValue());
                    // A sum below the minimum writes the error and returns at once, so the maximum
                    // is not checked; for min 4 and sum 3 the message reports 3 and 4.
                    if (sum_of_quantity_vibra_vendida < qtd_min_combo_value) {
                        generalStatusMessageAndData.setOk(false);
                        generalStatusMessageAndData.setMessage("A quantidade de produtos vendida(" + sum_of_quantity_vibra_vendida + ") é inferior a quantidade mínima(" + qtd_min_combo_value + ") definida pelo combo " + itemGroup.getDescription());
                        return;
                    }
                }

                if (customFieldValueHasValue(maxCustomFieldValue)) {
                    int qtd_max_combo_value = Integer.parseInt(maxCustomFieldValue.getExternalValue());
                    // Above the maximum the error is written too, and the caller's loop then
                    // stops; max 5 and sum 6 turn ok to false.
                    if (sum_of_quantity_vibra_vendida > qtd_max_combo_value) {
                        generalStatusMessageAndData.setOk(false);
                        generalStatusMessageAndData.setMessage("A quantidade de produtos vendida(" + sum_of_quantity_vibra_vendida + ") é superior a quantidade máxima(" + qtd_max_combo_value + ") definida pelo combo " + itemGroup.getDescription());
                    }
                }

            }
        }
    }

    public GeneralStatusMessageAndData doComboValidation(Section section, TaskExecutionManager taskExecutionManager) {

        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();
        // Starts as ok; only a failed group check or a failed load sets it to false.
        result.setOk(true);

        // A null section, or one without the combo structural function, returns ok with no check
        // and without touching the AppRuntime flag.
        if ((section != null) && (section.isVibraComboStructuralFunction())) {
            //let's do the validation

            FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this.context);
            // When the section has no historical at all, nothing is validated and the result stays
            // ok.
            if (fieldHistoricalService.hasSomeHistoricalFromSection(section.getId(), taskExecutionManager)) {

                if (this.loadComboCustomEntityAndCustomFields(section)) {

                    CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(this.context);
                    CustomFieldValueService customFieldValueService = new CustomFieldValueService(this.context);

                    // The groups come from the task execution manager, and only the first error's
                    // message is kept.
                    for (ItemGroup itemGroup : taskExecutionManager.getCurrentItemGroups()) {
                        if (this.thereAreHistoricalForVibraCombo(itemGroup, fieldHistoricalService, section, taskExecutionManager)) {
                            //we only check min-max for combos that really were sold
                            this.validateMinAndMaxValuesFromCombosCustomEntity(result, itemGroup, customEntityEntryService,
                                    customFieldValueService, fieldHistoricalService, section, taskExecutionManager);
                            if (!result.isOk()) {
                                //on the first error we don't have to continue and validate other combos
                                break;
                            }
                        }

                    }


                } else {
                    result.setOk(false);
                    result.setMessage(COMBO_ENTITY_OR_FIELDS_NOT_FOUND);
                }
            }

            // The section is marked completed in AppRuntime whenever the result is still ok,
            // including when it had no historical.
            if (result.isOk()) {
                AppRuntime.getInstance().setVibraComboSectionCompleted(true);
            }
        }

        return result;
    }

    /**
     * Builds a text summary for one group with its minimum, maximum and sold quantity.
     */
    public GeneralStatusMessageAndData getComboStatus(ItemGroup itemGroup, Section section, TaskExecutionManager taskExecutionManager) {
        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();

        // comboCustomEntity and the custom fields are used directly below, so nothing more is done
        // when they cannot be loaded.
        if (!this.loadComboCustomEntityAndCustomFields(section)) {
            result.setOk(false);
            result.setMessage(COMBO_ENTITY_OR_FIELDS_NOT_FOUND);
            return result;
        }

        // Missing limits stay 0 in the message, so a missing maximum shows as 0 here, whereas
        // setCombosAsCompleted treats it as no upper limit.
        int qtd_min_combo_value = 0;
        int qtd_max_combo_value = 0;

        CustomEntityEntry customEntityEntry = (CustomEntityEntry) (new CustomEntityEntryService(this.context))
                .retrieveByCustomEntityIdAndAlternativeIdentifier(this.comboCustomEntity.getId(), itemGroup.getAlternativeId())
                .getFirstElementFromQueryResult();
        if (customEntityEntry != null) {
            CustomFieldValueService customFieldValueService = new CustomFieldValueService(this.context);

            CustomFieldValue minCustomFieldValue = (CustomFieldValue) customFieldValueService.retrieveByRecordIdAndCustomFieldId(
                    customEntityEntry.getId(), this.minComboCustomField.getCentralId()).getFirstElementFromQueryResult();
            CustomFieldValue maxCustomFieldValue = (CustomFieldValue) customFieldValueService.retrieveByRecordIdAndCustomFieldId(
                    customEntityEntry.getId(), this.maxComboCustomField.getCentralId()).getFirstElementFromQueryResult();

            if (customFieldValueHasValue(minCustomFieldValue)) {
                qtd_min_combo_value = Integer.parseInt(minCustomFieldValue.getExternalValue());
            }

            if (customFieldValueHasValue(maxCustomFieldValue)) {
                qtd_max_combo_value = Integer.parseInt(maxCustomFieldValue.getExternalValue());
            }
        }

        int sum_of_quantity_vibra_vendida = this.getSumOfQuantitiesFromCombo(new FieldHistoricalService(this.context),
                taskExecutionManager.getCurrentActivityHistorical().getId(), section.getId(), itemGroup.getId());
        // ok is set to true only when something was sold; with a zero sum it is left as the new
        // object holds it.
        if (sum_of_quantity_vibra_vendida > 0) {
            result.setOk(true);
        }

        // Min 2, max 5 and sold 3 give those three numbers on separate lines under the heading.
        String message = "Dados do Combo" + "\n" + "Quantidade mínima: " + qtd_min_combo_value + "\n" + "Quantidade máxima: " + qtd_max_combo_value + "\n" + "Quantidade vendida: " + sum_of_quantity_vibra_vendida;
        result.setMessage(message);
        return result;
    }

    public void setCombosAsCompleted(Section section, List<ItemGroup> itemGroups) {
        int qtd_min_combo_value;
        int qtd_max_combo_value;

        // Sections without the combo function and null or empty group lists leave every flag
        // unchanged.
        if (section.isVibraComboStructuralFunction()) {
            if ((itemGroups != null) && (!itemGroups.isEmpty())) {
                //we only set the item group as completed if it really were sold
                if (!this.loadComboCustomEntityAndCustomFields(section)) {
                    // If the combos entity or its fields can't be loaded, no group's flag is
                    // changed.
                    return;
                }
                CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(this.context);
                CustomFieldValueService customFieldValueService = new CustomFieldValueService(this.context);
                FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this.context);
                for (ItemGroup itemGroup : itemGroups) {
                    qtd_min_combo_value = 0;
                    // Reset for each group: a missing maximum becomes Integer.MAX_VALUE so it
                    // never limits, and a missing minimum is 0.
                    qtd_max_combo_value = Integer.MAX_VALUE;


                    CustomEntityEntry customEntityEntry = (CustomEntityEntry) customEntityEntryService.retrieveByCustomEntityIdAndAlternativeIdentifier(
                            this.comboCustomEntity.getId(), itemGroup.getAlternativeId()).getFirstElementFromQueryResult();
                    if (customEntityEntry != null) {

                        CustomFieldValue minCustomFieldValue = (CustomFieldValue) customFieldValueService.retrieveByRecordIdAndCustomFieldId(
                                customEntityEntry.getId(), this.minComboCustomField.getCentralId()).getFirstElementFromQueryResult();
                        CustomFieldValue maxCustomFieldValue = (CustomFieldValue) customFieldValueService.retrieveByRecordIdAndCustomFieldId(
                                customEntityEntry.getId(), this.maxComboCustomField.getCentralId()).getFirstElementFromQueryResult();
                        if (customFieldValueHasValue(minCustomFieldValue)) {
                            qtd_min_combo_value = Integer.parseInt(minCustomFieldValue.getExternalValue());
                        }

                        if (customFieldValueHasValue(maxCustomFieldValue)) {
                            qtd_max_combo_value = Integer.parseInt(maxCustomFieldValue.getExternalValue());
                        }

                    }

                    // The activity historical comes from the TaskExecutionManager singleton, as
                    // this method takes no manager parameter.
                    int sum_of_quantity_vibra_vendida = this.getSumOfQuantitiesFromCombo(fieldHistoricalService,
                            TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId(), section.getId(),
                            itemGroup.getId());
                    // Completion needs 0 < sum, min ≤ sum and sum ≤ max. A missing max is no upper
                    // limit, as in the validation. For example, min 2, max 5 and sum 3 gives
                    // completed.
                    boolean setAsCompleted = sum_of_quantity_vibra_vendida > 0 && sum_of_quantity_vibra_vendida >= qtd_min_combo_value && sum_of_quantity_vibra_vendida <= qtd_max_combo_value;
                    // The flag is written for every group, so a group that falls out of range is
                    // set back to false.
                    itemGroup.setVibraComboCompleted(setAsCompleted);
                }


            }
        }
    }

}
