/*
 * Turns count query results into per-group item counts and writes them onto item group and master
 * group objects. The counts come from the section's item mix when its mixId is above zero, or
 * otherwise from the current task and location held by the TaskExecutionManager singleton. Each
 * count method reads a cursor through getCountItemsFromMasterGroupOrItemGroup, which expects item
 * count, group id and master group id in that column order. The two list builders then keep only
 * the groups that have a count row, setting countItems on the objects they are given.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import android.database.Cursor

import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.CountItemsFromMasterGroupOrItemGroup
import com.cyvavik.umovandroid.model.ItemGroup
import com.cyvavik.umovandroid.model.MasterGroup
import com.cyvavik.umovandroid.model.Section

/**
 * currentSection supplies both the mixId that picks the counting source and the section passed to
 * the non-mix queries.
 */
class CountItemsFromMasterGroupOrItemGroupService(context: Context, private val currentSection: Section) {

    private val itemService = ItemService(context)
    private val itemMixService = ItemMixService(context)

    /**
     * Verifica se a contagem de itens deve ser por mix.
     */
    private fun isCountByItemMix(): Boolean = currentSection.mixId > 0L

    /**
     * Conta o número de itens por cada Grupo de Item
     */
    fun countItemsFromItemGroup(countByItemMix: Boolean): List<CountItemsFromMasterGroupOrItemGroup> {
        // The mix query uses only the section's mixId, while the other branch also needs a current
        // task on the singleton, read twice for its id and location id.
        return if (countByItemMix) {
            val itemMix = itemMixService.countFromItemGroup(currentSection.mixId)
            getCountItemsFromMasterGroupOrItemGroup(itemMix)
        } else {
            val itemNormal = itemService.countItemsFromItemGroup(currentSection, TaskExecutionManager.getInstance().currentTask.id, TaskExecutionManager.getInstance().currentTask.locationId)
            getCountItemsFromMasterGroupOrItemGroup(itemNormal)
        }
    }

    /**
     * Conta o número de itens por cada Grupo Mestre
     */
    fun countItemsFromMasterGroup(countByItemMix: Boolean): List<CountItemsFromMasterGroupOrItemGroup> {
        return if (countByItemMix) {
            val itemMix = itemMixService.countFromMasterGroup(currentSection.mixId)
            getCountItemsFromMasterGroupOrItemGroup(itemMix)
        } else {
            val itemNormal = itemService.countItemsFromMasterGroup(currentSection, TaskExecutionManager.getInstance().currentTask.id, TaskExecutionManager.getInstance().currentTask.locationId)
            getCountItemsFromMasterGroupOrItemGroup(itemNormal)
        }
    }

    /**
     * Converte a partir de um cursor para uma lista do objeto CountItemsFromMasterGroupOrItemGroup.
     */
    fun getCountItemsFromMasterGroupOrItemGroup(cursor: Cursor?): MutableList<CountItemsFromMasterGroupOrItemGroup> {
        // A null cursor, or one with no rows, yields an empty list.
        val list = mutableListOf<CountItemsFromMasterGroupOrItemGroup>()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val countItems = CountItemsFromMasterGroupOrItemGroup()
                    // Columns are read by position, so the queries must return count, group id and
                    // master group id as columns 0, 1 and 2.
                    countItems.itemsCounter = cursor.getInt(0)
                    countItems.groupId = cursor.getLong(1)
                    countItems.masterGroupId = cursor.getLong(2)
                    list.add(countItems)
                } while (cursor.moveToNext())
            }
            // The cursor is closed here once every row has been read; any exception from close is
            // ignored so the list is still returned.
            try {
                cursor.close()
            } catch (e: Exception) {
            }
        }

        return list
    }

    /**
     * Action que faz a contagem de itens para os grupos.
     */
    fun getItemGroupListWithCountItems(allItemsGroup: List<ItemGroup>, masterGroup: MasterGroup): List<ItemGroup> {
        val list = mutableListOf<ItemGroup>()
        // For example, rows (5, 10, 1) and (3, 11, 1) with groups 10 and 12 under master group 1
        // return only group 10 with countItems 5; group 12 has no row and is dropped.
        val itemsCountList = countItemsFromItemGroup(isCountByItemMix())

        for (group in allItemsGroup) {
            if (group.masterGroupId == masterGroup.id) {
                for (countItem in itemsCountList) {
                    // The contains check stops a group from being added twice, so only the first
                    // matching count row sets its countItems.
                    if (group.id == countItem.groupId && !list.contains(group)) {
                        group.countItems = countItem.itemsCounter
                        list.add(group)
                    }
                }
            }
        }

        return list
    }

    /**
     * Action que faz a contagem de itens para os grupos mestres.
     */
    fun getMasterGroupListWithCountItems(allMasterGroups: List<MasterGroup>): List<MasterGroup> {
        val list = mutableListOf<MasterGroup>()
        val itemsCountList = countItemsFromMasterGroup(isCountByItemMix())

        for (group in allMasterGroups) {
            for (countItem in itemsCountList) {
                // Result order follows allMasterGroups, not the cursor, and master groups without
                // a count row are left out.
                if (group.id == countItem.masterGroupId && !list.contains(group)) {
                    group.countItems = countItem.itemsCounter
                    list.add(group)
                }
            }
        }

        return list
    }

}
