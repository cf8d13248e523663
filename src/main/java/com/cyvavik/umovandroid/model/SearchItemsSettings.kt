/*
 * Item search setting tied to a record id and a section, with consult and custom-field flags.
 */
package com.cyvavik.umovandroid.model

class SearchItemsSettings : BaseEntity() {

    var recordId: String = ""
    var sectionId: Long = 0
    var toConsult: Boolean = false
    /**
     * Java callers see this getter as isCustomField.
     */
    @get:JvmName("isCustomField")
    var customField: Boolean = false

    companion object {
        val ALTERNATIVE_ID_RECORD_ID: String = "alternativeId"
        val DESCRIPTION_RECORD_ID: String = "description"
    }
}
