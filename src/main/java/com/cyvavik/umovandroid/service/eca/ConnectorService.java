/*
 * Service for stored connectors that keeps a typed handle on its DAO and adds a lookup by id and a
 * bulk prune to the inherited CRUD operations.
 */
package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.ConnectorDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.List;

public class ConnectorService extends CrudService<ConnectorImpl> {

    public final ConnectorDAO connectorDao;

    public ConnectorService(Context context) {
        super(new ConnectorDAO(context));
        this.connectorDao = (ConnectorDAO) getDAO();
    }

    @Override
    public ConnectorImpl retrieveById(long id) {
        ConnectorImpl filter = new ConnectorImpl();
        filter.setId(id);
        DataResult<ConnectorImpl> result = retrieve(filter);
        if (result.getQueryResult().size() == 0) {
            return null;
        } else {
            return result.getQueryResult().get(0);
        }
    }

    /**
     * Removes connectors whose id is not in the given list, using the DAO's not-in delete.
     */
    public DataResult<ConnectorImpl> deleteOthersConnectors(List<Long> connectorIdsToKeep) {
        return connectorDao.deleteThroughNotInClause("id", connectorIdsToKeep);
    }

}
