/*
 * Linked action, created with LinkedAction's second flag set, that stores the URI from an activity
 * result in EditPhotoModel.uriToEdited, applies it through ImageService, then runs executeFlow, an
 * empty hook that subclasses override.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.net.Uri
import com.cyvavik.umovandroid.action.LinkedAction
import com.cyvavik.umovandroid.service.ImageService

open class ActionUpdatePhotoEdited(activity: Activity, val uriToEditedByActivityResult: Uri) : LinkedAction(activity, true) {

    override fun doAction() {
        val imageService = ImageService(activity)
        EditPhotoModel.uriToEdited = uriToEditedByActivityResult
        EditPhotoModel.upatePhotoAfterEditPhotoByCropOrDraw(activity, imageService)
        executeFlow()
    }

    open fun executeFlow() {}

    override fun saveStateForRestore() {

    }

    override fun undoAction() {

    }

}
