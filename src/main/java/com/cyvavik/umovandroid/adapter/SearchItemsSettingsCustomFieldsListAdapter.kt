/*
 * Binds a list of custom fields to checkbox rows, each checkbox showing and editing the toConsult
 * flag of the SearchItemsSettings whose recordId equals the field's centralId as text. Settings
 * are looked up in the section's list. When none matches, a default with toConsult false is built
 * for that bind. Each check change writes the new flag onto that object and appends it to
 * ActionShowSearchItemsSettings.searchItemsSettingsToUpdate, which must be an ArrayList at runtime
 * for the cast to succeed.
 */
package com.cyvavik.umovandroid.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings
import com.cyvavik.umovandroid.lib.vo.CustomField
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.SearchItemsSettings

class SearchItemsSettingsCustomFieldsListAdapter(
    activity: Activity,
    private val customFields: List<CustomField>,
    private val searchItemsSetttingsBySectionId: List<SearchItemsSettings>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolderCustomFields(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.checkBoxCustomField)
    }

    /**
     * Default for a field with no stored settings; it is not added to
     * searchItemsSetttingsBySectionId, so the next bind of the same row builds a new one. Needs
     * TaskExecutionManager to have a current section.
     */
    private fun createSearchItemsSettings(recordId: String): SearchItemsSettings {
        val searchItemsSettings = SearchItemsSettings()
        searchItemsSettings.recordId = recordId
        searchItemsSettings.toConsult = false
        searchItemsSettings.customField = true
        searchItemsSettings.sectionId = TaskExecutionManager.getInstance().currentSection.id
        return searchItemsSettings
    }

    /**
     * Linear scan that returns the first match, so with duplicate recordIds the earliest wins;
     * returns null when nothing matches.
     */
    fun getElementToSearchItemsSettingsByRecordId(recordId: String): SearchItemsSettings? {
        for (settings in searchItemsSetttingsBySectionId) {
            if (settings.recordId == recordId) {
                return settings
            }
        }
        return null
    }

    override fun getItemCount(): Int {
        return customFields.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val customField = customFields[position]
        val viewHolderCustomFields = holder as ViewHolderCustomFields
        // The key is centralId as a string, so a centralId of 42 matches only recordId "42".
        val searchItemsSettings =
            getElementToSearchItemsSettingsByRecordId(customField.centralId.toString()) ?:
                    createSearchItemsSettings(customField.centralId.toString())
        viewHolderCustomFields.checkBox.text = customField.description
        // Recycled holders keep the previous row's listener, so it is cleared first; otherwise
        // setting isChecked would fire it and enqueue the other row's settings with this row's
        // state.
        viewHolderCustomFields.checkBox.setOnCheckedChangeListener(null)
        viewHolderCustomFields.checkBox.isChecked = searchItemsSettings.toConsult
        viewHolderCustomFields.checkBox.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                // Every toggle appends again, so checking and unchecking adds the same object
                // twice; the list holds that object, whose flag keeps the last value.
                searchItemsSettings.toConsult = isChecked
                (ActionShowSearchItemsSettings.searchItemsSettingsToUpdate as ArrayList<SearchItemsSettings>).add(
                    searchItemsSettings
                )
            }

        })
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_checkboxes_from_customfields, parent, false)
        return ViewHolderCustomFields(view)
    }
}
