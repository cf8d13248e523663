/*
 * After applying the drawn image, reopens the photo editor for that URI with request code 10 and
 * marks the action result to finish the calling activity.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.net.Uri

class ActionUpdatePhotoEditedByDraw(activity: Activity, uriToEditedByActivityResult: Uri) : ActionUpdatePhotoEdited(activity, uriToEditedByActivityResult) {

    override fun executeFlow() {
        activity.startActivityForResult(EditPhotoModel.getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(activity, uriToEditedByActivityResult), 10)
        result.setFinishActivity(true)
    }
}
