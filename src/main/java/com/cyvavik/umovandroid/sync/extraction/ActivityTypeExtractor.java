package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.type.ActivityTypeStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ViewTaskOnListOrGridType;

import java.util.HashSet;

/**
 * Every field is read before the delete flag is acted on, so a deleted type still consumes its
 * whole record.
 */
public class ActivityTypeExtractor extends EntityExtractor {

	private final ActivityTypeService activityTypeService;
	private HashSet<Long> ids;

	public ActivityTypeExtractor(Context context) {
		this.activityTypeService = new ActivityTypeService(context);
	}

	private void createOrUpdate(final ActivityType activityType) {
		// The ACTIVITYTYPE table has no key, so existing types are matched by id; a new id joins
		// the set, so a repeat in the same batch updates instead of creating twice.
		if (this.ids.contains(activityType.getId())) {
			activityTypeService.update(activityType);
		} else {
			this.ids.add(activityType.getId());
			activityTypeService.create(activityType);
		}
	}

	@Override
	public void extractRecord(final RecordData recordData) {

		final ActivityType type = new ActivityType();
		type.setId(recordData.getNextLong());
		type.setDescription(recordData.getNextString());

		// The delete flag is the third field, sitting between the description and the settings.
		final boolean exclui = recordData.getNextBooleanAs1Or0();

		type.setShowTaskList(recordData.getNextBooleanAs1Or0());
		type.setUrlIconDownload(recordData.getNextString());
		type.setTaskExhibitionField1(recordData.getNextString());
		type.setTaskExhibitionField2(recordData.getNextString());
		type.setTaskExhibitionField3(recordData.getNextString());
		type.setTaskExhibitionField4(recordData.getNextString());
		type.setShowHeaderDataLocationAndTask(recordData.getNextBooleanAs1Or0());
		type.setViewTypeTaskOnListOrGrid(ViewTaskOnListOrGridType.parseByIdentifier(recordData.getNextInt()));
		type.setStructuralFunction(ActivityTypeStructuralFunctionsType.parseByIdentifier(recordData.getNextString()));
		type.setTaskViewType(TaskViewType.parseByIdentifier(recordData.getNextInt()));
		type.setExhibitionOrder(recordData.getNextInt());
		type.setActivityTaskViewType(ActivityTaskViewType.parseByIdentifier(recordData.getNextInt()));
		type.setTasksCanBeScripted(recordData.getNextBooleanAs1Or0());
		type.setShowCountTasksByActivityType(recordData.getNextBooleanAs1Or0());
		type.setCalculateTraveledDistance(recordData.getNextBooleanAs1Or0());
		type.setShowMapOptionInTask(recordData.getNextBooleanAs1Or0());
		type.setShowAnaliticalQueryOptionInTask(recordData.getNextBooleanAs1Or0());
		type.setOrdinationWayTask(recordData.getNextInt());

		// A deleted type queues only its id. The other parsed values are discarded.
		if (exclui) {
			addIdToBeDeleted(type.getId());
		} else {
			createOrUpdate(type);
		}
	}

	@Override
	public CrudService getService() {
		return this.activityTypeService;
	}

	@Override
	public void onExtractBegin() {
		ids = activityTypeService.activityTypeDao.retrieveAllIds("id");
	}

}
