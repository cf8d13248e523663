/*
 * Holds the state of one photo edit in process-wide mutable fields that the edit and drawing
 * screens share. A fresh edit opens ActivityEditPhotoView with a path and a section-field id. The
 * return from drawing passes only a data URI, and the screen then takes the path and id from these
 * fields. After editing, the edited URI's bytes are saved to the stored path, and
 * releaseEditPhotoModel resets everything.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.util.FileUtils
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager

//Model para ser acessado durante o fluxo de edicao
object EditPhotoModel {

    /**
     * The defaults of empty path, null URI and id 0 mean no edit is in progress. Id 0 is also the
     * value the edit screen treats as absent.
     */
    var pathToPhoto:String = ""
    var uriToEdited: Uri? = null
    var idToComponentForEdited:Long = 0

    fun getIntentForActivityEditPhotoView(
        context: Context,
        pathToImage:String,
        component: TTComponent
    ): Intent {
        val intent:Intent = Intent(context, ActivityEditPhotoView::class.java)
            .putExtra(ActivityEditPhotoView.EXTRA_PATH_IMAGE_FOR_EDIT, pathToImage)
        // Stores the component's section-field id under the key that getIdComponentForEdit reads.
        intent.putExtra("ID_COMPONENT_IMAGE_FOR_EDIT", component.getSectionField().id)
        return intent
    }


    fun getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(
        activity: Activity,
        uriToEditedByActivityResult: Uri
    ): Intent {
        val intent = Intent(activity,ActivityEditPhotoView::class.java)
        intent.data = uriToEditedByActivityResult
        return intent
    }

    //Reseta as informaçoes da foto em edicao
    fun releaseEditPhotoModel() {
        pathToPhoto = ""
        uriToEdited = null
        idToComponentForEdited = 0
    }

    //Atualiza a foto componente da secao que passou por um processo de edicao
    fun upatePhotoAfterEditPhotoByCropOrDraw(context: Context,imageService: ImageService) {
        // This requires uriToEdited to be set, or the assertion throws. The bytes read from that
        // URI are saved over pathToPhoto, and the pages manager is then told the user changed a
        // value.
        val byteArrayToEdited = FileUtils.convertUriToByteArray(context,EditPhotoModel.uriToEdited!!)
        imageService.saveImage( byteArrayToEdited,EditPhotoModel.pathToPhoto,true)
        FieldsPagesManager.getInstance().onValueChangedByUser()
    }
}
