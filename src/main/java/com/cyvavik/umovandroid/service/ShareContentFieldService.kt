/*
 * Wraps a text value in a plain-text ACTION_SEND intent and starts it through a chooser. The
 * chooser is titled from the app's string resources and launched from the activity given at
 * construction.
 */
package com.cyvavik.umovandroid.service

import android.app.Activity
import android.content.Intent
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.type.ShareContentFieldType

/**
 * Shares the content of a field through the system share chooser.
 */
class ShareContentFieldService(val activity: Activity) {

    private fun shareTextContent(textToShare: String) {
        val shareContent = Intent(Intent.ACTION_SEND)
        shareContent.type = "text/plain"
        shareContent.putExtra(Intent.EXTRA_TEXT, textToShare)
        activity.startActivity(Intent.createChooser(shareContent, activity.resources.getString(R.string.shareFieldTo)))
    }

    fun shareField(textToShare: String, type: ShareContentFieldType) {
        // Only the multimedia URL type has a branch here; it shares the value as plain text.
        when (type) {
            ShareContentFieldType.SHARE_MULTIMEDIA_URL -> shareTextContent(textToShare)
        }
    }

}
