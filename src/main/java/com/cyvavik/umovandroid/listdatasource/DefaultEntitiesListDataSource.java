/*
 * Base for list sources whose options are the values stored for one custom field on a particular
 * record. Subclasses only supply getRecordId. getData reads the custom field central id from the
 * first argument and looks the field up. It then fetches that field's values for the record and
 * copies them into parallel identifier and value vectors.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.List;
import java.util.Vector;

/**
 * Classe genérica para entidades que poderão ter entidades customizadas assosiadas a elas. Exemplo: ItemList,
 * PlannedTaskList e future location list
 * 
 * 
 */
public abstract class DefaultEntitiesListDataSource extends ListDataSource
{
    public final TaskExecutionManager taskExecutionManager;
    public final CustomFieldService customFieldService;
    public final CustomFieldValueService customFieldValueService;
    public final Context context;

    public DefaultEntitiesListDataSource(Context context, TaskExecutionManager taskExecutionManager)
    {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
        customFieldService = new CustomFieldService(context);
        customFieldValueService = new CustomFieldValueService(context);
    }

    /**
     * Supplies the record whose stored values are listed. The item-based subclass returns the
     * current item's id, or 0 when there is no current item.
     */
    public abstract long getRecordId();

    public Context getContext()
    {
        return context;
    }

    public TaskExecutionManager getTaskExecutionManager()
    {
        return taskExecutionManager;
    }

    @Override
    public long getCustomEntityId()
    {
        // These lists are not tied to a custom entity, so the id is always 0.
        return 0;
    }

    public String getCustomFieldId()
    {
        return (String) getArgs().elementAt(0);
    }

    @Override
    public ActivityListContent getData()
    {

        // Long.valueOf throws NumberFormatException when the first argument is not numeric.
        long customFieldCentralId = Long.valueOf(getCustomFieldId());

        CustomField customField = customFieldService.retrieveByCentralId(customFieldCentralId);

        if (customField == null)
        {
            // An unknown field gives content that wraps null, not an empty list.
            return new ActivityListContent(null);
        }

        long recordId = getRecordId();

        // o identificador da lista é o valor interno e o valor exibido é o valor externo
        DataResult<CustomFieldValue> result = customFieldValueService.retrieveByRecordIdAndCustomFieldId(recordId, customField.getCentralId());

        List<CustomFieldValue> queryResult = result.getQueryResult();

        // Both vectors are filled in the same loop, so index i in the identifiers and index i in
        // the values describe the same stored value.
        Vector listIdentifiers = new Vector<String>(queryResult.size());
        Vector listValues = new Vector<String>(queryResult.size());

        for (CustomFieldValue value : queryResult)
        {
            listIdentifiers.add(value.getInternalValue());
            listValues.add(value.getExternalValue());

        }

        ListableObject listebleObject = new ListableObject();
        listebleObject.setListIdentifiers(listIdentifiers);
        listebleObject.setListValues(listValues);

        return new ActivityListContent(listebleObject);
    }

}
