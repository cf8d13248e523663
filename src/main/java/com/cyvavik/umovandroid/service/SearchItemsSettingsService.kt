/*
 * Builds and saves search-criterion records for a section, and queries or deletes them through the
 * DAO inherited from CrudService. mountSearchItemsSettingsModel fills a record with a record id,
 * the section id, a custom-field flag and a to-consult flag, and create saves it.
 * createSearchItemsSettingsBySection picks which records to create from the section's item search
 * mode. The query and delete methods cast the inherited dao to SearchItemsSettingsDAO and return
 * its queryResult lists or flags.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import com.cyvavik.umovandroid.dao.SearchItemsSettingsDAO
import com.cyvavik.umovandroid.model.SearchItemsSettings
import com.cyvavik.umovandroid.model.Section

class SearchItemsSettingsService(currentContext: Context) : CrudService<SearchItemsSettings>(SearchItemsSettingsDAO(currentContext)) {

    val customFieldService: CustomFieldService

    init {
        customFieldService = CustomFieldService(currentContext)
    }

    fun createAlternativeIdSearchItemsSettingsBySection(sectionId: Long) {
        create(mountSearchItemsSettingsModel(SearchItemsSettings.ALTERNATIVE_ID_RECORD_ID, sectionId, false, true))
    }

    fun createDescriptionSearchItemsSettingsBySection(sectionId: Long) {
        create(mountSearchItemsSettingsModel(SearchItemsSettings.DESCRIPTION_RECORD_ID, sectionId, false, true))
    }

    fun createSearchItemsSettingsAlternativeIdAndDescriptionBySection(sectionId: Long) {
        createAlternativeIdSearchItemsSettingsBySection(sectionId)
        createDescriptionSearchItemsSettingsBySection(sectionId)
    }

    /**
     * Modes 0 and 1 create one record per viewable item custom field, plus the alternative-id and
     * description records. Modes 2 and 3 create only the alternative-id record, mode 4 only the
     * description record, and any other mode creates nothing. Example: mode 1 with three custom
     * fields creates five records.
     */
    fun createSearchItemsSettingsBySection(section: Section) {
        when (section.itemSearchMode) {
            0, 1 -> {
                // The !! throws NullPointerException if the custom field lookup returns null.
                val customFields = customFieldService.retrieveByEntityTypeItemAndAlowedToViewTrue()!!
                for (customField in customFields) {
                    // The custom field's central id, as text, becomes the record id, with the
                    // custom-field flag set.
                    create(mountSearchItemsSettingsModel(customField.centralId.toString(), section.id, true, true))
                }
                createSearchItemsSettingsAlternativeIdAndDescriptionBySection(section.id)
            }
            2, 3 -> {
                createAlternativeIdSearchItemsSettingsBySection(section.id)
            }
            4 -> {
                createDescriptionSearchItemsSettingsBySection(section.id)
            }
        }
    }

    fun deleteBySection(sectionId: Long) {
        // This cast holds because the constructor hands a SearchItemsSettingsDAO to CrudService.
        val searchItemsSettingsDAO = dao as SearchItemsSettingsDAO
        searchItemsSettingsDAO.deleteBySection(sectionId)
    }

    fun existsAtLeastOneCriteriaForConsult(sectionId: Long): Boolean {
        val searchItemsSettingsDAO = dao as SearchItemsSettingsDAO
        return searchItemsSettingsDAO.existsAtLeastOneCriteriaForConsult(sectionId)
    }

    fun existsSearchItemsSettingsBySectionId(sectionId: Long): Boolean {
        val searchItemsSettingsDAO = dao as SearchItemsSettingsDAO
        return searchItemsSettingsDAO.existsSearchItemsSettingsBySectionId(sectionId)
    }

    fun getCriterionsBySectionIdAndToConsultTrue(sectionId: Long): List<SearchItemsSettings> {
        val searchItemsSettingsDAO = dao as SearchItemsSettingsDAO
        return searchItemsSettingsDAO.getCriterionsBySectionIdAndToConsultTrue(sectionId).queryResult
    }

    fun mountSearchItemsSettingsModel(recordId: String, sectionId: Long, customField: Boolean, toConsult: Boolean): SearchItemsSettings {
        val searchItemsSettings = SearchItemsSettings()
        searchItemsSettings.recordId = recordId
        searchItemsSettings.sectionId = sectionId
        searchItemsSettings.customField = customField
        searchItemsSettings.toConsult = toConsult
        return searchItemsSettings
    }

    fun retrieveBySectionId(sectionId: Long): List<SearchItemsSettings> {
        val searchItemsSettingsDAO = dao as SearchItemsSettingsDAO
        return searchItemsSettingsDAO.retrieveBySectionId(sectionId).queryResult
    }
}
