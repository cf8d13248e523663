/*
 * Service for stored events whose prune also prunes actions, applying the same id list to the
 * action table after the event delete succeeds.
 */
package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.EcaEventDAO;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EcaEventService extends CrudService<EcaEvent> {

    public final EcaEventDAO ecaEventDao;

    public EcaEventService(Context context) {
        super(new EcaEventDAO(context));
        this.ecaEventDao = (EcaEventDAO) getDAO();
    }

    public DataResult<EcaEvent> deleteOthersEcaEvents(List<Long> ecaEventIdsToKeep) {
        // Events are pruned first, and the actions only if that succeeded, so a failed event
        // delete returns its own result and leaves actions untouched.
        DataResult resultEcaEvent = ecaEventDao.deleteThroughNotInClause("eventId", ecaEventIdsToKeep);

        if (resultEcaEvent.isOk()) {
            DataResult resultAction = new ActionService(getContext()).deleteOthersActions(ecaEventIdsToKeep);

            // A failed action delete gives a failed result carrying the action message; this
            // method does nothing to undo the event delete already made.
            if (!resultAction.isOk()) {
                return new DataResult(false, resultAction.getMessage(), null);
            }
        }
        return resultEcaEvent;
    }

    public DataResult<EcaEvent> retrieveByEcaPlatformEvent(EcaPlatformEvent platformEvent) {
     return ecaEventDao.retrieveByEcaPlatformEvent(platformEvent);
    }

}
