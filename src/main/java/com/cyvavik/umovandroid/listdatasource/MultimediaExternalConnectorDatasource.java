/*
 * Turns a given list of simple models into list content when asked; the list is held by reference,
 * not copied.
 */
package com.cyvavik.umovandroid.listdatasource;

import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.ActivityListContent;

import java.util.List;

public class MultimediaExternalConnectorDatasource extends ListDataSource {

    public final List<SimpleModel> models;

    public MultimediaExternalConnectorDatasource(List<SimpleModel> models) {
        this.models = models;
    }

    @Override
    public ActivityListContent getData() {
        ListableObject listableObject = new ListableObject();

        // A null list gives empty content instead of an exception.
        if(models != null) {
            for (SimpleModel model : models) {
                listableObject.add(model);
            }
        }

        return new ActivityListContent(listableObject);
    }

    @Override
    public long getCustomEntityId() {
        return 0;
    }
}
