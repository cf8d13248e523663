/*
 * Converts a local activity historical record and its field historicals into the ECA connector's
 * ActivityHistorical. The activity and items come from sibling binders and the times from the
 * inherited date formatting, and each field historical except those of type M becomes one history
 * item, in input order.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;

import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoricalBinder extends GenericEcaBinder {

	public static ActivityHistorical createBinder(Context context, com.cyvavik.umovandroid.model.ActivityHistorical activityHistorical, List<FieldHistorical> fieldHistoricals){
		
		ActivityHistorical activityHistoricalBinded = new ActivityHistorical();		
		
		activityHistoricalBinded.setId(activityHistorical.getId());
		
		// The activity reference is built from the record's activity id plus the task description
		// and alternative id.
		activityHistoricalBinded.setActivity(ActivityBinder.createBinder(activityHistorical.getActivityId(), activityHistorical.getActivityTaskDescription(), activityHistorical.getActivityTaskAlternativeId()));
		
		// Both times go through the yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss conversion, so an empty
		// start or finish becomes an empty string.
		activityHistoricalBinded.setStartTimeOnSystem(formatToEcaDateAndTime(activityHistorical.getDateAndTimeStart()));
		activityHistoricalBinded.setFinishTimeOnSystem(formatToEcaDateAndTime(activityHistorical.getDateAndTimeFinish()));
		// The schedule id is taken from the task id of the record.
		activityHistoricalBinded.setScheduleId(activityHistorical.getTaskId());

		ArrayList<ActivityHistoryItem> activityHistoryItems = new ArrayList<ActivityHistoryItem>();
		
		// Campos do tipo "M" não são enviados
		for (FieldHistorical fieldHistorical : fieldHistoricals) {
			if (!"M".equals(fieldHistorical.getFieldType())) {
				activityHistoryItems.add(ActivityHistoryItemBinder.createBinder(context,fieldHistorical));
			}
		}
		
		activityHistoricalBinded.setActivityHistoryItems(activityHistoryItems);
		
		activityHistoricalBinded.setDataSource(toCharacter('0'));
		
		return activityHistoricalBinded;
		
	}


}
