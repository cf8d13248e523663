/*
 * Reverses numeric changes that were applied to custom field values, using stored rollback
 * registers that each name a record, a custom field, an amount and a reverse operator. The three
 * cancel methods fetch registers by activity historical, optionally narrowed to a section or to an
 * item. They pass the registers to executeRollbackList, which calls doRollback on each, and then
 * remove them either one at a time or in bulk. doRollback reads the current custom field value,
 * adds or subtracts the register amount, and writes the result back through
 * CustomFieldValueService.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.RetroalimentationRollbackDAO;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;

import java.util.List;

public class RetroalimentationRollbackService extends CrudService<RetroalimentationRollback> {

    public final RetroalimentationRollbackDAO rollbackDao;
    public final CustomFieldValueService customFieldValueService;

    public RetroalimentationRollbackService(Context context) {

        super(new RetroalimentationRollbackDAO(context));

        // The cast relies on getDAO returning the RetroalimentationRollbackDAO passed to super
        // just above. The typed field reaches the query and delete methods that the base DAO type
        // does not have.
        this.rollbackDao = (RetroalimentationRollbackDAO) this.getDAO();
        // Used by doRollback both to read the affected custom field value and to write it back.
        this.customFieldValueService=new CustomFieldValueService(this.getContext());
    }

    //verifica se os dois valores sao inteiros
    private boolean bothValuesAreInteger(String firstValue, String secondValue) {

        // Returns true only when both strings parse as int. Null, decimals such as "2.5" and
        // numbers outside int range such as "3000000000" all throw and give false, which sends the
        // caller to the double path.
        try {
            Integer.parseInt(firstValue);
            Integer.parseInt(secondValue);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    //usa este metodo menor para ser usado duas vezes (um no internal value, outro no external value)
    private double getValueWithDoubleValues(RetroalimentationRollback rollbackRegister,
                                            double currentValue, double rollbackValue) {

        double valueResult;
        // Only the exact, case-sensitive operator "increase" adds; any other operator text
        // subtracts. Example: current 10.5 with amount 3 gives 13.5 for "increase" and 7.5
        // otherwise.
        if (rollbackRegister.getReverseOperator().equals("increase")) {
            valueResult = currentValue + rollbackValue;
        } else {
            valueResult = currentValue - rollbackValue;
        }

        return valueResult;
    }

    private int getValueWithIntegerValues(RetroalimentationRollback rollbackRegister, int currentValue, int rollbackValue) {

        int valueResult;
        // Same rule as the double version: current 10 with amount 3 gives 13 for "increase" and 7
        // otherwise. The int sum is not range-checked, so a result beyond int range wraps around.
        if (rollbackRegister.getReverseOperator().equals("increase")) {
            valueResult = currentValue + rollbackValue;
        } else {
            valueResult = currentValue - rollbackValue;
        }

        return valueResult;
    }

    public void deleteByActivityHistorical(long activityHistoricalId){
        // Bulk removal of the registers with no value reversed; doRollbackOnCancelActivityTask
        // calls it only after reversing them.
        rollbackDao.deleteByActivityHistorical(activityHistoricalId);
    }

    public void deleteByActivityHistoricalAndSection(
            long activityHistoricalId, long sectionId){

        // Bulk removal scoped to one section; doRollbackOnCancelSection calls it only after the
        // section's registers were reversed.
        rollbackDao.deleteByActivityHistoricalAndSection(activityHistoricalId, sectionId);
    }

    //este metodo executa o efetivo roll back no valor interno e no valor externo
    public void doRollback(RetroalimentationRollback rollbackRegister){

        long recordId = rollbackRegister.getRecordId();
        long customFieldId = rollbackRegister.getCustomFieldId();

        DataResult<CustomFieldValue> result = customFieldValueService.retrieveByRecordIdAndCustomFieldId(recordId, customFieldId);

        // Only the first matching value is reversed. If no value exists for the record and field,
        // the register is skipped and nothing is written.
        CustomFieldValue customFieldValue = result.getFirstElementFromQueryResult();

        if (customFieldValue != null){

            // Internal and external values are checked separately, so one can take the int path
            // while the other takes the double path. Example: internal "10" and external "10.0"
            // with amount "3" and "increase" become "13" and "13.0".
            boolean bothInternalValuesIsInteger = bothValuesAreInteger(customFieldValue.getInternalValue(), rollbackRegister.getSectionFieldValue());
            boolean bothExternalValuesIsInteger = bothValuesAreInteger(customFieldValue.getExternalValue(), rollbackRegister.getSectionFieldValue());

            if (bothInternalValuesIsInteger) {

                int currentValue = Integer.parseInt(customFieldValue.getInternalValue());
                int rollbackValue = Integer.parseInt(rollbackRegister.getSectionFieldValue());

                currentValue =  getValueWithIntegerValues(rollbackRegister, currentValue, rollbackValue);
                String finalValue = String.valueOf(currentValue);
                customFieldValue.setInternalValue(finalValue);

            } else {

                // Reached whenever either string is not an int. Double.parseDouble throws for text
                // that is not a number or for null, which leaves doRollback before anything is
                // written, because update comes last.
                double currentValue = Double.parseDouble(customFieldValue.getInternalValue());
                double rollbackValue = Double.parseDouble(rollbackRegister.getSectionFieldValue());

                currentValue = getValueWithDoubleValues(rollbackRegister, currentValue, rollbackValue);
                // String.valueOf on a double always keeps a fraction or an exponent, so 10.5 minus
                // 3.5 is stored as "7.0", not "7".
                String finalValue = String.valueOf(currentValue);
                customFieldValue.setInternalValue(finalValue);
            }

            if (bothExternalValuesIsInteger){

                int currentValue = Integer.parseInt(customFieldValue.getExternalValue());
                int rollbackValue = Integer.parseInt(rollbackRegister.getSectionFieldValue());

                currentValue = getValueWithIntegerValues(rollbackRegister, currentValue, rollbackValue);
                String finalValue = String.valueOf(currentValue);
                customFieldValue.setExternalValue(finalValue);

            } else {

                double currentValue = Double.parseDouble(customFieldValue.getExternalValue());
                double rollbackValue = Double.parseDouble(rollbackRegister.getSectionFieldValue());

                currentValue = getValueWithDoubleValues(rollbackRegister, currentValue, rollbackValue);
                String finalValue = String.valueOf(currentValue);
                customFieldValue.setExternalValue(finalValue);
            }

            // One update writes both values together, after both have been computed.
            customFieldValueService.update(customFieldValue);
        }
    }

    //executa a lista de roll back e depois exclui o registro se necessdario
    private boolean executeRollbackList(List<RetroalimentationRollback> rollbackList, boolean exclude){

        // A null or empty list returns false, which the section and activity cancel paths use to
        // skip their bulk delete.
        if (rollbackList != null && rollbackList.size() > 0) {

            for (RetroalimentationRollback rollbackRegister : rollbackList) {

                // Registers are handled in list order. If doRollback throws, the loop stops:
                // earlier registers stay applied (and, with exclude, deleted) while later ones are
                // untouched.
                doRollback(rollbackRegister);

                // Each register is deleted right after its own rollback, so none is removed before
                // its value has been reversed.
                if (exclude)
                    delete(rollbackRegister);
            }

            return true;
        }

        return false;
    }

    //executa o roll back dos registros do item, excluindo cada registro
    public void doRollbackOnCancelItem(long activityHistoricalId, long sectionId,
                                       long sectionItemId, long groupingDuplicatedItemId) {

        DataResult<RetroalimentationRollback> result =
                retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(activityHistoricalId, sectionId, sectionItemId,
                        groupingDuplicatedItemId);

        List<RetroalimentationRollback> rollbackCategoryList = result.getQueryResult();
        // The item cancel deletes each register individually, since only this item's registers
        // were fetched; the boolean result is not needed here.
        executeRollbackList(rollbackCategoryList, true);
    }

    public void doRollbackOnCancelSection(long activityHistoricalId, long sectionId) {

        DataResult<RetroalimentationRollback> result =
                retrieveByActivityHistoricalAndSection(activityHistoricalId, sectionId);
        List<RetroalimentationRollback> rollbackCategoryList = result.getQueryResult();

        // exclude is false because the bulk delete below removes all of the section's registers in
        // one call.
        boolean executed = executeRollbackList(rollbackCategoryList, false);

        if (executed){
            deleteByActivityHistoricalAndSection(activityHistoricalId, sectionId);
        }
    }

    public void doRollbackOnCancelActivityTask(long activityHistoricalId) {

        DataResult<RetroalimentationRollback> result =
                retrieveByActivityHistorical(activityHistoricalId);
        List<RetroalimentationRollback> rollbackCategoryList = result.getQueryResult();

        // Same pattern as the section cancel, but scoped to the whole activity historical.
        boolean executed = executeRollbackList(rollbackCategoryList, false);

        if (executed){
            deleteByActivityHistorical(activityHistoricalId);
        }
    }

    //vamos trazer a lista
    public DataResult<RetroalimentationRollback> retrieveByActivityHistorical(long activityHistoricalId) {
        // Pass-through to the DAO; each of the three retrieve methods feeds the matching cancel
        // method.
        return rollbackDao.retrieveByActivityHistorical(activityHistoricalId);
    }

    //vamos trazer a lista
    public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        return rollbackDao.retrieveByActivityHistoricalAndSection(activityHistoricalId, sectionId);
    }

    //vamos trazer a lista
    public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(long activityHistoricalId, long sectionId,
                                                                                                                 long sectionItemId, long groupingDuplicatedItemId) {
        return rollbackDao.retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(activityHistoricalId, sectionId, sectionItemId,
                groupingDuplicatedItemId);
    }
}
