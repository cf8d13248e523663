package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.ActivityListContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Classe que irá retornar o conteúdo a ser exibido em uma lista de seleção. Os dados carregados são guardados em
 * memória (bufferedData) até serem liberados.
 * 
 * 
 */
public abstract class ListDataSource
{
    /**
     * Cache filled lazily by getBufferedData; null means not loaded. hasData and
     * getFirstElementWhenUniqueListHasOneElement both read through it.
     */
    public ActivityListContent bufferedData;
    /**
     * Index 0 is source-specific (an id or JSON text), index 1 is the internal value field, and
     * index 2 holds the external value fields separated by spaces.
     */
    public Vector                argumentos;
    public long                  listFieldId;
    public String                orderColumn;

    public void clearBufferedData()
    {
        bufferedData = null;
    }

    public void forceRefreshBufferedData()
    {
        clearBufferedData();
        getBufferedData();
    }

    public abstract long getCustomEntityId();

    public Vector getArgs()
    {
        return argumentos;
    }

    /**
     * A null result from getData is not cached, so getData runs again on the next call.
     */
    public ActivityListContent getBufferedData()
    {
        if (bufferedData == null)
        {
            bufferedData = getData();
        }
        return bufferedData;
    }

    /**
     * Metodo responsavel por retornar o external fields
     */
    public String getExternalValueField()
    {
        // The third argument is optional; missing or short args give "".
        if (getArgs() != null && getArgs().size() >= 3)
        {
            return (String) getArgs().elementAt(2);
        }
        else
        {
            return "";
        }
    }

    /**
     * Metodo responsavel por retornar o listFieldsIdentifiers
     */
    public String[] getFieldsIdsToShow()
    {
        // Always returns at least one element, so a missing field list has length 1 and never
        // triggers grid mode.
        if (TextUtils.isEmpty(getExternalValueField()))
        {
            return new String[] { "" };
        }
        else
        {
            // Splits on single spaces: "description alternativeId" gives two ids. Repeated spaces
            // produce empty ids.
            return getExternalValueField().split(" ");
        }
    }

    /**
     * Metodo responsavel por retornar o nome dos campos com base nos ids
     */
    public List<String> getFieldsNamesToShow(Context context, CustomEntity entity)
    {
        String[] fieldsIdsToShow = getFieldsIdsToShow();
        List<String> fieldsNames = new ArrayList<String>();

        for (String fieldId : fieldsIdsToShow)
        {
            if (fieldId.equals("description"))
            {
                fieldsNames.add(context.getResources().getString(R.string.description));
            }
            else if (fieldId.equals("alternativeId"))
            {
                fieldsNames.add(context.getResources().getString(R.string.alternativeId));
            }
            else if (fieldId.equals("id"))
            {
                fieldsNames.add(context.getResources().getString(R.string.internalId));
            }
            else
            {
                // Any other id is looked up among the entity's custom fields. An unknown id gets
                // an empty name, so names stay aligned with getFieldsIdsToShow.
                CustomField customField = (CustomField) entity.getCustomFields().get(fieldId);

                if (customField == null)
                {
                    fieldsNames.add("");
                }
                else
                {
                    fieldsNames.add(customField.getDescription());
                }
            }
        }

        return fieldsNames;
    }

    /**
     * Metodo responsavel por retornar o primeiro item quando houver apenas um elemento na lista de SimpleModel.
     */
    public SimpleModel getFirstElementWhenUniqueListHasOneElement()
    {
        SimpleModel simpleModel = null;
        // Returns an element only when there is exactly one identifier; zero or several give null.
        ActivityListContent data = getBufferedData();
        if (data != null && data.toListableObject().getListIdentifiers().size() == 1)
        {
            simpleModel = data.toListableObject().get(0);
        }
        return simpleModel;
    }

    /**
     * Metodo responsavel por retornar o internal fields
     */
    public String getInternalValueField()
    {
        if (getArgs() != null && getArgs().size() >= 2)
        {
            return (String) getArgs().elementAt(1);
        }
        else
        {
            return "";
        }
    }

    public long getListFieldId()
    {
        return listFieldId;
    }

    /**
     * Retorna o nome do atributo para fazer um "order by" na query gerada, no caso de buscar valores no banco de dados
     */
    public String getOrderColumn()
    {
        return orderColumn;
    }

    public boolean hasData()
    {
        ActivityListContent data = getBufferedData();
        if (data == null)
        {
            return false;
        }
        else
        {
            // Content that exists but has no elements counts as no data.
            return data.getElements().size() > 0;
        }
    }

    /**
     * Metodo responsavel por verificar se tem order column
     */
    public boolean hasOrderColumn()
    {
        return !TextUtils.isEmpty(orderColumn);
    }

    public void loadDataOnBuffer()
    {
        getBufferedData();
    }

    /**
     * Metodo responsavel por verificar se a lista deve ser em grid
     */
    public boolean mustShowListAsGrid()
    {
        // "description alternativeId" gives 2 ids, so the list is shown as a grid; one id or none
        // is a plain list.
        boolean mustShowListAsGrid = getFieldsIdsToShow().length > 1;

        return mustShowListAsGrid;
    }

    public void releaseBuffer()
    {
        bufferedData = null;
    }

    public void setArgs(final Vector arguments)
    {
        this.argumentos = arguments;
    }

    public void setListFieldId(final long listFieldId)
    {
        this.listFieldId = listFieldId;
    }

    /**
     * Modifica a coluna que será utilizada para fazer um "order by" na query gerada, no caso de buscar valores no banco
     * de dados
     * 
     * @param orderColumn
     */
    public void setOrderColumn(final String orderColumn)
    {
        this.orderColumn = orderColumn;
    }

    public abstract ActivityListContent getData();
}
