/*
 * Builds and shows a dialog in which the user picks which item fields are consulted when searching
 * items in the current section, plus an optional additional search type. doAction inflates the
 * layout on the UI thread and sets the title. It then wires the alternative-id and description
 * checkboxes and the custom field list from the section's stored settings, and adds the
 * additional-search picker when the section allows it. Checkbox toggles are queued in a companion
 * list shared by every instance. The save button passes that list, the picker answer and the
 * dialog to ActionSaveSearchItemsSettings, so showSettings must assign the dialog before the
 * button is tapped.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.adapter.SearchItemsSettingsCustomFieldsListAdapter
import com.cyvavik.umovandroid.component.TTUniqueListNew
import com.cyvavik.umovandroid.lib.theme.CustomTheme
import com.cyvavik.umovandroid.lib.vo.SimpleModel
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.MobileParameters
import com.cyvavik.umovandroid.model.SearchItemsSettings
import com.cyvavik.umovandroid.service.CustomFieldService
import com.cyvavik.umovandroid.service.CustomThemeService
import com.cyvavik.umovandroid.service.MobileParametersService
import com.cyvavik.umovandroid.service.SearchItemsSettingsService

class ActionShowSearchItemsSettings(val currentActivity: Activity) : LinkedAction(currentActivity) {
    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances for the life of the
         * process, and every checkbox toggle appends to it.
         */
        val searchItemsSettingsToUpdate = arrayListOf<SearchItemsSettings>()
    }

    lateinit var searchItemsSettingsCustomFieldListAdapter: SearchItemsSettingsCustomFieldsListAdapter
    val customTheme: CustomTheme = CustomThemeService(currentActivity).customTheme
    val customFieldService = CustomFieldService(currentActivity)
    val searchItemsSettingsService = SearchItemsSettingsService(currentActivity)
    /**
     * Loaded once, when the action is built, for the section that is current at that moment; the
     * lookups and the custom field adapter all read this same list.
     */
    var searchItemsSetttingsBySectionId = searchItemsSettingsService.retrieveBySectionId(TaskExecutionManager.getInstance().currentSection.id)
    var mobileParameters: MobileParameters = MobileParametersService(currentActivity).mobileParameters

    lateinit var dialog: AlertDialog
    /**
     * Stays null when the section does not allow the additional search picker, and the save button
     * then receives an empty string.
     */
    var additionalSearch: TTUniqueListNew? = null

    override fun doAction() {
        showPopupOfConfiguration()
    }

    override fun undoAction() {
    }

    override fun saveStateForRestore() {
    }

    /**
     * New entries are always marked as non-custom fields and bound to the current section id.
     */
    private fun createSearchItemsSettings(recordId: String, toConsult: Boolean): SearchItemsSettings {
        val searchItemsSettings = SearchItemsSettings()
        searchItemsSettings.recordId = recordId
        searchItemsSettings.toConsult = toConsult
        searchItemsSettings.customField = false
        searchItemsSettings.sectionId = TaskExecutionManager.getInstance().currentSection.id
        return searchItemsSettings
    }

    /**
     * Example: a null picker returns "", a picker with an empty answer returns "0", and an answer
     * of "3" returns "3".
     */
    private fun getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(ttuln: TTUniqueListNew?): String {
        ttuln?.let {
            val ttulnAnswer = ttuln.answer

            return if (TextUtils.isEmpty(ttulnAnswer)) {
                "0" //if there´s no answer, return 0
            } else {
                ttulnAnswer!! //return current answer
            }
        }

        return ""
    }

    /**
     * Linear scan that returns the first entry whose recordId matches, or null when none does,
     * which the callers treat as not yet stored.
     */
    fun getElementToSearchItemsSettingsByRecordId(recordId: String): SearchItemsSettings? {
        var elements = searchItemsSetttingsBySectionId
        var element: SearchItemsSettings? = null

        for (index in elements) {
            if (index.recordId == recordId) {
                element = index
                break
            }
        }

        return element
    }

    private fun loadAnswerForAdditionalSearch(){
        // Codes 0 to 5 match the option ids built in manageAdditionalSearchOptions, so the
        // preselected label lines up with its option; any other value gets an empty label.
        val options = when (mobileParameters.additionalSearchTypeByItems){
            0 -> activity.resources.getString(R.string.none) //none
            1 -> activity.resources.getString(R.string.barCode) //barCode
            2 -> activity.resources.getString(R.string.qrCode) //qrCode
            3 -> activity.resources.getString(R.string.dataMatrix) //dataMatrix
            4 -> activity.resources.getString(R.string.barCodeQrcodeOrDatamatrix) //barCodeQrcodeOrDatamatrix
            5 -> activity.resources.getString(R.string.nfc) //nfc
            else -> "" //the config is out of range
        }

        // Only called right after additionalSearch is constructed, so it is non-null here.
        additionalSearch!!.setAnswerWithoutSectionField(mobileParameters.additionalSearchTypeByItems, options)
    }

    private fun manageAdditionalSearchOptions(view: View){
        val additionalSearchContainer = view.findViewById<LinearLayout>(R.id.additionalSearchOptionsContainer)
        // The picker is built only when the section's additionalItemsSearch is 0; any other value
        // hides its container and leaves additionalSearch null.
        if (TaskExecutionManager.getInstance().currentSection.additionalItemsSearch == 0) {
            val options = arrayListOf<SimpleModel>()
            options.add(SimpleModel("0", activity.resources.getString(R.string.none), ""))
            options.add(SimpleModel("1", activity.resources.getString(R.string.barCode), ""))
            options.add(SimpleModel("2", activity.resources.getString(R.string.qrCode), ""))
            options.add(SimpleModel("3", activity.resources.getString(R.string.dataMatrix), ""))
            options.add(SimpleModel("4", activity.resources.getString(R.string.barCodeQrcodeOrDatamatrix), ""))
            options.add(SimpleModel("5", activity.resources.getString(R.string.nfc), ""))

            // The option ids "0" to "5" are the same codes that loadAnswerForAdditionalSearch maps
            // from mobileParameters, so the stored choice is preselected.
            additionalSearch = TTUniqueListNew(activity.resources.getString(R.string.additionalSearchOptions), activity, options, null, true, false)
            loadAnswerForAdditionalSearch()
            additionalSearchContainer.addView(additionalSearch!!.createView(activity, false))
        } else {
            additionalSearchContainer.visibility = View.GONE
        }
    }

    private fun manageApplySettingsAdditional(view: View) {
        val btnApplyFilter = view.findViewById<Button>(R.id.applySettings)
        btnApplyFilter.text = currentActivity.resources.getString(R.string.navigationPageFieldsSave)
        setPaintedDrawable(btnApplyFilter)

        // The dialog is read when the button is clicked, after showSettings has assigned it;
        // reading it while building the view would hit an uninitialized lateinit.
        btnApplyFilter.setOnClickListener { ActionSaveSearchItemsSettings(activity, searchItemsSettingsToUpdate, getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(additionalSearch), dialog).execute() }
    }

    private fun manageCheckBoxesCustomFields(view: View) {
        val customFieldsListForConfig = view.findViewById<RecyclerView>(R.id.customFieldsListForConfig)
        customFieldsListForConfig.layoutManager = LinearLayoutManager(customFieldsListForConfig.context)
        val customFields = customFieldService.retrieveByEntityTypeItemAndAlowedToViewTrue()
        // Throws if the service returns null; the adapter receives the section's stored settings
        // so it can set each custom field's checked state.
        searchItemsSettingsCustomFieldListAdapter = SearchItemsSettingsCustomFieldsListAdapter(activity, customFields!!, searchItemsSetttingsBySectionId)
        customFieldsListForConfig.adapter = searchItemsSettingsCustomFieldListAdapter

        // The list is still built and bound, and only hidden for search modes 2, 3 and 4.
        if (mustHideFields()) {
            customFieldsListForConfig.visibility = View.GONE
        }
    }

    private fun manageCheckBoxesIdAlternativeAndDescription(view: View) {
        val chbIdAlternative: CheckBox? = view.findViewById(R.id.idAlternativeCheck)
        val chbDescription: CheckBox? = view.findViewById(R.id.descriptionCheck)
        val idAlternativeInfo = getElementToSearchItemsSettingsByRecordId(SearchItemsSettings.ALTERNATIVE_ID_RECORD_ID)
        val descriptionInfo = getElementToSearchItemsSettingsByRecordId(SearchItemsSettings.DESCRIPTION_RECORD_ID)

        chbIdAlternative?.text = activity.resources.getString(R.string.itemSearchCodeField)
        chbDescription?.text = activity.resources.getString(R.string.description)

        // A record missing for this section shows as unchecked.
        chbIdAlternative?.isChecked = idAlternativeInfo?.toConsult ?: false
        chbDescription?.isChecked = descriptionInfo?.toConsult ?: false

        // Listeners are attached only after the initial checked state is set, so that loading the
        // stored values does not append entries to the update list; the !! throws if the layout
        // lacks either checkbox.
        onCheckedIdAlternativeOrDescription(chbIdAlternative!!, idAlternativeInfo)
        onCheckedIdAlternativeOrDescription(chbDescription!!, descriptionInfo)

        if (mustHideFields()) {
            view.findViewById<View>(R.id.dividerOne).visibility = View.GONE
            chbIdAlternative.visibility = View.GONE
            chbDescription.visibility = View.GONE
        }
    }

    /**
     * Search modes 2, 3 and 4 hide the field checkboxes; any other mode shows them.
     */
    private fun mustHideFields(): Boolean {
        val currentSection = TaskExecutionManager.getInstance().currentSection
        return currentSection.itemSearchMode == 3 ||
                currentSection.itemSearchMode == 2 ||
                currentSection.itemSearchMode == 4
    }

    private fun onCheckedIdAlternativeOrDescription(checkBox: CheckBox, searchItemsSettingsElement: SearchItemsSettings?) {
        // An existing record is changed in place and appended again on each toggle; with no stored
        // record, each toggle creates and appends a fresh entry, so toggling twice adds two
        // entries for the same recordId.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (searchItemsSettingsElement == null) {
                when (checkBox.id) {
                    R.id.descriptionCheck -> searchItemsSettingsToUpdate.add(createSearchItemsSettings(SearchItemsSettings.DESCRIPTION_RECORD_ID, isChecked))
                    R.id.idAlternativeCheck -> searchItemsSettingsToUpdate.add(createSearchItemsSettings(SearchItemsSettings.ALTERNATIVE_ID_RECORD_ID, isChecked))
                }
            } else {
                searchItemsSettingsElement.toConsult = isChecked
                searchItemsSettingsToUpdate.add(searchItemsSettingsElement)
            }
        }
    }

    private fun setPaintedDrawable(button: Button) {
        // SRC_ATOP keeps the rounded shape's alpha and paints it with the theme's primary color.
        val drawable = activity.resources.getDrawable(R.drawable.button_with_round_corners, null)

        drawable!!.setColorFilter(customTheme.componentsPrimaryColor, PorterDuff.Mode.SRC_ATOP)
        button.background = drawable
    }

    private fun setTitle(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.title)
        tvTitle.text = activity.resources.getString(R.string.searchSettingsHeader)
        tvTitle.setTextColor(customTheme.componentsPrimaryColor)
    }

    private fun showPopupOfConfiguration() {
        // Inflation and dialog creation run on the UI thread; showSettings runs last so the dialog
        // is created only after every part of the view has been wired.
        currentActivity.runOnUiThread {
            val inflater = currentActivity.layoutInflater
            val view = inflater.inflate(R.layout.layout_search_items_settings, null)
            setTitle(view)
            manageCheckBoxesIdAlternativeAndDescription(view)
            manageCheckBoxesCustomFields(view)
            manageAdditionalSearchOptions(view)
            manageApplySettingsAdditional(view)
            showSettings(view)
        }
    }

    private fun showSettings(view: View) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(currentActivity, R.style.AppCompatAlertDialogStyle)
        builder.setView(view)
        dialog = builder.create()
        // Tapping outside dismisses without saving, and any queued entries stay in the shared
        // list.
        dialog.setCanceledOnTouchOutside(true)
        // Called before show, since the window feature must be requested before the dialog's
        // content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.show()
    }
}
