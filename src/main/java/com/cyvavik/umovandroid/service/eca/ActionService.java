/*
 * Service for stored actions that adds an event-based lookup and a bulk prune to the inherited
 * CRUD operations, both handed straight to its DAO.
 */
package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.ActionDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.List;

public class ActionService extends CrudService<ActionImpl> {

    /**
     * Same DAO the superclass holds, cast once so the DAO-specific calls below need no cast.
     */
    public final ActionDAO actionDao;

    public ActionService(Context context) {
        super(new ActionDAO(context));
        this.actionDao = (ActionDAO) getDAO();
    }

    /**
     * Asks the DAO to delete actions whose platformEventId is absent from the list, so the ids are
     * matched as event ids; the event service passes its event ids here.
     */
    public DataResult<ActionImpl> deleteOthersActions(List<Long> actionIdsToKeep) {
        return actionDao.deleteThroughNotInClause("platformEventId", actionIdsToKeep);
    }

    public DataResult<ActionImpl> retrieveByEventId(EcaEvent event){
        return actionDao.retrieveByEventId(event);
    }
}
