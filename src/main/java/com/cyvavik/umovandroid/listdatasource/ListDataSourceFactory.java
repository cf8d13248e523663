/*
 * Chooses and configures the list data source for a list field from its input expression. The
 * expression is parsed into a type letter and arguments, and the letter picks the source class.
 * For item-type fields, the entity type that owns the custom field narrows the choice further.
 * Every source built from a parsed expression receives the parsed arguments and the list field id
 * before it is returned.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandDescriptor;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomFieldService;

import java.util.List;

public class ListDataSourceFactory
{
    public final Context                  context;
    public final TaskExecutionManager     taskExecutionManager;
    public final CustomFieldService       customFieldService;

    public ListDataSourceFactory(final Context context, final TaskExecutionManager taskExecutionManager)
    {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
        customFieldService = new CustomFieldService(context);
    }

    private boolean isCustomFieldFromItem(final long customFieldId)
    {
        return customFieldService.isCustomFieldFromEntityType(customFieldId, CustomFieldEntityType.ITEM);
    }

    private boolean isCustomFieldFromTaskItem(final long customFieldId)
    {
        return customFieldService.isCustomFieldFromEntityType(customFieldId, CustomFieldEntityType.TASK_ITEM);
    }

    /**
     * Metodo responsavel por criar o dataSource com base no inputExpression do campo
     * 
     * @param inputExpression
     * @param listFieldId
     */
    public ListDataSource createDataSource(String inputExpression, long listFieldId)
    {
        // "Z", in any case, is handled before parsing. It returns a multimedia connector source
        // with no options and no arguments, only the list field id.
        if ("Z".equalsIgnoreCase(inputExpression))
        {
            return createMultimediaExternalConnectorDataSource(listFieldId, null);
        }

        // Parsing uses the application instance as its context, not the context given to this
        // factory.
        final Context app = UMovApplication.getInstance();
        OperandParser parser = new OperandParser(app, null);

        OperandDescriptor descriptor = parser.parseOperandDescriptor(inputExpression);

        ListDataSource dataSource;
        // An empty type, like an unrecognized one further down, falls back to a constant list that
        // parses its first argument as a JSON array.
        if (descriptor.getType().equals(""))
        {
            dataSource = new ConstantListDataSource();
        }
        else if (descriptor.getType().equals("I"))
        {
            final long customFieldId = Long.parseLong(descriptor.getArgs().get(0).toString());
            // ItemList
            if (isCustomFieldFromItem(customFieldId))
            {
                dataSource = new ItemListDataSource(context, taskExecutionManager);
            }
            // PlannedTasksList
            else if (isCustomFieldFromTaskItem(customFieldId))
            {
                dataSource = new TaskItemListDataSource(context, taskExecutionManager);
            }
            // LocationList that will be linked to an item in the future
            else
            {
                dataSource = new LocationItemListDataSource(context, taskExecutionManager);
            }
        }
        else if (descriptor.getType().equals("T"))
        {
            dataSource = new TaskListDataSource(context, taskExecutionManager);
        }
        else if (descriptor.getType().equals("L"))
        {
            dataSource = new LocationListDataSource(context, taskExecutionManager);
        }
        else if (descriptor.getType().equals("P"))
        {
            dataSource = new PersonListDataSource(context);
        }
        else if (descriptor.getType().equals("C"))
        {
            dataSource = new CustomEntityListDataSource(context, taskExecutionManager);
        }
        else if (descriptor.getType().equals("E"))
        {
            dataSource = new EntityCustomFieldListDataSource(context, taskExecutionManager);
        }
        else if (descriptor.getType().equals("O"))
        {
            dataSource = new ConnectorListDataSource(context, taskExecutionManager);
        }
        else
        {
            // tipo não reconhecido: usa a lista constante
            dataSource = new ConstantListDataSource();
        }

        // Arguments are set on every parsed source; EntityCustomFieldListDataSource also loads its
        // custom field during this call.
        dataSource.setArgs(descriptor.getArgs());
        dataSource.setListFieldId(listFieldId);

        return dataSource;
    }

    public ListDataSource createMultimediaExternalConnectorDataSource(final long listFieldId, final List<SimpleModel> options)
    {
        // Options may be null, as on the Z path above. The source's arguments stay unset, so the
        // argument-based getters in ListDataSource return empty strings.
        ListDataSource dataSource = new MultimediaExternalConnectorDatasource(options);

        dataSource.setListFieldId(listFieldId);

        return dataSource;
    }
}
