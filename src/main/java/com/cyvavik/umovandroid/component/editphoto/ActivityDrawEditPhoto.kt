/*
 * Screen where the user draws over the photo at EditPhotoModel.pathToPhoto on a signature pad,
 * with pen colour and stroke width kept in AppRuntime so they carry over to the next visit.
 * Confirming crops the pad's transparent-background bitmap to the box around its non-transparent
 * pixels, inserts that crop into the media store and hands its URI to
 * ActionUpdatePhotoEditedByDraw, which reopens the editor. The colour dialog and the dash-type
 * panel write each choice to AppRuntime as it is made. Back reopens the editor on
 * EditPhotoModel.uriToEdited and finishes, so that URI must be set before this screen opens.
 */
package com.cyvavik.umovandroid.component.editphoto

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.renderer.ColorWheelRendererBuilder
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.databinding.ActivityDrawEditPhotoBinding
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.type.DashTypeOfDrawFieldType
import com.cyvavik.umovandroid.util.AppRuntime
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import java.io.ByteArrayOutputStream

class ActivityDrawEditPhoto : TTActionBarActivity() {

    /**
     * Assigned in onCreateBusiness; every pen colour and dash width read or saved here goes
     * through it.
     */
    lateinit var appRuntime: AppRuntime
    private lateinit var binding: ActivityDrawEditPhotoBinding

    override fun onCreateBusiness(savedInstanceState: Bundle?) {

        binding = ActivityDrawEditPhotoBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Needs the binding inflated above, since the toolbar comes from it.
        setSupportActionBar(binding.toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)

        appRuntime = AppRuntime.getInstance()

        // Uses the photo being edited as the pad's starting bitmap, so EditPhotoModel.pathToPhoto
        // must be set before this screen is created.
        binding.signaturePad.setSignatureBitmap(MediaStore.Images.Media.getBitmap(this.contentResolver, ActivityEditPhotoView.getUriByImage(this, EditPhotoModel.pathToPhoto)))

        // Both calls run after appRuntime is assigned, because they read the saved pen settings
        // from it.
        configureColorInSignaturePad()
        configureDashTypeInSignaturePad()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_activity_draw_edit_photo, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Stays null when the drawing has no non-transparent pixel, so confirming an empty pad
        // starts no action.
        var croppedBitmap: Bitmap? = null
        when (item.itemId) {
            R.id.menu_item_confirm_draw -> {
                val pad = binding.signaturePad
                val signatureBitmap = pad.transparentSignatureBitmap
                // Crop the drawing to the bounds of its non-transparent pixels
                var imgWidth: Int = signatureBitmap.width
                var imgHeight: Int = signatureBitmap.height
                var leftBound: Int = 0
                var topBound: Int = 0
                // These start one past the last pixel but are overwritten before use, since the
                // crop only runs once a pixel has been found.
                var rightBound: Int = imgWidth
                var bottomBound: Int = imgHeight
                var leftFlag : Boolean = false
                var rightFlag : Boolean = false
                var topFlag : Boolean = false
                var bottomFlag : Boolean = false
                // Left edge: scan columns left to right and stop at the first holding any
                // non-transparent pixel; if none has one, leftFlag stays false and nothing is
                // cropped.
                for (x in 0 until imgWidth) {
                    if (leftFlag)
                        break
                    for (y in 0 until imgHeight) {
                        if (signatureBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                            leftBound = x
                            leftFlag = true
                            break
                        }
                    }
                }
                if (leftFlag) {
                    // Top edge: scan rows from the top, only from leftBound rightward, since no
                    // drawn pixel lies left of it.
                    for (y in 0 until imgHeight) {
                        if (topFlag)
                            break
                        for (x in leftBound until imgWidth) {
                            if (signatureBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                                topBound = y
                                topFlag = true
                                break
                            }
                        }
                    }

                    // Right edge: scan columns from the right back to leftBound, rows from
                    // topBound down; a column is always found, because the pixel that set
                    // leftBound lies in this range.
                    for (x in imgWidth - 1 downTo leftBound) {
                        if (rightFlag)
                            break
                        for (y in topBound until imgHeight) {
                            if (signatureBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                                rightBound = x
                                rightFlag = true
                                break
                            }
                        }
                    }

                    // Bottom edge: scan rows upward, limited to the columns already found, making
                    // the box inclusive on all four sides.
                    for (y in imgHeight - 1 downTo topBound) {
                        if (bottomFlag)
                            break
                        for (x in leftBound..rightBound) {
                            if (signatureBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                                bottomBound = y
                                bottomFlag = true
                                break
                            }
                        }
                    }
                    // The region starts at (left, top) with size right−left+1 by bottom−top+1; e.g.
                    // left 10, top 5, right 49, bottom 20 gives 40×16 at (10, 5).
                    croppedBitmap = Bitmap.createBitmap(signatureBitmap, leftBound, topBound, rightBound - leftBound + 1, bottomBound - topBound + 1)
                }
                // The crop is inserted into the media store and its URI handed to the draw action,
                // which reopens the editor with request code 10 and marks the result to finish
                // this screen.
                croppedBitmap?.let { ActionUpdatePhotoEditedByDraw(this, getImageUri(it)).execute() }
            }
            R.id.menu_item_settings_color -> {
                // Closes the dash panel so it does not stay open behind the colour dialog.
                binding.dashTypeLayout.visibility = View.GONE
                manageColorPicker()
            }
            R.id.menu_item_settings_dash -> manageDashType()
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu!!.findItem(R.id.menu_item_settings_color).isVisible = true
        menu.findItem(R.id.menu_item_confirm_draw).isVisible = true
        return true
    }

    /**
     * Inserts the bitmap into the device's image media store and parses the location string that
     * insertImage returns into a Uri.
     */
    fun getImageUri(photoToDraw: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photoToDraw.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(this.contentResolver, photoToDraw, "", null)
        return Uri.parse(path)
    }

    private fun configureColorInSignaturePad() {
        // Overrides the pad's default pen colour only when a nonzero colour was stored; a stored 0
        // counts as no choice.
        if (isColorSelectedInSharedPreferences()) {
            binding.signaturePad.setPenColor(appRuntime.colorSelectedInDrawEditPhotoView.toInt())
        }
    }

    private fun configureDashTypeInSignaturePad() {
        // A value of 0 or below means no width was chosen yet and the pad keeps its defaults; a
        // value matching none of the three types is also ignored.
        if (appRuntime.dashTypeSelectedInDrawEditPhotoView > 0) {
            if (appRuntime.dashTypeSelectedInDrawEditPhotoView == DashTypeOfDrawFieldType.THICK.type) {
                binding.signaturePad.setMinWidth(DashTypeOfDrawFieldType.THICK.minWidth.toFloat())
                binding.signaturePad.setMaxWidth(DashTypeOfDrawFieldType.THICK.maxWidth.toFloat())
            } else if (appRuntime.dashTypeSelectedInDrawEditPhotoView == DashTypeOfDrawFieldType.MEDIUM.type) {
                binding.signaturePad.setMinWidth(DashTypeOfDrawFieldType.MEDIUM.minWidth.toFloat())
                binding.signaturePad.setMaxWidth(DashTypeOfDrawFieldType.MEDIUM.maxWidth.toFloat())
            } else if (appRuntime.dashTypeSelectedInDrawEditPhotoView == DashTypeOfDrawFieldType.THIN.type) {
                binding.signaturePad.setMinWidth(DashTypeOfDrawFieldType.THIN.minWidth.toFloat())
                binding.signaturePad.setMaxWidth(DashTypeOfDrawFieldType.THIN.maxWidth.toFloat())
            }
        }
    }

    /**
     * The three dash handlers each apply their width range, save it through setMinAndMaxDashBy and
     * close the panel.
     */
    fun onClickDashThinType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.THIN)
        binding.dashTypeLayout.visibility = View.GONE
    }

    fun onClickDashMediumType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.MEDIUM)
        binding.dashTypeLayout.visibility = View.GONE
    }

    fun onClickDashThickType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.THICK)
        binding.dashTypeLayout.visibility = View.GONE
    }

    /**
     * Sets the pad's width range and stores the type, which configureDashTypeInSignaturePad reads
     * the next time the screen is created.
     */
    fun setMinAndMaxDashBy(dashDrawType: DashTypeOfDrawFieldType) {
        binding.signaturePad.setMinWidth(dashDrawType.minWidth.toFloat())
        binding.signaturePad.setMaxWidth(dashDrawType.maxWidth.toFloat())
        appRuntime.dashTypeSelectedInDrawEditPhotoView = dashDrawType.type
    }

    private fun manageDashType() {
        binding.dashTypeLayout.visibility = if (binding.dashTypeLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * True for any nonzero stored colour, negative included: colours are stored by widening an
     * Int, so opaque black 0xFF000000 is kept as -16777216.
     */
    fun isColorSelectedInSharedPreferences(): Boolean {
        return appRuntime.colorSelectedInDrawEditPhotoView > 0L ||
                appRuntime.colorSelectedInDrawEditPhotoView < 0L
    }

    private fun manageColorPicker() {
        // Five slots, but only the first is filled below, so each null-counting loop stops at 1
        // and halves it to index 0, the stored colour.
        val colors = arrayOfNulls<Int>(5)


        // Dimensions are in pixels; adding 0.5 before truncating rounds them to the nearest int.
        val margin = (resources.getDimension(R.dimen.default_slider_margin) + 0.5f).toInt()
        val marginBtwTitle = (resources.getDimension(R.dimen.default_slider_margin_btw_title) + 0.5f).toInt()

        val builder = AlertDialog.Builder(this, 0)
        val l = LinearLayout(this)
        val standardMargin = marginBtwTitle
        val titleMargin = 0
        l.orientation = LinearLayout.VERTICAL
        l.gravity = Gravity.CENTER_HORIZONTAL
        l.setPadding(margin, standardMargin, margin, margin)

        //Add the color picker:
        val colorPicker = ColorPickerView(this)
        // A height of 0 with weight 1 lets the wheel take whatever height the sliders added later
        // leave free.
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            titleMargin
        )
        params.weight = 1f
        l.addView(colorPicker, params)
        builder.setView(l)

        // The stored colour seeds the picker; with nothing stored this is 0, fully transparent.
        colors[0] = appRuntime.colorSelectedInDrawEditPhotoView.toInt()

        //Construct picker
        colorPicker.setRenderer(ColorWheelRendererBuilder.getRenderer(ColorPickerView.WHEEL_TYPE.CIRCLE))
        colorPicker.setDensity(4)

        val okButton = LanguageService.getValue(this, "general.ok")
        val cancelButton = LanguageService.getValue(this, "general.cancel")

        // Only the selected colour is used; it goes to the pad and to AppRuntime through
        // updateColorInSignaturePad.
        val okListener = ColorPickerClickListener { _, selectedColor, _ ->
            updateColorInSignaturePad(selectedColor)
        }
        // OK forwards the picker's current colour and colour list to okListener; the negative
        // button below closes the dialog without changes.
        builder.setPositiveButton(okButton) { dialog, _ ->
            okListener.onClick(dialog, colorPicker.selectedColor, colorPicker.allColors)
        }

        builder.setNegativeButton(cancelButton) { _, _ -> }
        // The sliders are built and sized with the builder's themed context.
        val dialogContext = builder.context

        //Get defaults
        var indexOfInitialColor = 0
        while (indexOfInitialColor < colors.size && colors[indexOfInitialColor] != null) {
            indexOfInitialColor++
        }
        indexOfInitialColor /= 2
        colorPicker.setInitialColors(colors, indexOfInitialColor)

        //Set the initial color
        val initColor = if (colors[indexOfInitialColor] == null) -1 else colors[indexOfInitialColor]!!
        colorPicker.setInitialColor(initColor, true)

        //Add the lightness and alpha sliders:
        val sliderHeight = (dialogContext.resources.getDimension(R.dimen.default_slider_height) + 0.5f).toInt()
        params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight)
        val lightnessSlider = LightnessSlider(dialogContext)
        lightnessSlider.setLayoutParams(params)
        l.addView(lightnessSlider)
        colorPicker.setLightnessSlider(lightnessSlider)

        //Get defaults
        var indexOfThisSlidersColor = 0
        while (indexOfThisSlidersColor < colors.size && colors[indexOfThisSlidersColor] != null) {
            indexOfThisSlidersColor++
        }
        indexOfThisSlidersColor /= 2

        lightnessSlider.setColor(colors[indexOfThisSlidersColor]!!)

        val sliderHeight1 = (dialogContext.resources.getDimension(R.dimen.default_slider_height) + 0.5f).toInt()
        val params1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight1)
        val alphaSlider = AlphaSlider(dialogContext)
        alphaSlider.setLayoutParams(params1)
        l.addView(alphaSlider)
        colorPicker.setAlphaSlider(alphaSlider)

        //Get defaults
        var j = 0
        while (j < colors.size && colors[j] != null) {
            j++
        }
        j /= 2

        alphaSlider.setColor(colors[j]!!)

        builder.create().show()
    }

    /**
     * Applies the picked colour and stores it widened to Long, so configureColorInSignaturePad
     * restores it on the next create.
     */
    private fun updateColorInSignaturePad(colorId: Int) {
        binding.signaturePad.setPenColor(colorId)
        appRuntime.colorSelectedInDrawEditPhotoView = colorId.toLong()
    }

    /**
     * Reopens the editor on the URI last set in EditPhotoModel with request code 10 and closes
     * this screen; a null uriToEdited makes the !! throw.
     */
    override fun onBackPressed() {
        val uriToEdited = EditPhotoModel.uriToEdited!!
        startActivityForResult(EditPhotoModel.getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(this, uriToEdited), 10)
        finish()
    }
}
