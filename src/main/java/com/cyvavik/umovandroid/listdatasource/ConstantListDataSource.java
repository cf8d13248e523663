package com.cyvavik.umovandroid.listdatasource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.ActivityListContent;

/**
 * Cria a lista a partir de um objeto do tipo JSONArray
 * @see {@link ListableObject}
 *
 */
public class ConstantListDataSource extends ListDataSource
{

    @Override
    public long getCustomEntityId()
    {
        return 0;
    }

    @Override
    public synchronized ActivityListContent getData()
    {
        ListableObject result = new ListableObject();
        try
        {
            // The first argument is JSON array text, and each element is read into a SimpleModel.
            String listValue = (String) getArgs().elementAt(0);
            JSONArray jsonArray = new JSONArray(listValue);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SimpleModel item = new SimpleModel();
                item.fromJsonObject(jsonObject);
                // A single item missing alternativeId or description discards the whole list:
                // result becomes null and the loop stops, so no partial list is shown.
                if ((StringUtils.isEmpty(item.getAlternativeId()) || (StringUtils.isEmpty(item.getDescription()))))
                {
                    result = null;
                    break;
                }
                result.add(item);
            }
        }
        catch (JSONException e)
        {
            // A parse failure is logged and discards the whole list, so no partial list is shown.
            e.printStackTrace();
            result = null;
        }
        return new ActivityListContent(result);
    }

}
