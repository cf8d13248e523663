/*
 * Queries item groups for the current section, task and location, and tracks which groups are
 * complete for the running activity historical. A group list can be narrowed to one master group,
 * either by a plain id filter or, unless a toggle disables it, through a service that also counts
 * items. A group counts as complete when its number of items equals its number of completed items.
 * That state is added to or removed from the activity historical, which is then saved, and
 * manageStatusIcon turns it into a completed, gray or hidden icon.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.umovandroid.dao.ItemGroupDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ItemGroupService extends CrudService<ItemGroup> {

    public final ItemGroupDAO itemGroupDAO;
    /**
     * Read once at construction; decides whether master group filtering also counts items.
     */
    public final FeatureToggle featureToggle;

    public ItemGroupService(Context context) {

        super(new ItemGroupDAO(context));
        itemGroupDAO = (ItemGroupDAO) getDAO();
        featureToggle = new FeatureToggleService(context).getFeatureToggle();

    }

    /**
     * Passes the id column name to the DAO and returns its set of ids.
     */
    public HashSet<Long> retrieveAllIds(){
        return itemGroupDAO.retrieveAllIds("id");
    }

    /**
     * Keeps, in input order, the groups whose master group id equals the filter's id. For example,
     * groups with master ids 1, 2 and 1 and filter 1 yield the first and the third.
     */
    private List<ItemGroup> getItemGroupListWithoutCountItems(List<ItemGroup> itemGroupListWithAllItemGroups, MasterGroup masterGroupFilter){

        List<ItemGroup> itemGroupListFilteredByMasterGroup = new ArrayList<>();

        for (ItemGroup itemGroup : itemGroupListWithAllItemGroups) {

            if (itemGroup.getMasterGroupId() == masterGroupFilter.getId()){
                itemGroupListFilteredByMasterGroup.add(itemGroup);
            }

        }

        return itemGroupListFilteredByMasterGroup;

    }

    /**
     * The counting service takes the section from the task execution manager, not from a
     * parameter.
     */
    public List<ItemGroup> getItemGroupListByMasterGroup(List<ItemGroup> itemGroupListWithAllItemGroups, MasterGroup masterGroupFilter) {

        if (featureToggle.isDisableCountItemsWhenGroupingMasterAndItemGroup()) {

            return getItemGroupListWithoutCountItems(itemGroupListWithAllItemGroups, masterGroupFilter);

        } else {

            return new CountItemsFromMasterGroupOrItemGroupService(
                getContext(),
                TaskExecutionManager.getInstance().getCurrentSection()
            ).getItemGroupListWithCountItems(itemGroupListWithAllItemGroups,masterGroupFilter);

        }

    }

    /**
     * A null master group means no filtering, and the same list instance is returned.
     */
    public List<ItemGroup> getItemGroupsByMasterGroup(List<ItemGroup> itemGroupsList, MasterGroup masterGroup){

        if (masterGroup == null){
            return itemGroupsList;
        }

        return getItemGroupListByMasterGroup(itemGroupsList, masterGroup);

    }

    /**
     * Wraps the query rows in a new result that is always successful with an empty message, so the
     * DAO result's own flag and message are not passed on.
     */
    public DataResult<ItemGroup> retrieveItemGroupsFromSectionTaskLocal(
        Section section,
        long taskId,
        long locationId) {

        return new DataResult<>(
                true,
                "",
                retrieveItemGroupsBySectionTaskAndLocalItemGroupsIds(section,taskId,locationId).getQueryResult()
        );
    }

    public DataResult<ItemGroup> retrieveItemGroupBySection(Section section){
        return itemGroupDAO.retrieveItemGroupsFromSection(section);
    }

    public DataResult<ItemGroup> deleteItemGroupWithNotInById(List<Long> idsToPreserve){
        return itemGroupDAO.deleteItemGroupWithNotInById(idsToPreserve);
    }

    /**
     * Runs only when the section asks for group checks once all items are filled and a group is
     * given. It counts the group's items for the task and location, and the group's completed
     * items. When the two counts are equal, for example 5 and 5, the group is added to the
     * historical's completed groups by section, master group and group id, and the historical is
     * saved. Nothing is removed when the counts differ.
     */
    public void verifyItemGroupIsCompleted(
            Task currentTask,
            ActivityHistorical currentActivityHistorical,
            Section currentSection,
            ItemGroup itemGroup,
            TaskExecutionManager taskExecutionManager) {

        if (currentSection.mustCheckGroupAndSubgroupWhenAllItemsHasFilled() && (itemGroup != null)) {

            ItemService itemService = getServiceProvider().getService(ItemService.class);

            FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);

            int totalItemsPerItemGroup = itemService.countItensFromSectionWithOrWithoutMixAndGroupFilteredByItemsTask(
                    currentSection,
                    itemGroup,
                    currentTask.getId(),
                    currentTask.getLocationId()
            );

            int totalItemsAnsweredPerItemGroup = fieldHistoricalService.getCountCompletedItemsBySectionAndItemGroup(
                    currentSection.getId(),
                    itemGroup.getId(),
                    taskExecutionManager
            );

            if (totalItemsPerItemGroup == totalItemsAnsweredPerItemGroup) {

                currentActivityHistorical.addCompletedItemGroup(
                        currentSection.getId(),
                        itemGroup.getMasterGroupId(),
                        itemGroup.getId());

                ActivityHistoricalService activityHistoricalService = getServiceProvider().getService(ActivityHistoricalService.class);

                activityHistoricalService.update(currentActivityHistorical);

            }

        }

    }

    /**
     * Checks each group on its own, so each completed group triggers a separate save of the
     * activity historical.
     */
    public void verifyItemGroupIsCompleted(
            Task currentTask,
            ActivityHistorical currentActivityHistorical,
            Section currentSection,
            Set<ItemGroup> itemGroupList ,
            TaskExecutionManager taskExecutionManager) {

        for (ItemGroup itemGroup : itemGroupList) {
            verifyItemGroupIsCompleted(
                    currentTask,
                    currentActivityHistorical,
                    currentSection,
                    itemGroup,
                    taskExecutionManager);
        }

    }


    /**
     * Uses the item's master group id and group id to drop the entry from the current activity
     * historical, then saves it through a new ActivityHistoricalService.
     */
    public void removeItemGroupOfCompletedItemGroups(
            Item item,
            TaskExecutionManager taskExecutionManager,
            Section section) {

        ActivityHistorical activityHistorical =

                taskExecutionManager.
                    getCurrentActivityHistorical();

        activityHistorical.removeCompletedItemGroup(
                section.getId(),
                item.getMasterGroupId(),
                item.getItemGroupId());

        ActivityHistoricalService activityHistoricalService =

                new ActivityHistoricalService(getContext());

        activityHistoricalService.update(activityHistorical);

    }

    /**
     * For vibra combo sections, the completed icon is shown only when the group is vibra-combo
     * complete, and hidden otherwise. Other sections show the completed icon for complete groups.
     * For an incomplete group, the gray icon is shown only if the section asks for
     * at-least-one-item checks and some field historical exists for the group; otherwise the icon
     * is hidden.
     */
    public void manageStatusIcon(
            Section section,
            ItemGroup itemGroup,
            FieldHistoricalService fieldHistoricalService,
            ImageView  iconGroupStatus) {

        if (section.isVibraComboStructuralFunction()) {

            if (itemGroup.isVibraComboCompleted()) {
                iconGroupStatus.setVisibility(View.VISIBLE);
                iconGroupStatus.setImageBitmap(BitmapSingletonIcons.getInstance().getIconCompleted());

            } else {
                iconGroupStatus.setVisibility(View.GONE);

            }

        } else {

            if (itemGroup.isComplete()) {
                iconGroupStatus.setVisibility(View.VISIBLE);
                iconGroupStatus.setImageBitmap(BitmapSingletonIcons.getInstance().getIconCompleted());

            } else {

                // Se o grupo não está completo, mas um dos seus itens possui resposta, então o status deve ser cinza
                if (section.mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled()) {

                    // verificar se possuem itens respondidos para este grupo
                    boolean groupHasItemsAnswered =
                            fieldHistoricalService
                                    .hasAtLeastOneFieldHistoricalByItemGroup(itemGroup.getId());

                    if (groupHasItemsAnswered) {
                        iconGroupStatus.setVisibility(View.VISIBLE);
                        iconGroupStatus.setImageBitmap(BitmapSingletonIcons.getInstance().getIconCompletedGray());
                    } else {
                        iconGroupStatus.setVisibility(View.GONE);

                    }

                } else {
                    iconGroupStatus.setVisibility(View.GONE);

                }

            }

        }
    }

    /**
     * Also hands the section's filter-by-task-and-location flag to the DAO along with the ids.
     */
    public DataResult<ItemGroup> retrieveItemGroupsBySectionTaskAndLocalItemGroupsIds( Section section, long taskId, long taskLocationId ){

        DataResult<ItemGroup> itemGroupDataResult = itemGroupDAO
                .retrieveItemGroupsBySectionAndLocalItemGroupsIds(
                        section,
                        taskId,
                        taskLocationId,
                        section.isTypeFilterItemsByTaskAndLocation()
                );

        return itemGroupDataResult;

    }

    /**
     * Adds one master group id per row the DAO returns, in that order, without removing
     * duplicates.
     */
    public List<Long> retrieveMasterGroupId(List<Long> itemGroupsIds) {

        List<Long> masterGroupIds = new ArrayList<>();

        List<ItemGroup> itemGroupsWithMasterGroupId =

                itemGroupDAO.retrieveMasterGroupId(itemGroupsIds).getQueryResult();

        for (ItemGroup itemGroup : itemGroupsWithMasterGroupId) {

            masterGroupIds.add(itemGroup.getMasterGroupId());

        }

        return masterGroupIds;
    }

    /**
     * Uses the current task's id and location. When the section removes groups through item
     * validation expressions, each group is kept only if retrieving its items for the list yields
     * at least one item. For example, of three groups where the second yields no items, two
     * remain. Removal goes through the iterator so the list can change while it is being walked.
     */
    public List<ItemGroup> getSectionItemGroups(ItemService itemService, Section section) {

        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();

        List<ItemGroup> result =
                retrieveItemGroupsFromSectionTaskLocal(
                        section,
                        currentTask.getId(),
                        currentTask.getLocationId()
                ).getQueryResult();

        if (!result.isEmpty()){

            if (section.isRemoveItemGroupsThroughItemValidationExpressions()) {

                Iterator<ItemGroup> iterator = result.iterator();

                ItemGroup itemGroup;

                List<Item> items;

                while (iterator.hasNext()) {

                    itemGroup = iterator.next();

                    items =
                            itemService.retrieveItemsForList(
                                    section,
                                    itemGroup,
                                    currentTask,
                                    1,
                                    TaskExecutionManager.getInstance(),
                                    true
                            ).getQueryResult();

                    if (items.isEmpty()) {
                        iterator.remove();
                    }

                }
            }

        }
        return result;
    }
}
