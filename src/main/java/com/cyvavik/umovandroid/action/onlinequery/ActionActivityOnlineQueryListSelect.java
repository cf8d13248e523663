/*
 * Runs a foreground sync for one selected online-query list item, sending a single key=value pair
 * built from the item's sync entity id and its escaped, URL-encoded internal id. The constructor
 * only stores the item. run() builds a ForegroundSyncController whose listener supplies that pair
 * through getDataOnlineQuery and leaves the begin and end callbacks empty, then starts the sync.
 */
package com.cyvavik.umovandroid.action.onlinequery;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.sync.historical.HistoricalRecord;

public class ActionActivityOnlineQueryListSelect extends ActionBehavior
{
    private final ListItemOnlineQuery listItemOnlineQuery;

    public ActionActivityOnlineQueryListSelect(Activity activity, ListItemOnlineQuery listItemOnlineQuery)
    {
        super(activity, true);
        this.listItemOnlineQuery = listItemOnlineQuery;
    }

    private String getData()
    {
        HistoricalRecord historicalRecord = new HistoricalRecord();
        // Payload is the entity id, an equals sign, then the internal id after HistoricalRecord's
        // protocol escaping and URL encoding; only the id side is encoded, the entity id is sent
        // as it stands.
        return listItemOnlineQuery.getSyncEntityId() + "=" + historicalRecord.doProtocolCharactersEscapeAndUrlEncode(listItemOnlineQuery.getInternalId(), false, true);
    }

    @Override
    public void run()
    {
        ForegroundSyncController foregroundSyncController = new ForegroundSyncController(getActivity(), getProcessingDialog(), 10, new SyncListener()
        {
            @Override
            public ActionBehavior getActionBehavior()
            {
                return null;
            }

            @Override
            public void onSyncBegin()
            {
            }

            @Override
            public void onSyncEnd(boolean cancelled, SyncResult syncResult, boolean isDeep)
            {
            }

            @Override
            public String getDataOnlineQuery()
            {
                // Delegates to getData, so the payload is built when the controller asks for it,
                // not when run() starts.
                return getData();
            }
        });

        // Nothing here reacts to the outcome, since onSyncBegin and onSyncEnd do nothing.
        foregroundSyncController.sync();
    }
}
