/*
 * Reads and maintains master groups through a DAO-backed CRUD service, sets a master group's
 * status icon, and builds master group lists from item groups, adding per-group item counts unless
 * a feature toggle disables them. The feature toggle is read once when the service is built, so an
 * existing instance does not see later toggle changes.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.umovandroid.dao.MasterGroupDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

import java.util.HashSet;
import java.util.List;

public class MasterGroupService extends CrudService<MasterGroup> {

	public final MasterGroupDAO masterGroupDAO;
	public final FeatureToggle featureToggle;

	public MasterGroupService(Context context) {
		super(new MasterGroupDAO(context));
		// The DAO passed to the superclass is kept here under its concrete type for the
		// master-group-specific queries.
		masterGroupDAO = (MasterGroupDAO)getDAO();
		featureToggle = new FeatureToggleService(context).getFeatureToggle();
	}

	public DataResult<MasterGroup> deleteMasterGroupWithNotInById(List<Long> masterGroupIds) {
		return this.masterGroupDAO.deleteMasterGroupWithNotInById(masterGroupIds);
	}

	public void manageStatusIcon(Section currentSection, MasterGroup masterGroup, FieldHistoricalService fieldHistoricalService, ImageView statusIcon){

		// A complete group always shows the completed icon. An incomplete group shows the gray
		// completed icon only when the section asks for groups to be checked once any item is
		// filled and the group has at least one filled historical field; otherwise the icon is
		// hidden with GONE.
		if (masterGroup.isComplete()) {

			statusIcon.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapSingletonIcons.getInstance().getIconCompleted();
			statusIcon.setImageBitmap(bitmap);

		}
		else if(currentSection.mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled()){

			boolean hasAtLeastOneFieldHistoricalFilledUp = fieldHistoricalService.hasAtLeastOneFieldHistoricalByMasterGroup(masterGroup.getId());

			if(hasAtLeastOneFieldHistoricalFilledUp) {

				statusIcon.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapSingletonIcons.getInstance().getIconCompletedGray();
				statusIcon.setImageBitmap(bitmap);
			}
			else
				statusIcon.setVisibility(View.GONE);
		}
		else
			statusIcon.setVisibility(View.GONE);
	}

	/**
	 * Ids come from the "id" column, and because they are collected into a set, duplicates
	 * collapse.
	 */
	public HashSet<Long> retrieveAllIds(){ return masterGroupDAO.retrieveAllIds("id"); }

	public DataResult<MasterGroup> retrieveMasterGroupsFromItemGroupsIds(List<ItemGroup> itemGroups) {
		return this.masterGroupDAO.retrieveMasterGroupsFromItemGroupsIds(itemGroups);
	}

	public List<MasterGroup> retrieveMasterGroupsWithCountItems(List<ItemGroup> itemGroups){

		List<MasterGroup> masterGroups = retrieveMasterGroupsFromItemGroupsIds(itemGroups).getQueryResult();

		// The counting service is bound to the section currently held by TaskExecutionManager, not
		// to a section passed in, and its counted version replaces the list.
		if(!featureToggle.isDisableCountItemsWhenGroupingMasterAndItemGroup()) {
			CountItemsFromMasterGroupOrItemGroupService countItemsFromMasterGroupOrItemGroupService =
					new CountItemsFromMasterGroupOrItemGroupService(
							getContext(), TaskExecutionManager.getInstance().getCurrentSection());

			masterGroups = countItemsFromMasterGroupOrItemGroupService.getMasterGroupListWithCountItems(masterGroups);
		}

		return masterGroups;
	}
}
