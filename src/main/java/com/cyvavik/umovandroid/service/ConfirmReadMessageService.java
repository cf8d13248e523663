/*
 * CRUD service for read-confirmation records. It casts its DAO once to reach two extra queries:
 * bulk deletion of sent records by id, and an existence check by message id.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ConfirmReadMessageDAO;
import com.cyvavik.umovandroid.model.ConfirmReadMessage;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

public class ConfirmReadMessageService extends CrudService<ConfirmReadMessage> {
    public final ConfirmReadMessageDAO confirmReadMessageDAO;

    public ConfirmReadMessageService(Context context) {
        super(new ConfirmReadMessageDAO(context));
        // The cast cannot fail, because the constructor passed a ConfirmReadMessageDAO to super.
        confirmReadMessageDAO = (ConfirmReadMessageDAO) getDAO();
    }

    public DataResult<ConfirmReadMessage> deleteSentHistoricals(List<Long> sentIds) {
        return confirmReadMessageDAO.deleteSentHistoricals(sentIds);
    }

    public boolean existsConfirmationReadMessageByMessageId(long messageId) {
        return confirmReadMessageDAO.existsConfirmationReadMessageByMessageId(messageId);
    }
}
