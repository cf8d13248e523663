/*
 * Shows a photo under edit and offers crop, draw and confirm actions from its toolbar menu. On
 * creation it resolves the photo path, content URI and section-field id. It prefers intent extras
 * or intent data and falls back to values already held in EditPhotoModel, then writes the result
 * back into that shared object and displays the URI. Crop opens the cropper library's activity on
 * the stored path, and its result URI is passed to ActionUpdatePhotoEdited and shown. Draw opens
 * ActivityDrawEditPhoto and confirm runs ActionConfirmPhotoEdition, and both finish this screen.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.databinding.ActivityEditPhotoViewBinding
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.util.UMovUtils
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import java.io.File

class ActivityEditPhotoView: TTActionBarActivity() {

    lateinit var binding: ActivityEditPhotoViewBinding

    /**
     * A missing extra reads as 0, so any id that is not positive falls back to the id already in
     * EditPhotoModel. This keeps the component when the screen is reopened with only a data URI.
     */
    private fun getIdComponentForEdit(): Long {
        val idComponentForEdited:Long = intent.getLongExtra("ID_COMPONENT_IMAGE_FOR_EDIT",0L)
        if( idComponentForEdited > 0) return idComponentForEdited
        return EditPhotoModel.idToComponentForEdited
    }

    /**
     * A null or empty extra falls back to the model's path, as happens when the screen is opened
     * only with a data URI.
     */
    private fun getPathPhoto(): String {
        val photoPath:String? = intent.getStringExtra(EXTRA_PATH_IMAGE_FOR_EDIT)
        if( photoPath != null && photoPath.isNotEmpty() ) return photoPath
        return EditPhotoModel.pathToPhoto
    }

    /**
     * The path is set first because the fallback URI is built from it. Intent data, when present,
     * takes priority over the path-derived URI.
     */
    private fun initComponentAndEditPhotoModel() {
        EditPhotoModel.pathToPhoto = getPathPhoto()
        EditPhotoModel.uriToEdited = intent.data ?: getUriByImage(this,EditPhotoModel.pathToPhoto)
        EditPhotoModel.idToComponentForEdited = getIdComponentForEdit()

        binding.photoView.setImageURI(EditPhotoModel.uriToEdited)
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled crop leaves the shown image unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // retorno da tela de desenho
            if (requestCode == 10) {
                EditPhotoModel.uriToEdited = this.intent.data
                binding.photoView.setImageURI(this.intent.data)
            }
            // retorno da tela de recorte
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Both non-null assertions throw if the returned intent or its crop result parcel
                // is absent.
                val result = intent!!.getParcelableExtra<CropImage.ActivityResult>(CropImage.CROP_IMAGE_EXTRA_RESULT)!!
                ActionUpdatePhotoEdited(this,result.uri).execute()
                binding.photoView.setImageURI(result.uri)
            }
        }
    }

    /**
     * The binding is inflated before initComponentAndEditPhotoModel, which writes into
     * binding.photoView.
     */
    public override fun onCreateBusiness(savedInstanceState: Bundle?) {
        binding = ActivityEditPhotoViewBinding.inflate(this.layoutInflater)
        val root = binding.root
        setContentView(root)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        imageService = ImageService(this)
        uMovUtils = UMovUtils(this)

        initComponentAndEditPhotoModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_edit_photo_view, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val actionId = item.itemId
        when (actionId) {
            R.id.menu_item_crop -> {
                var intent: Intent
                // The crop source is rebuilt from the stored file path rather than from
                // uriToEdited, so cropping reads the file on disk.
                val pathToPhoto:String = EditPhotoModel.pathToPhoto
                val uri = getUriByImage(this,pathToPhoto)
                val cropImageOptions = CropImageOptions()
                // Flipping is disabled, and validate() checks the option values before they are
                // sent.
                cropImageOptions.allowFlipping = false
                cropImageOptions.validate()

                cropImageOptions.validate()
                intent = Intent()
                intent.setClass(this, CropImageActivity::class.java)
                // The source URI and options travel in a nested bundle under
                // CROP_IMAGE_EXTRA_BUNDLE, the layout CropImageActivity reads.
                val bundle = Bundle()
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, uri)
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, cropImageOptions)
                intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle)
                startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            }
            R.id.menu_item_draw -> {
                val intent:Intent = Intent(this,ActivityDrawEditPhoto::class.java)
                // Request code 10 is the one the drawing branch of onActivityResult checks.
                startActivityForResult(intent,10)
                this.finish()
            }
            R.id.menu_item_confirm_edit_photo -> {
                ActionConfirmPhotoEdition(this).execute()
                this.finish()
            }
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

            // All three items are set visible every time the menu is prepared.
            menu.findItem(R.id.menu_item_crop).isVisible = true
            menu.findItem(R.id.menu_item_draw).isVisible = true
            menu.findItem(R.id.menu_item_confirm_edit_photo).isVisible = true

        return true
    }

    lateinit var imageService: ImageService

    lateinit var uMovUtils: UMovUtils

    companion object {
        /**
         * This key is also used by EditPhotoModel when it builds the launch intent.
         */
        const val EXTRA_PATH_IMAGE_FOR_EDIT = "PATH_IMAGE_FOR_EDIT"

        /**
         * Turns a file path into a URI through UMovUtils, creating a new UMovUtils for each call
         * because this helper has no instance.
         */
        fun getUriByImage(context: Context, pathToPhoto:String): Uri {
            val photoFile = File(pathToPhoto)
            return  UMovUtils(context).getUriForFile(context,photoFile)
        }
    }

}
