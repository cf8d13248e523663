package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Está classe cria uma lista com base em uma entidade personalizada que foi definida como de atribuição do item.
 * O registro usado é o item atual da execução.
 * 
 * 
 */
public class ItemListDataSource extends DefaultEntitiesListDataSource
{

    public ItemListDataSource(Context context, TaskExecutionManager taskExecutionManager)
    {
        super(context, taskExecutionManager);
    }

    @Override
    public long getRecordId()
    {
        // With no current item the id stays 0, so the lookup runs for record 0 instead of failing.
        long recordId = 0;
        Long itemId;
        if (getTaskExecutionManager().getCurrentItem() != null)
        {
            itemId = getTaskExecutionManager().getCurrentItem().getId();
            recordId = itemId;
        }

        return recordId;
    }
}
