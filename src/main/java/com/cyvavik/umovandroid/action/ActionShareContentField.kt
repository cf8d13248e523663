/*
 * Hands a piece of field text and its share type to ShareContentFieldService. Nothing is set in
 * the result, so no follow-up action or message is chained.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import com.cyvavik.umovandroid.service.ShareContentFieldService
import com.cyvavik.umovandroid.type.ShareContentFieldType

class ActionShareContentField(activity: Activity, val textToShare: String, val shareContentFieldType: ShareContentFieldType) : LinkedAction(activity) {

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        val shareContentFieldService = ShareContentFieldService(activity)
        shareContentFieldService.shareField(textToShare, shareContentFieldType)
    }
}
