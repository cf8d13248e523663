/*
 * Stores item groups in ITEMGROUP and builds the queries that choose which groups to show for a
 * section. The section query comes from a CustomSelectCriteriaItemGroup that a factory picks per
 * section. This class only adds an optional raw WHERE fragment that limits the result to groups of
 * items tied to a task or a location. Groups are ordered by description and matched by id. Other
 * methods prune groups outside a keep list and fetch distinct master group ids.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemGroup;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemGroupFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class ItemGroupDAO extends DAO<ItemGroup> {
    public ItemGroupDAO(Context context) {
        super("ITEMGROUP", context);
    }

    /**
     * Deletes every group whose id is not in the list, so passing the ids still wanted removes all
     * the rest.
     */
    public DataResult<ItemGroup> deleteItemGroupWithNotInById(List<Long> list) {
        return delete(new Criteria("id", "NOT IN", list));
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"description"};
    }

    /**
     * When filterByLocalItems is false the criteria stays null and the result equals
     * retrieveItemGroupsFromSection. The fragment refers to the alias IG, so it relies on the SQL
     * from getSql naming the group table IG.
     */
    public DataResult<ItemGroup> retrieveItemGroupsBySectionAndLocalItemGroupsIds(Section section, long localId, long itemId, boolean filterByLocalItems) {
        Criteria criteria = null;
        if (filterByLocalItems) {
            // Restrict to groups of items linked to the task or to the location
            StringBuilder sb = new StringBuilder();
            sb.append("IG.id in (");
            // localId is the value compared with TaskItem.taskId.
            sb.append("select I.groupId from Item I, TaskItem TI where I.id = TI.itemId and TI.taskId = ");
            sb.append(localId);
            sb.append(" union ");
            // itemId is the value compared with LocationItem.locationId. The union merges both
            // sets and drops duplicate groupIds; with localId 5 and itemId 9 the fragment ends
            // with "TI.taskId = 5 union select ... LI.locationId = 9)".
            sb.append("select I.groupId from Item I, LocationItem LI where I.id = LI.itemId and LI.locationId = ");
            sb.append(itemId);
            sb.append(")");
            criteria = new Criteria(sb.toString());
        }
        CustomSelectCriteriaItemGroup itemGroupQuery = CustomSelectCriteriaItemGroupFactory.getInstance(section);
        // The same query object supplies both the SQL and its arguments for this section, so the
        // two cannot come from different query shapes.
        return retrieve(itemGroupQuery.getSql(section, criteria), itemGroupQuery.getArgs(section));
    }

    public DataResult<ItemGroup> retrieveItemGroupsFromSection(Section section) {
        CustomSelectCriteriaItemGroup itemGroupQuery = CustomSelectCriteriaItemGroupFactory.getInstance(section);
        return retrieve(itemGroupQuery.getSql(section, null), itemGroupQuery.getArgs(section));
    }

    public DataResult<ItemGroup> retrieveMasterGroupId(List<Long> list) {
        // Without a list no WHERE clause is added, and the query returns every distinct
        // masterGroupId in the table.
        StringBuilder sb = new StringBuilder("SELECT DISTINCT masterGroupId FROM ITEMGROUP IG");
        if (list != null && !list.isEmpty()) {
            sb.append(" WHERE IG.id IN (");
            String arraysToString = "";
            // For [3, 8] the loop builds "3,8," and the trim below leaves " WHERE IG.id IN (3,8)".
            for (Long l : list) {
                arraysToString += l + ",";
            }
            // Removes the trailing comma that the loop leaves after the last id.
            if (arraysToString.endsWith(",")) {
                arraysToString = arraysToString.substring(0, arraysToString.length() - 1);
            }
            sb.append(arraysToString);
            sb.append(")");
        }
        return doQueryBySQL(sb.toString());
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ItemGroup group) {
        return new Criteria("id", Long.valueOf(group.getId()));
    }

    @Override
    public ItemGroup readFromCursor(Cursor cursor) {
        CursorReader cursorReader = new CursorReader(cursor);
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.setId(cursorReader.getLong("id"));
        itemGroup.setDescription(cursorReader.getString("description"));
        itemGroup.setMasterGroupId(cursorReader.getLong("masterGroupId"));
        itemGroup.setUrlIconDownload(cursorReader.getString("urlIconDownload"));
        itemGroup.setAlternativeId(cursorReader.getString("alternativeId"));
        itemGroup.setExhibitionOrder(cursorReader.getInt("exhibitionOrder"));
        return itemGroup;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ItemGroup group, ContentValues values) {
        // id is always written, so a group keeps the id it was given.
        values.put("id", Long.valueOf(group.getId()));
        values.put("description", group.getDescription());
        values.put("masterGroupId", Long.valueOf(group.getMasterGroupId()));
        values.put("urlIconDownload", group.getUrlIconDownload());
        values.put("alternativeId", group.getAlternativeId());
        values.put("exhibitionOrder", Integer.valueOf(group.getExhibitionOrder()));
    }
}
