/*
 * Lists the records of a custom entity, filtered by the validation expression attached to the list
 * field. getData resolves the entity from the first argument.
 * getCustomEntityEntriesByCustomEntityForField then filters either in the database query or in
 * memory, and the entries are wrapped together with this source into list content. Feature toggles
 * fetched in the constructor decide whether SQL filtering is attempted and whether duplicate
 * elements are removed afterwards.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.expressions.CustomEntityEntryManipulator;
import com.cyvavik.umovandroid.lib.expressions.ExpressionToSqlConverter;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.ActivityListContentElement;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomEntityService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Cria a lista a partir dos registros de uma entidade personalizada C<CodigoDoCampo>
 * 
 * 
 */
public class CustomEntityListDataSource extends ListDataSource
{
    public final TaskExecutionManager taskExecutionManager;

    /**
     * Fetched once at construction and read by getData and mustFilterValidationExpressionBySQL.
     */
    public final FeatureToggle       featureToggle;

    public final CustomEntityEntryService customEntityEntryService;

    public final Context                  context;

    public final ExpressionToSqlConverter expressionToSqlConverter;

    public CustomEntityListDataSource(final Context context, final TaskExecutionManager taskExecutionManager)
    {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
        customEntityEntryService = new CustomEntityEntryService(context);
        expressionToSqlConverter = new ExpressionToSqlConverter(context, taskExecutionManager);
        final FeatureToggleService featureToggleService = new FeatureToggleService();
        featureToggle = featureToggleService.getFeatureToggle();
    }

    private List<CustomEntityEntry> filterUsingFormulas(List<CustomEntityEntry> customEntityEntries, long fieldId)
    {
        // Sized to the input because at most every entry is kept.
        List<CustomEntityEntry> customEntityEntrieFiltered = new ArrayList<CustomEntityEntry>(customEntityEntries.size());
        for (CustomEntityEntry customEntityEntry : customEntityEntries)
        {
            // The entry is set as the current one through CustomEntityEntryManipulator before the
            // filter expression for fieldId is executed, so each evaluation runs with exactly this
            // entry as current.
            CustomEntityEntryManipulator.setCurrentCustomEntityEntry(customEntityEntry);

            // entradas cujo fluxo resultante é 5 não são apresentadas
            if (ExpressionsController.getInstance(context).executeListValuesFilter(fieldId, taskExecutionManager).getFlow() != 5)
            {
                customEntityEntrieFiltered.add(customEntityEntry);
            }

            // Reset after every entry, so no entry remains set as current once the loop finishes.
            CustomEntityEntryManipulator.setCurrentCustomEntityEntry(null);
        }
        return customEntityEntrieFiltered;
    }
    
    /**
     * Para apresentar na listagem aplicamos a expressão de validação, e caso ela seja do tipo FILTER a
     * entrada correspondente não deve ser apresentada.
     * 
     * <p>
     * Porém a listagem das entidades personalizadas não é feita em memória, já que ela pode conter muitos
     * registros. Por conta deste cenário a forma de validar essa expressão de validação pode ser
     * configurada via feature toggle:
     * <ul>
     * <li>
     * SQL: feita direto no SQLite.</li>
     * 
     * <li>
     * formula: neste caso é feito em memória, conforme já acontece nas expressões de validação.</li>
     * </ul>
     * </p>
     */
    public List<CustomEntityEntry> getCustomEntityEntriesByCustomEntityForField(final CustomEntity customEntity, long fieldId)
    {
        
        // we have an implementation to generate the sql from the expression.
        final ValidationExpressionService validationExpressionService = new ValidationExpressionService(context);
        DataResult<ValidationExpressionVO> dataResult = validationExpressionService.retrieveExpressionsToFilterByFieldId(fieldId);
        final List<ValidationExpressionVO> validationExpressionVOs = dataResult.getQueryResult();
        
        // Only the first filter expression returned for the field is used. With none, the value is
        // null and the in-memory path is taken, which still runs the field's filter for each
        // entry.
        final ValidationExpressionVO filterValueExpressionToListValues = validationExpressionVOs.isEmpty() ? null : validationExpressionVOs.get(0);
        
        final boolean mustGenerateSQLbasedOnValidationExpression = mustFilterValidationExpressionBySQL(filterValueExpressionToListValues);
        

        if (mustGenerateSQLbasedOnValidationExpression)
        {
            // SQL path: the expression and the task execution manager are handed to the entry
            // query, and its result is copied into a new ArrayList.
            final DataResult<CustomEntityEntry> customEntityEntryDataResult = customEntityEntryService.retrieveByCustomEntityAndFilterWithFormula(customEntity, filterValueExpressionToListValues,
                taskExecutionManager);
            
            return new ArrayList<CustomEntityEntry>(customEntityEntryDataResult.getQueryResult());
        } else
        {
            // In-memory path: every entry of the entity is loaded and then checked one by one by
            // filterUsingFormulas.
            final DataResult<CustomEntityEntry> customEntityEntryDataResult = customEntityEntryService.retrieveByCustomEntity(customEntity);
            final List<CustomEntityEntry> customEntityEntries = customEntityEntryDataResult.getQueryResult();

            List<CustomEntityEntry> customEntityEntrieFiltered = filterUsingFormulas(customEntityEntries, fieldId);

            return customEntityEntrieFiltered;
        }
    }

    /**
     * Looks the entity up with a probe object that carries only the id, and returns the first
     * match. It returns null when the result is not OK or is empty.
     */
    public CustomEntity getCustomEntityById(final long customEntityId)
    {
        final CustomEntity entity = new CustomEntity();
        entity.setId(customEntityId);
        final CustomEntityService service = new CustomEntityService(context);

        final DataResult<CustomEntity> dataResult = service.retrieve(entity);
        
        CustomEntity retrievedCustomEntity = null;

        if (dataResult.isOkAndNotEmpty())
        {
            retrievedCustomEntity = dataResult.getQueryResult().get(0);
        }

        return retrievedCustomEntity;
    }

    @Override
    public long getCustomEntityId()
    {
        // The first argument carries the custom entity id as text; parseLong throws
        // NumberFormatException on a non-numeric value.
        return Long.parseLong((String) getArgs().elementAt(0));
    }

    @Override
    public synchronized ActivityListContent getData()
    {
        // Retrieving the CustomEntity
        CustomEntity customEntity = getCustomEntityById(getCustomEntityId());

        if (customEntity == null)
        {
            // An unknown entity yields empty list content from the no-argument constructor, not
            // null.
            return new ActivityListContent();
        }

        // The list field id set by the factory selects which validation expression filters the
        // entries.
        final List<CustomEntityEntry> customEntriesList = getCustomEntityEntriesByCustomEntityForField(customEntity, this.getListFieldId());

        ActivityListContent value = new ActivityListContent(context, customEntity, customEntriesList, this);

        // Duplicate removal relies on ActivityListContentElement equals/hashCode. The query's
        // ordering is kept.
        if (featureToggle.isEnableRemoveDuplicateDataOnCustomEntityListField())
        {
            List<ActivityListContentElement> noDuplicatedDataElements = getElementsWithoutDuplicateData(value.getElements());
            value.setElements(noDuplicatedDataElements);
        }

        return value;
    }

    

    /**
     * Returns true only when the SQL toggle is on, an expression exists and the converter says it
     * can become a WHERE clause for custom entity data. Every other case falls back to in-memory
     * filtering.
     */
    private boolean mustFilterValidationExpressionBySQL(final ValidationExpressionVO customEntiyListValidationExpression)
    {
        boolean featureToggleIsEnabled = featureToggle.isEnableValidationExpressionOnShowListByCustomEntityBySql();
        
        boolean isValidExpression;
        
        if(! featureToggleIsEnabled || customEntiyListValidationExpression == null)
        {
            return false;
        }
        else
        {
            isValidExpression = expressionToSqlConverter.canConvertExpressionToSQLWhereClause(customEntiyListValidationExpression, ExpressionToSqlDynamicDataType.CUSTOMENTITY);
            
            return isValidExpression;
        }

    }

    public List<ActivityListContentElement> getElementsWithoutDuplicateData(final List<ActivityListContentElement> fullData)
    {
        // A LinkedHashSet keeps the first occurrence of each equal element in its original
        // position. For example, [A, B, A, C] becomes [A, B, C].
        final  LinkedHashSet<ActivityListContentElement> noDuplicateData = new LinkedHashSet<ActivityListContentElement>(fullData);
        return new ArrayList<ActivityListContentElement>(noDuplicateData);
    }

}
