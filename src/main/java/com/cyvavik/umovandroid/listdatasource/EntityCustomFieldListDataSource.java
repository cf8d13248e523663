/*
 * Builds a list from the records of the custom entity that a custom field points to. setArgs
 * stores the arguments and at once loads the custom field named by the first argument. Until that
 * has happened, getData returns empty content and getCustomEntityId returns 0. getData then uses
 * grid mode when more than one space-separated field id is configured for display. Otherwise it
 * lists only the entries filtered by this field and by a record id obtained through the task
 * execution manager.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomEntityService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Esta classe cria a lista com base nos valores cadastrados para um campo de uma entidade personalizada. Ela suporta
 * dois tipos: original E O tipo original é aquele onde os valores dos campos da entidade são cadastrados a partir de
 * uma lista existente. Porém também há o tipo "grid", onde os valores a serem cadastrados são definidos por ele durante
 * um workflow.
 * 
 * 
 */
public class EntityCustomFieldListDataSource extends ListDataSource
{
    public final CustomFieldValueService customFieldValueService;
    public final CustomFieldService      customFieldService;
    /**
     * Not final because it is replaced each time setArgs runs; it stays null when the lookup finds
     * nothing.
     */
    public CustomField customField;
    public final CustomEntityService customEntityService;
    public final CustomEntityEntryService customEntityEntryService;
    public final Context context;
    public final TaskExecutionManager taskExecutionManager; 

    public EntityCustomFieldListDataSource(final Context context, final TaskExecutionManager taskExecutionManager)
    {
        this.context = context;
        customFieldValueService = new CustomFieldValueService(context);
        customFieldService = new CustomFieldService(context);
        customEntityService = new CustomEntityService(context);
        customEntityEntryService = new CustomEntityEntryService(context);
        this.taskExecutionManager = taskExecutionManager;

    }

    @Override
    public long getCustomEntityId()
    {

        if (customField == null)
        {
            return 0;
        }
        else
        {
            // Reports the entity that the loaded field points to, not the field id passed as
            // argument.
            return customField.getCustomEntityId();
        }

    }

    /**
     * Metodo responsavel por montar a entity com base no CustomField
     */
    private CustomEntity getCustomEntity(final long entityId, final CustomField field)
    {
        // Builds one item for every entry of the entity. Each item's identifier and label are
        // chosen according to the field's internal and external list field names.
        CustomEntity customEntity = getCustomEntityById(entityId);

        if (customEntity != null)
        {
            Vector<CustomEntityEntry> customEntityEntries = getCustomEntityEntriesByCustomEntityId(entityId);
            for (int i = 0; i < customEntityEntries.size(); i++)
            {
                final CustomEntityEntry entityEntry = customEntityEntries.elementAt(i);
                final SimpleModel simpleModel = new SimpleModel();
                simpleModel.setId(entityEntry.getId());
                // The names "alternativeId" and "description", in any case, read the entry's own
                // properties. Any other name is resolved through the entry service, and only the
                // description of the first returned value is used.
                if (field.getInternalListField().equalsIgnoreCase("alternativeId"))
                {
                    simpleModel.setAlternativeId(entityEntry.getAlternativeId());
                }
                else
                {
                    final List<SimpleModel> entryValues = customEntityEntryService.getEntryValueToFieldIdentifier(field.getInternalListField(), entityEntry);
                    simpleModel.setAlternativeId(entryValues.get(0).getDescription());
                }

                if (field.getExternalListField().equalsIgnoreCase("description"))
                {
                    simpleModel.setDescription(entityEntry.getDescription());
                }
                else
                {
                    final List<SimpleModel> entryValues = customEntityEntryService.getEntryValueToFieldIdentifier(field.getExternalListField(), entityEntry);
                    simpleModel.setDescription(entryValues.get(0).getDescription());
                }
                // Items are added in the order in which the entries were retrieved.
                customEntity.add(simpleModel);
            }
        }
        return customEntity;
    }

    /**
     * Metodo responsavel por carregar a CustomEntity com base no Id
     */
    private CustomEntity getCustomEntityById(final long entityId)
    {
        CustomEntity entity = new CustomEntity();
        entity.setId(entityId);

        // Lookup is by a probe entity carrying only the id; a non-OK or empty result turns the
        // probe into null.
        final DataResult<CustomEntity> dataResult = customEntityService.retrieve(entity);

        if (dataResult.isOkAndNotEmpty())
        {
            entity = dataResult.getQueryResult().get(0);
        }
        else
        {
            entity = null;
        }
        return entity;
    }

    /**
     * Metodo responsavel por carregar todas as CustomEntityEntries de uma CustomEntity
     */
    private Vector<CustomEntityEntry> getCustomEntityEntriesByCustomEntityId(final long entityId)
    {
        final CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(context);
        final DataResult<CustomEntityEntry> dataResult = customEntityEntryService.retrieveByCustomEntityId(entityId);

        List<CustomEntityEntry> resultList = dataResult.getQueryResult();
        return new Vector<CustomEntityEntry>(resultList);
    }

    /**
     * Metodo responsavel por passar em todas customFieldValues e pegar o alternativeId (que corresponde ao entryId)
     */
    private List<Long> getCustomEntityEntriesIdsFromCustomFieldValues(final Vector<CustomFieldValue> customFieldValues)
    {
        ArrayList<Long> entriesIds = new ArrayList<Long>();

        for (CustomFieldValue customFieldValue : customFieldValues)
        {
            // The alternativeId of each selected value holds an entry id as text. For
            // alternativeIds "12" and "40" this yields [12, 40]. A non-numeric value makes
            // parseLong throw NumberFormatException.
            entriesIds.add(Long.parseLong(customFieldValue.getAlternativeId()));
        }

        return entriesIds;
    }

    /**
     * Metodo responsavel por carregar o customField com base no Id
     */
    private CustomField getCustomFieldById(final long fieldId)
    {
        CustomField field = new CustomField();
        // The argument is matched against the field's central id.
        field.setCentralId(fieldId);

        final DataResult<CustomField> dataResult = customFieldService.retrieve(field);

        if (dataResult.isOkAndNotEmpty())
        {
            field = dataResult.getQueryResult().get(0);
        }
        else
        {
            field = null;
        }

        return field;
    }

    /**
     * Metodo responsavel por pegar o id do customField passando pelos args
     */
    private long getCustomFieldId()
    {
        return Long.parseLong((String) getArgs().elementAt(0));
    }

    /**
     * Metodo responsavel por montar a listContent caso o listFieldIdentifier contenha mais de uma coluna.
     */
    private ActivityListContent getDataToListAsGridMode()
    {
        // The entity is filled with items for all of its entries. The entries passed to the
        // content below are only those whose ids appear in the field's stored values.
        CustomEntity customEntity = getCustomEntity(customField.getCustomEntityId(), customField);

        if (customEntity == null)
        {
            return new ActivityListContent();
        }
        else
        {
            Vector<CustomFieldValue> selectedCustomCustomFieldValues = getSelectedCustomCustomFieldValues(customField);
            List<Long> ids = getCustomEntityEntriesIdsFromCustomFieldValues(selectedCustomCustomFieldValues);
            DataResult<CustomEntityEntry> result = customEntityEntryService.retrieveByIds(ids);

            List<CustomEntityEntry> resultList = result.getQueryResult();
            Vector<CustomEntityEntry> entries = new Vector<CustomEntityEntry>(resultList);

            return new ActivityListContent(context, customEntity, entries, this);
        }
    }

    /**
     * Metodo responsavel por retornar a listContent apenas com os registros para este campo
     */
    private com.cyvavik.umovandroid.lib.vo.CustomEntity getRecordsFilteredByCustomField(final CustomField field)
    {
        // Returns null when the entity is missing, so getData falls back to empty content.
        final com.cyvavik.umovandroid.lib.vo.CustomEntity customEntity = this.getCustomEntityById(field.getCustomEntityId());
        if (customEntity == null)
        {
            return null;
        }
        // The record id is resolved from the value service on each call. Entries are then filtered
        // by entity id, field central id and that record id.
        long recordId = customFieldValueService.getRecordId(field, taskExecutionManager);
        DataResult<CustomEntityEntry> customEntities = customEntityEntryService.getRecordsFilteredByCustomField(field.getCustomEntityId(), field.getCentralId(), recordId);

        List<CustomEntityEntry> resultList = customEntities.getQueryResult();
        for (CustomEntityEntry customEntityEntry : resultList)
        {
            // Unlike grid mode, each item takes the entry's own alternativeId and description and
            // ignores the field's internal and external list field settings.
            final SimpleModel simpleModel = new SimpleModel();
            simpleModel.setId(customEntityEntry.getId());
            simpleModel.setAlternativeId(customEntityEntry.getAlternativeId());
            simpleModel.setDescription(customEntityEntry.getDescription());

            customEntity.add(simpleModel);
        }

        return customEntity;
    }

    /**
     * Metodo responsavel por retornar a lista dos itens que foram selecionados na customFieldValues
     */
    private Vector<CustomFieldValue> getSelectedCustomCustomFieldValues(final CustomField customField)
    {
        final List<CustomFieldValue> customFieldValues = getCustomFieldValues(customField);

        Vector<CustomFieldValue> customFieldValuesVector = new Vector<CustomFieldValue>(customFieldValues);

        return customFieldValuesVector;
    }

    /**
     * Metodo responsavel pegar do banco o customField
     */
    private void loadCustomField()
    {
        // Runs from setArgs, so the field always matches the latest arguments.
        customField = getCustomFieldById(getCustomFieldId());
    }

    public List<CustomFieldValue> getCustomFieldValues(final CustomField customField)
    {
        final DataResult<CustomFieldValue> result = customFieldValueService.retrieveByCustomField(customField, taskExecutionManager);

        return result.getQueryResult();
    }

    @Override
    public synchronized ActivityListContent getData()
    {

        // A field that was never loaded, or was not found, gives empty content.
        if (customField == null)
        {
            return new ActivityListContent();
        }
        else if (mustShowListAsGrid())
        {
            return getDataToListAsGridMode();
        }
        else
        {
            CustomEntity customEntity = getRecordsFilteredByCustomField(customField);
            if (customEntity == null)
            {
                return new ActivityListContent();
            }
            
            return new ActivityListContent(customEntity);
        }
    }

    @Override
    public void setArgs(final Vector args)
    {
        // The arguments have to be stored before loadCustomField runs, because it reads the field
        // id from them.
        super.setArgs(args);
        loadCustomField();
    }

}
