/*
 * Linked action that finishes a photo edit: it applies the edited image through EditPhotoModel and
 * ImageService, refreshes the photo button of the TTImage whose section field id equals
 * EditPhotoModel.idToComponentForEdited, backs that component's answer up to the gallery, and then
 * calls releaseEditPhotoModel. The component lookup reads the model, so the id must be set before
 * doAction runs.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import com.cyvavik.umovandroid.action.LinkedAction
import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.component.TTImage
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService
import com.cyvavik.umovandroid.service.ImageService

class ActionConfirmPhotoEdition(activity: Activity) : LinkedAction(activity) {

    override fun doAction() {
        val imageService = ImageService(activity)
        EditPhotoModel.upatePhotoAfterEditPhotoByCropOrDraw(activity, imageService)
        updatePhotoButtonWithPhotoEdited()

        // Called last, after getCurrentComponent has already read idToComponentForEdited from the
        // model.
        EditPhotoModel.releaseEditPhotoModel()

    }

    override fun saveStateForRestore() {
        //Needn't store info in this action
    }

    override fun undoAction() {
        //There is nothing to undo in this action
    }

    fun getCurrentComponent(): TTComponent? {
        val currentComponents = TaskExecutionManager.getInstance().currentComponents
        for (component in currentComponents) {
            if (component.sectionField.id == EditPhotoModel.idToComponentForEdited) {
                return component
            }
        }
        // Also reached when the current component list is empty; updatePhotoButtonWithPhotoEdited
        // then does nothing.
        return null
    }

    fun updatePhotoButtonWithPhotoEdited() {
        val backupService = BackupPhotosInPublicDirectoryService(activity)
        val currentComponent = getCurrentComponent()
        if (currentComponent is TTImage) {
            currentComponent.updatePhotoButton()
            backupService.doBackupPictureAndShowOnGallery(currentComponent.getAnswer())
        }
    }
}
