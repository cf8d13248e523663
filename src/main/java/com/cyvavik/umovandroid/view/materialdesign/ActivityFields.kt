/*
 * Shows the fields of the current page of the current item and section, either as a scrollable
 * list of field components with a bottom bar or, for a single multimedia URL field, as a
 * full-screen web view or image. The section, item and components come from the
 * TaskExecutionManager singleton, and intent extras supply the page index and the page and item
 * navigation flags. Camera, scanner, picker, map and overlay results arrive through launchers
 * registered at construction. Each launcher stores the owning section field id just before launch
 * and looks the component up again when the result comes back. Older results arrive in
 * onActivityResult, keyed by the field's orderIndex. Navigation, saving and cancelling are handed
 * to action objects, and refresh must set the layout before any view lookup and build the back
 * action before the components.
 */
package com.cyvavik.umovandroid.view.materialdesign

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.google.android.material.snackbar.Snackbar
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.squareup.picasso.Callback
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionActivityFieldsBack
import com.cyvavik.umovandroid.action.ActionActivityFieldsBackToPreviousPage
import com.cyvavik.umovandroid.action.ActionActivityFieldsChangeItem
import com.cyvavik.umovandroid.action.ActionActivityFieldsConsultationDone
import com.cyvavik.umovandroid.action.ActionActivityFieldsFinalizeActivity
import com.cyvavik.umovandroid.action.ActionActivityFieldsNextPage
import com.cyvavik.umovandroid.action.ActionActivityFieldsSave
import com.cyvavik.umovandroid.action.ActionCancelItem
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage
import com.cyvavik.umovandroid.action.ActionShowMedia
import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.component.TTDocument
import com.cyvavik.umovandroid.component.TTGeoCoordinateNew
import com.cyvavik.umovandroid.component.TTImage
import com.cyvavik.umovandroid.component.TTVideoRecorder
import com.cyvavik.umovandroid.component.UMovReader
import com.cyvavik.umovandroid.component.address.TTAddress
import com.cyvavik.umovandroid.component.address.UMovAddress
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.ActivityTask
import com.cyvavik.umovandroid.model.Item
import com.cyvavik.umovandroid.model.ItemGroup
import com.cyvavik.umovandroid.model.MasterGroup
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService
import com.cyvavik.umovandroid.service.CustomThemeService
import com.cyvavik.umovandroid.service.DocumentService
import com.cyvavik.umovandroid.service.FieldService
import com.cyvavik.umovandroid.service.HeaderService
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService
import com.cyvavik.umovandroid.service.MediaHistoricalService
import com.cyvavik.umovandroid.service.MultimediaLinksService
import com.cyvavik.umovandroid.service.SystemParametersService
import com.cyvavik.umovandroid.util.SearchUtils
import com.cyvavik.umovandroid.util.UMovUtils
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import com.yalantis.ucrop.UCrop
import com.cyvavik.umovandroid.view.ActivityGeocoordinateFieldMapView

open class ActivityFields : TTActionBarActivity() {

    private var activityFieldsBottomBar: LinearLayout? = null
    /**
     * Read from an intent extra on every refresh. When true, the page is one multimedia URL field
     * shown full screen instead of the field list.
     */
    private var hasOnlyOneMultimediaURLFieldOpenInAppOnPage = false
    /**
     * When true, the field's answer is loaded as an HTML string instead of a URL, and link taps
     * are left to the WebView itself.
     */
    private var mustOpenMultimediaURLFieldAsStaticHtml = false
    /**
     * These four page and item navigation flags are reread from intent extras on each refresh and
     * default to false when an extra is missing.
     */
    private var hasPreviousPage = false
    private var hasNextPage = false
    private var hasPreviousItem = false
    private var hasNextItem = false
    /**
     * Page index handed to every navigation action. It is 0 when the extra is absent.
     */
    private var currentPage = 0
    /**
     * Components of field type AR on the current page. Their players are stopped on refresh and in
     * onStop, and the list is replaced only after the old one has been stopped.
     */
    private var audioComponentsToBeStopped: MutableList<TTComponent>? = null
    /**
     * Every media-type component of the page. The same list goes to the back, previous-page and
     * cancel actions.
     */
    private var mediaComponents: MutableList<TTComponent>? = null
    private var mustBackToSectionsAndConference = false
    private var isConsultationSection = false
    private var isConsultationActivity = false
    private var saveButton: TextView? = null
    private var consultationDoneButton: TextView? = null
    private var trashCanButton: ImageView? = null
    private var nextPageButton: TextView? = null
    private var previousPageButton: TextView? = null
    private lateinit var actionActivityFieldsBack: ActionActivityFieldsBack
    /**
     * Image component whose built-in crop editor pictureFlow opened. The UCrop branch of
     * onActivityResult updates it when the crop result arrives.
     */
    private var cropImageComponent: TTComponent? = null
    private lateinit var imageService: ImageService
    private var audioPlayerAndRecorderService: AudioPlayerAndRecorderService? = null
    /**
     * Found only in the full-screen web view layout, so it is null in the other layouts.
     * stopFullScreenWebView nulls it again, which lets onRestart tell that it was torn down.
     */
    private var webViewFullScreen: WebView? = null
    private var loadingUrlTextView: TextView? = null
    private var downloadingUrlProgressBar: ProgressBar? = null
    private var multimediaImageViewFullScreen: ImageView? = null
    private var multimediaImageProgressBarFullScreen: ProgressBar? = null
    private var multimediaImageRetryFullScreen: ImageView? = null
    private var fieldsContainer: LinearLayout? = null
    companion object {
        const val ID_EXTRA_HAS_ONLY_ONE_MULTIMEDIA_URL_FIELD_OPEN_IN_APP_ON_PAGE =
            "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasOnlyOneMultimediaURLFieldOpenInAppOnPage"
        const val ID_EXTRA_MUST_OPEN_MULTIMEDIA_URL_FIELD_AS_STATIC_HTML =
            "com.cyvavik.umovandroid.view.ActivityFieldsMD.mustOpenMultimediaURLFieldAsStaticHtml"
        const val ID_EXTRA_HAS_PREVIOUS_PAGE =
            "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasPreviousPage"
        const val ID_EXTRA_HAS_NEXT_PAGE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasNextPage"
        const val ID_EXTRA_HAS_PREVIOUS_ITEM =
            "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasPreviousItem"
        const val ID_EXTRA_HAS_NEXT_ITEM = "com.cyvavik.umovandroid.view.ActivityFieldsMD.hasNextItem"
        const val ID_EXTRA_CURRENT_PAGE = "com.cyvavik.umovandroid.view.ActivityFieldsMD.currentPage"

        const val ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE =
            "com.cyvavik.umovandroid.view.ActivityFieldsMD.mustBackToSectionsAndConference"
        /**
         * Extra holding a media gallery id that pictureFlow passes to imageService for deletion.
         * The value is 0 when the extra is absent.
         */
        const val ID_EXTRA_LAST_MEDIA_FROM_MEDIA_GALLERY = "com.cyvavik.umovandroid.view.ActivityFieldsMD.lastMediaIdFromMediaGallery"

        /**
         * Static, so one value is shared by every instance of this screen. It is set from outside
         * through the setter, passed to setImageAsFieldAnswer in pictureFlow, and cleared on each
         * new intent.
         */
        private var tempImageDrawnOnImageField: ByteArray? = null

        @JvmStatic
        fun setTempImageDrawnOnImageField(value: ByteArray?) {
            tempImageDrawnOnImageField = value
        }
    }

    /**
     * Each launcher below is paired with an owner id, the section field id stored just before
     * launch and resolved back to a component when the result arrives. A launcher can track only
     * one pending request, because a second launch overwrites its owner.
     */
    private lateinit var openCameraLauncher: ActivityResultLauncher<Uri>
    private var sectionFieldIdOpenCameraLauncherOwner: Long = 0

    private lateinit var openEmbeddedBarcodeScannerLauncher: ActivityResultLauncher<ScanOptions>
    private var sectionFieldIdOpenEmbeddedBarcodeScannerLauncherOwner: Long = 0

    private lateinit var openMediaPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var openMediaPickerFallbackLauncher: ActivityResultLauncher<String>
    private var sectionFieldIdOpenMediaPickerLauncherOwner: Long = 0

    private lateinit var openMapViewLauncher: ActivityResultLauncher<Intent>
    private var sectionFieldIdOpenMapViewLauncher: Long = 0

    private lateinit var openCameraOverlayLauncher: ActivityResultLauncher<Intent>
    private var sectionFieldIdOpenCameraOverlayLauncherOwner: Long = 0

    /**
     * Launchers are registered in the constructor because registerForActivityResult must be called
     * before the activity reaches the STARTED state.
     */
    init {
        super.setMustExecuteOnActivityResult(false)
        registerActivityResultLaunchers()
    }

    private fun registerActivityResultLaunchers() {
        // TakePicture writes into the URI given at launch and reports only success or failure.
        // pictureFlow then reads the picture with neither an intent nor a URI.
        openCameraLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success: Boolean ->
            if (success) {
                val component = getComponentBySectionFieldId(sectionFieldIdOpenCameraLauncherOwner)

                component?.let {
                    pictureFlow(it, null, null)
                }
            }
        }

        // A null or empty scan result, such as a cancelled scan, is ignored.
        openEmbeddedBarcodeScannerLauncher = registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
            if (TextUtils.isEmpty(result.contents)) {
                return@registerForActivityResult
            }

            val component = getComponentBySectionFieldId(sectionFieldIdOpenEmbeddedBarcodeScannerLauncherOwner)
            component?.let {
                barcodeOrNFCFlow(it, result.contents)
            }
        }

        openMediaPickerLauncher = registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri: Uri? ->
            if (uri == null) {
                return@registerForActivityResult
            }

            // The owner id is shared with the fallback launcher, because both are started from the
            // same launch methods.
            val component = getComponentBySectionFieldId(sectionFieldIdOpenMediaPickerLauncherOwner)
            component?.let {
                // VD fields take the picked video through MediaHistoricalService, and every other
                // field goes through pictureFlow with the picked URI.
                if (it.sectionField.fieldType == "VD") {
                    MediaHistoricalService(this).onVideoPickedFromGallery(this, uri, it as TTVideoRecorder)
                    return@registerForActivityResult
                }
                pictureFlow(it, null, uri)
            }
        }

        // Used when the system media picker is not available
        openMediaPickerFallbackLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            if (uri == null) {
                return@registerForActivityResult
            }

            val component = getComponentBySectionFieldId(sectionFieldIdOpenMediaPickerLauncherOwner)
            if (component != null && component.sectionField.fieldType == "I") {
                pictureFlow(component, null, uri)
            }
        }

        // The result needs RESULT_OK and the geocoordinates extra. The string becomes the field
        // answer, the field UI is refreshed and the pages manager is told the user changed a
        // value, and any failure is only logged.
        openMapViewLauncher  = registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }

            val data: Intent? = result.data
            if (data == null || !data.hasExtra(ActivityGeocoordinateFieldMapView.GEOCOORDINATES_FROM_MAPVIEW)) {
                return@registerForActivityResult
            }

            val geocoordinates: String? = data.getStringExtra(ActivityGeocoordinateFieldMapView.GEOCOORDINATES_FROM_MAPVIEW)
            val component = getComponentBySectionFieldId(sectionFieldIdOpenMapViewLauncher) as TTGeoCoordinateNew?
            component?.apply {
                try {
                    setAnswer(geocoordinates)
                    updateUISafety(true)
                    FieldsPagesManager.getInstance().onValueChangedByUser()
                } catch (e: Exception) {
                    Log.e("FieldsScreen", e.toString())
                }
            }
        }

        // Only RESULT_OK with a non-null data intent is accepted. The data is not passed on, so
        // pictureFlow reads the picture without it.
        openCameraOverlayLauncher = registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }

            val data: Intent? = result.data
            if (data == null) {
                return@registerForActivityResult
            }

            val component = getComponentBySectionFieldId(sectionFieldIdOpenCameraOverlayLauncherOwner)
            component?.let {
                pictureFlow(it, null, null)
            }
        }
    }

    /**
     * The camera check comes first, so the owner id changes only when a launch actually happens.
     * Without a camera app, a message is shown instead.
     */
    fun launchOpenCameraLauncher(sectionFieldIdOpenCameraLauncherOwner: Long, photoURI: Uri) {
        if (isCameraAvailable(this)) {
            this.sectionFieldIdOpenCameraLauncherOwner = sectionFieldIdOpenCameraLauncherOwner
            openCameraLauncher.launch(photoURI)
        } else {
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(
                this,
                "",
                getString(R.string.cameraNotAvailableMessage),
                null,
                false,
                null
            )
        }
    }

    /**
     * Asks the package manager whether any activity handles the standard image-capture intent
     * action.
     */
    private fun isCameraAvailable(context: Context): Boolean {
        return Intent("android.media.action.IMAGE_CAPTURE").resolveActivity(context.packageManager) != null
    }

    /**
     * Linear search of the current components that returns the first match. It returns null when
     * no component has the id, for example when the components changed after the launch.
     */
    private fun getComponentBySectionFieldId(sectionFieldId: Long): TTComponent? {
        for (component in TaskExecutionManager.getInstance().currentComponents) {
            if (component.sectionField.id == sectionFieldId) {
                return component
            }
        }

        return null
    }

    fun launchEmbeddedBarcodeScanner(sectionFieldId: Long, scanOptions: ScanOptions) {
        this.sectionFieldIdOpenEmbeddedBarcodeScannerLauncherOwner = sectionFieldId
        openEmbeddedBarcodeScannerLauncher.launch(scanOptions)
    }

    fun launchMediaPickerImageLauncher(sectionFieldId: Long) {
        this.sectionFieldIdOpenMediaPickerLauncherOwner = sectionFieldId

        try {
            // Launch the photo picker and let the user choose only images.
            openMediaPickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
            )
        } catch (e: ActivityNotFoundException) {
            try {
                openMediaPickerFallbackLauncher.launch("image/*")
            } catch (ex: ActivityNotFoundException) {
                showGalleryNotAvailableMessage()
            }
        }
    }

    /**
     * Video picking has no GetContent fallback, so a missing picker leads straight to the message.
     */
    fun launchMediaPickerVideoLauncher(sectionFieldId: Long) {
        this.sectionFieldIdOpenMediaPickerLauncherOwner = sectionFieldId

        try {
            // Launch the photo picker and let the user choose only videos.
            openMediaPickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
            )
        } catch (e: ActivityNotFoundException) {
            showGalleryNotAvailableMessage()
        }
    }

    private fun showGalleryNotAvailableMessage() {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(
            this,
            "",
            getString(R.string.galleryNotAvailableMessage),
            null,
            false,
            null
        )
    }

    fun launchMapViewLauncher(sectionFieldId: Long, mapViewIntent: Intent) {
        this.sectionFieldIdOpenMapViewLauncher = sectionFieldId
        this.openMapViewLauncher.launch(mapViewIntent)
    }

    fun launchOpenCameraOverlayLauncher(sectionFieldId: Long, photoURI: Intent) {
        this.sectionFieldIdOpenCameraOverlayLauncherOwner = sectionFieldId
        this.openCameraOverlayLauncher.launch(photoURI)
    }

    /**
     * Setup is delegated to refresh, which onNewIntent also calls, so the screen is built the same
     * way in both cases.
     */
    public override fun onCreateBusiness(savedInstanceState: Bundle?) {
        refresh(intent)
    }

    private fun refresh(intent: Intent) {
        audioPlayerAndRecorderService = AudioPlayerAndRecorderService(getActivity())
        imageService = ImageService(this)
        // The previous page's full-screen web view is torn down and its audio players are stopped
        // before the lists are replaced below. On the first call the audio list is still null.
        stopFullScreenWebView()
        audioPlayerAndRecorderService!!.stopAllCurrentAudioSectionFieldPlayers(
            audioComponentsToBeStopped
        )
        hasOnlyOneMultimediaURLFieldOpenInAppOnPage = intent.getBooleanExtra(
            ID_EXTRA_HAS_ONLY_ONE_MULTIMEDIA_URL_FIELD_OPEN_IN_APP_ON_PAGE, false
        )
        mustOpenMultimediaURLFieldAsStaticHtml = intent.getBooleanExtra(
            ID_EXTRA_MUST_OPEN_MULTIMEDIA_URL_FIELD_AS_STATIC_HTML, false
        )
        hasPreviousPage = intent.getBooleanExtra(ID_EXTRA_HAS_PREVIOUS_PAGE, false)
        hasNextPage = intent.getBooleanExtra(ID_EXTRA_HAS_NEXT_PAGE, false)
        hasPreviousItem = intent.getBooleanExtra(ID_EXTRA_HAS_PREVIOUS_ITEM, false)
        hasNextItem = intent.getBooleanExtra(ID_EXTRA_HAS_NEXT_ITEM, false)
        currentPage = intent.getIntExtra(ID_EXTRA_CURRENT_PAGE, 0)
        mustBackToSectionsAndConference = intent.getBooleanExtra(
            ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE,
            false
        )
        // Consultation flags decide which buttons show and how the back and change-item actions
        // behave.
        isConsultationSection = TaskExecutionManager.getInstance().currentSection.isConsultationSection()
        isConsultationActivity = TaskExecutionManager.getInstance().currentActivityTask.isConsultation()
        audioComponentsToBeStopped = ArrayList()
        mediaComponents = ArrayList()
        // The layout must be set before the findViewById calls below, because views missing from
        // the chosen layout are returned as null.
        setUpContentView()
        webViewFullScreen = findViewById(R.id.webViewFullScreen)
        loadingUrlTextView = findViewById(R.id.loadingUrlTextView)
        downloadingUrlProgressBar = findViewById(R.id.downloadingUrlProgressBar)
        // The progress bar exists only in the web view layout, hence the null check. It is tinted
        // with the theme's components primary colour.
        if (downloadingUrlProgressBar != null) {
            downloadingUrlProgressBar!!.indeterminateDrawable.setColorFilter(
                customThemeService.customTheme.componentsPrimaryColor, PorterDuff.Mode.SRC_IN
            )
        }
        multimediaImageViewFullScreen = findViewById(R.id.multimediaImageViewFullScreen)
        multimediaImageProgressBarFullScreen = findViewById(R.id.multimediaImageProgressBarFullScreen)
        multimediaImageRetryFullScreen = findViewById(R.id.multimediaImageRetryFullScreen)

        fieldsContainer = findViewById(R.id.fieldsContainer)

        activityFieldsBottomBar = findViewById(R.id.activityFieldsBottomBar)
        saveButton = findViewById(R.id.activityFieldsMDSaveButton)
        consultationDoneButton = findViewById(R.id.activityFieldsMDConsultationDoneButton)
        trashCanButton = findViewById(R.id.activityFieldsMDTrashCanButton)
        nextPageButton = findViewById(R.id.activityFieldsMDNextPageButton)
        previousPageButton = findViewById(R.id.activityFieldsMDPreviousPageButton)
        // setUpBackAction must run before setUpFieldsComponents, which hands the media list to the
        // lateinit actionActivityFieldsBack.
        setUpBackAction()
        setUpBottomBarButtons()
        setUpItemHeader()

        // Real-time expression execution is switched off while the component views are created and
        // switched back on right after.
        ExpressionsController.getInstance(this).setDisableRealTimeExecutionExpressions(true)
        setUpFieldsComponents()
        ExpressionsController.getInstance(this).setDisableRealTimeExecutionExpressions(false)
    }

    /**
     * The back action is told it is on the first page when there is no previous page, and it also
     * receives the consultation flags and the page index.
     */
    private fun setUpBackAction() {
        actionActivityFieldsBack = ActionActivityFieldsBack(
            getActivity(),
            !hasPreviousPage,
            isConsultationSection,
            isConsultationActivity,
            currentPage
        )
        actionActivityFieldsBack.setMustBackToSectionsAndConference(mustBackToSectionsAndConference)
        setActionBarBackButton(
            HeaderService(this).titleForMaterialItemsAndFieldsScreen,
            actionActivityFieldsBack
        )
    }

    /**
     * Chooses one of three layouts. Both full-screen layouts read the first current component, so
     * the component list must not be empty when the flag is set. The web view layout is used when
     * full-screen mode is allowed and the field is not a multimedia image, and every other
     * single-field case gets the image layout.
     */
    private fun setUpContentView() {
        if (hasOnlyOneMultimediaURLFieldOpenInAppOnPage) {
            val component =
                TaskExecutionManager.getInstance().currentComponents[0] as TTComponent?
            if (mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() && !component!!.isMultimediaImage) {
                setContentView(R.layout.activity_fields_webview_full_screen)
            } else {
                setContentView(R.layout.activity_fields_image_full_screen)
            }
        } else {
            setContentView(R.layout.activity_fields_md)
        }
    }

    /**
     * A new action is built on each access. The only difference between the previous and next
     * getters is the -1 and 1 passed as the third argument.
     */
    val actionGoToPreviousItem: ActionActivityFieldsChangeItem
        get() = ActionActivityFieldsChangeItem(
            getActivity(),
            currentPage,
            -1,
            isConsultationSection,
            !hasNextPage
        )

    val actionGoToNextItem: ActionActivityFieldsChangeItem
        get() = ActionActivityFieldsChangeItem(
            getActivity(),
            currentPage,
            1,
            isConsultationSection,
            !hasNextPage
        )

    /**
     * A view can have only one parent, and addView throws IllegalStateException when it already
     * has one, so the view is detached first. A null view or one without a parent is returned as
     * is, and a removal failure is logged with the view still returned.
     */
    private fun getViewWithoutParent(viewWithParent: View?): View? {
        if (viewWithParent == null) return viewWithParent

        if (viewWithParent.parent == null) return viewWithParent

        try {
            val viewParent = viewWithParent.parent as ViewGroup
            viewParent.removeView(viewWithParent)
        } catch (ex: Exception) {
            Log.e("FieldsScreen", ex.toString())
        }

        return viewWithParent
    }

    /**
     * Full-screen web view mode needs the intent flag set and the feature toggle not disabling
     * full-screen multimedia URL fields.
     */
    private fun mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage(): Boolean {
        return hasOnlyOneMultimediaURLFieldOpenInAppOnPage && !featureToggleService.featureToggle.isDisableMultimediaUrlSectionFieldAsFullScreenMode
    }

    private fun setUpFieldsComponents() {
        if (hasOnlyOneMultimediaURLFieldOpenInAppOnPage) {
            val component =
                TaskExecutionManager.getInstance().currentComponents[0] as TTComponent?
            if (mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() && !component!!.isMultimediaImage) {
                // In static mode the answer is the HTML itself, otherwise it is the URL to load.
                val url = component.answer
                val umov = UMovUtils(this)
                umov.addSettingsOnWebView(
                    webViewFullScreen, FullScreenWebViewClient(),
                    WebChromeClient(), false
                )
                if (mustOpenMultimediaURLFieldAsStaticHtml) {
                    // The HTML string is passed as is, so '#' and '%' need no percent-encoding.
                    webViewFullScreen!!.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
                } else {
                    webViewFullScreen!!.loadUrl(url)
                }
            } else if (component!!.isMultimediaImage) {
                initViewFromMultimediaImageFullScreenMode(component)
            }
            return
        }

        // Old views are removed first because refresh can run again on the same activity through
        // onNewIntent.
        val activityFieldsComponentsLayout: LinearLayout = this.findViewById(R.id.activity_fields_components)
        activityFieldsComponentsLayout.removeAllViews()
        val section = TaskExecutionManager.getInstance().currentSection
        var hasRequestedFocus = false
        var hasAudioComponent = false
        for (component in TaskExecutionManager.getInstance().currentComponents) {
            var requestFocusToField = false
            // Only the first shown component that qualifies gets focus. Once hasRequestedFocus
            // turns true, no later component is asked.
            if (component.mustShow() && section.isFocusOnFirstEditableField && !hasRequestedFocus) {
                requestFocusToField = mustRequestFocusForComponent(component)
                hasRequestedFocus = requestFocusToField
            }

            // For a restored activity, value-change notifications are turned off before createView
            // and back on at the end of the same iteration.
            if (super.isActivityRestored()) {
                component.turnOffMustExecuteNotifyValueChanged()
            }

            // Every component's view is added, and those failing mustShow are set to GONE instead
            // of being left out.
            val componentView = getViewWithoutParent(component.createView(getActivity(), requestFocusToField))
            if (component.mustShow()) {
                componentView!!.visibility = View.VISIBLE
            } else {
                componentView!!.visibility = View.GONE
            }
            activityFieldsComponentsLayout.addView(getViewWithoutParent(componentView))

            // Collect media components to be handed to the back, previous page and trash actions
            if (component.isMediaType) {
                mediaComponents!!.add(component)
                if (component.sectionField.fieldType == "AR") {
                    audioComponentsToBeStopped!!.add(component)
                    hasAudioComponent = true
                }
            }
            if (super.isActivityRestored()) {
                component.turnOnMustExecuteNotifyValueChanged()
            }
        }
        actionActivityFieldsBack.setMediaComponents(mediaComponents)
        // Any AR field locks the screen to portrait. Without one the orientation is released,
        // which undoes a lock left from an earlier page because refresh can rerun.
        if (hasAudioComponent) {
            lockPortraitOrientation()
        } else {
            unlockViewOrientation()
        }

        // When the section does not focus its first editable field, a dummy focusable view takes
        // the focus so that no field starts with it.
        if (!section.isFocusOnFirstEditableField) {
            fieldsContainer!!.findViewById<View>(R.id.activity_fields_dummy_focusable_space).requestFocus()
        }
    }

    /**
     * The header is filled only for an item other than the system default item. The arrows are
     * hidden when the section forbids alternating items or was opened from a section field. When
     * neither applies, they are hidden if there is no neighbouring item and otherwise wired up
     * individually.
     */
    private fun setUpItemHeader() {
        if (hasOnlyOneMultimediaURLFieldOpenInAppOnPage) return

        val item = TaskExecutionManager.getInstance().currentItem
        if (mustShowItemOnHeader(item)) {
            val itemDescriptionTextView: TextView =
                fieldsContainer!!.findViewById(R.id.fields_fragment_item_header_item_description)
            itemDescriptionTextView.text = item.description

            initGroupAndSubgroupHeader(fieldsContainer!!)
            initItemHeaderIcon(fieldsContainer!!, item)

            // Set up additional info to the corresponding item
            val additionalInfoTexView =
                fieldsContainer!!.findViewById<TextView>(R.id.additionalItemInfo)
            if (TextUtils.isEmpty(item.additionalInfo)) {
                additionalInfoTexView.visibility = View.GONE
            } else {
                additionalInfoTexView.visibility = View.VISIBLE
                additionalInfoTexView.text = item.additionalInfo
            }
            val priorItem =
                fieldsContainer!!.findViewById<ImageView>(R.id.fields_fragment_prior_item)
            val nextItem =
                fieldsContainer!!.findViewById<ImageView>(R.id.fields_fragment_next_item)

            if (!TaskExecutionManager.getInstance().currentSection.isCanAlternateItemsOnFieldsScreen) {
                hidePriorAndNextItemIfHasOnlyOneItem(priorItem, nextItem)
                return
            }

            if (TaskExecutionManager.getInstance().currentSectionOpennedBySectionFieldType()) {
                hidePriorAndNextItemIfHasOnlyOneItem(priorItem, nextItem)
                return
            }

            if (!disablePriorAndNextItemIfHasOnlyOneItem(priorItem, nextItem)) {
                initPriorItem(priorItem)
                initNextItem(nextItem)
            }
        } else {
            val itemHeader = fieldsContainer!!.findViewById<View>(R.id.fields_fragment_item_header)
            // hide the whole item information header
            itemHeader.visibility = View.GONE
        }
    }

    /**
     * UMovReader components take the value directly. Every other component gets it as its answer,
     * then the after-read validation expressions decide whether to keep it, show a message or move
     * forward.
     */
    private fun barcodeOrNFCFlow(component: TTComponent, barcodeOrNFCValue: String) {
        try {
            if (component is UMovReader) {
                component.putValueFromExternalSource(barcodeOrNFCValue)
                return
            }
            // The previous answer is kept so that flow 3 can restore it.
            val previousValue = component.answer
            // The new value is stored with the barcode-source flag before the validation
            // expressions run, so they evaluate it.
            component.setValueFromBarcodeReader(true)
            component.answer = barcodeOrNFCValue
            val flowType = ExpressionsController.getInstance(getActivity())
                .executeAfterReadBarCodeValidationExpressions(
                    component.sectionField.id,
                    TaskExecutionManager.getInstance()
                )
            // Flow 3 rolls back to the previous answer and shows the message. Flow 2 keeps the new
            // value and only shows the message, flow 1 may move forward, and any other value does
            // nothing more.
            if (flowType.flow.toInt() == 3) {
                component.setValueFromBarcodeReader(true)
                component.answer = previousValue
            }

            if (flowType.flow.toInt() == 3
                || flowType.flow.toInt() == 2
            ) {
                if (flowType.isShowMessageAsToast) {
                    showAsToastMessage(flowType.message)
                } else {
                    MaterialDesignShowMessageService.getInstance().showSimpleMessage(
                        this,
                        "",
                        flowType.message,
                        null,
                        false,
                        null
                    )
                }
            }
            // Go forward automatically after reading a barcode
            if (flowType.flow.toInt() == 1) {
                if (component.sectionField.isMustGoFowardOnFieldsScreenAfterToReceiveAnswer()
                    || featureToggleService.featureToggle.isEnableAutomaticFowardAfterBarcodeReader()
                ) {
                    goFowardAutomatically()
                }
            }
        } catch (e: FieldManipulationException) {
            if (e.getErrorId() == 3) {
                super.createSnackBar(getString(R.string.fieldValueGreaterThanMaximumError), Snackbar.LENGTH_SHORT)
                    .show()
            } else if (e.getErrorId() == 4) {
                super.createSnackBar(getString(R.string.fieldValueLessThanMinimumError), Snackbar.LENGTH_SHORT)
                    .show()
            }
            e.printStackTrace()
        }
    }

    private fun showAsToastMessage(message: String) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Simulates a tap so the button's own click handler runs: next page when one exists, otherwise
     * save.
     */
    fun goFowardAutomatically() {
        if (hasNextPage) {
            nextPageButton!!.performClick()
        } else {
            saveButton!!.performClick()
        }
    }

    /**
     * Only editable fields qualify. A null subType becomes an empty string so that the type check
     * can compare it safely.
     */
    private fun mustRequestFocusForComponent(component: TTComponent): Boolean {
        if (component.sectionField.isEditable) {
            val fieldType = component.sectionField.fieldType
            val subType = if (component.sectionField.subType == null) "" else component.sectionField.subType

            return isEditableFieldType(fieldType, subType)
        }

        return false
    }

    /**
     * && binds tighter than ||, so the subtype test applies only to M. For example, T with any
     * subtype gives true, M with subtype x gives true, and M with an empty subtype gives false.
     */
    private fun isEditableFieldType(fieldType: String, subType: String): Boolean {

        return fieldType == "B"
                || fieldType == "D"
                || fieldType == "L"
                || fieldType == "A"
                || fieldType == "N"
                || fieldType == "T"
                || fieldType == "M"
                        && (subType.equals("U", ignoreCase = true)
                        || subType.equals(
                    "X",
                    ignoreCase = true
                ))
    }

    /**
     * Hides both arrows without checking how many items exist, and the callers decide when this
     * applies.
     */
    private fun hidePriorAndNextItemIfHasOnlyOneItem(
        priorItem: ImageView, nextItem: ImageView
    ) {
        priorItem.visibility = View.GONE
        nextItem.visibility = View.GONE
    }

    /**
     * Returns true after hiding both arrows when there is neither a previous nor a next item.
     * Otherwise it shows both and returns false, so the caller wires up their clicks.
     */
    private fun disablePriorAndNextItemIfHasOnlyOneItem(
        priorItem: ImageView, nextItem: ImageView
    ): Boolean {
        if (!hasPreviousItem && !hasNextItem) {
            priorItem.visibility = View.GONE
            nextItem.visibility = View.GONE
            return true
        }
        priorItem.visibility = View.VISIBLE
        nextItem.visibility = View.VISIBLE
        return false
    }

    /**
     * The system default item gets no header, and full-screen mode never shows one either.
     */
    private fun mustShowItemOnHeader(item: Item): Boolean {
        return item.id != systemParametersService.systemParameters.defaultItemId
                && !hasOnlyOneMultimediaURLFieldOpenInAppOnPage
    }

    /**
     * An alpha of 255 draws the arrow fully opaque with a click handler. An alpha of 126 dims it
     * to about half and removes the handler.
     */
    private fun initPriorItem(priorItemImageView: ImageView) {
        if (hasPreviousItem) {
            priorItemImageView.imageAlpha = 255
            priorItemImageView.setOnClickListener(actionGoToPreviousItem)
        } else {
            priorItemImageView.imageAlpha = 126
            priorItemImageView.setOnClickListener(null)
        }
    }

    private fun initNextItem(nextItemImageView: ImageView) {
        if (hasNextItem) {
            nextItemImageView.imageAlpha = 255
            nextItemImageView.setOnClickListener(actionGoToNextItem)
        } else {
            nextItemImageView.imageAlpha = 126
            nextItemImageView.setOnClickListener(null)
        }
    }

    /**
     * Records that the user moved the page manually before the next-page action runs.
     */
    fun onNextPageButton(v: View?) {
        FieldsPagesManager.getInstance().setManualPageFeedOccurredOrMediaDeleted(true)
        val next = ActionActivityFieldsNextPage(getActivity(), currentPage, true)
        next.setMustBackToSectionsAndConference(mustBackToSectionsAndConference)
        next.execute()
    }

    /**
     * Gets the same media list as the back and cancel actions, along with the return-to-sections
     * flag.
     */
    fun onPreviousPageButton(v: View?) {
        val previous = ActionActivityFieldsBackToPreviousPage(getActivity(), currentPage)
        previous.setMustBackToSectionsAndConference(mustBackToSectionsAndConference)
        previous.setMediaComponents(mediaComponents)
        previous.execute()
    }

    fun onSaveButton(v: View?) {
        val save = ActionActivityFieldsSave(getActivity(), currentPage, true)
        save.setMustBackToSectionsAndConference(mustBackToSectionsAndConference)
        save.execute()
    }

    /**
     * Cancels the current item of the current section. The value 2 is passed to ActionCancelItem
     * as is.
     */
    fun onTrashCanButton(v: View?) {
        val cancel = ActionCancelItem(
            getActivity(), TaskExecutionManager.getInstance().currentItem,
            2,
            TaskExecutionManager.getInstance().currentSection
        )
        cancel.setMustBackToSectionsAndConference(mustBackToSectionsAndConference)
        cancel.setMediaComponents(mediaComponents)
        cancel.execute()
    }

    fun onConsultationDoneButton(v: View?) {
        val consultationDone = ActionActivityFieldsConsultationDone(
            getActivity(), TaskExecutionManager.getInstance().currentItem
        )
        consultationDone.execute()
    }

    /**
     * Audio playback stops and the full-screen web view is torn down whenever the screen stops
     * being visible.
     */
    public override fun onStop() {
        super.onStop()
        if (audioPlayerAndRecorderService != null) {
            audioPlayerAndRecorderService!!.stopAllCurrentAudioSectionFieldPlayers(
                audioComponentsToBeStopped
            )
        }

        stopFullScreenWebView()
    }

    /**
     * onStop nulled the web view. Finding it again succeeds only in the web view layout, and then
     * setUpFieldsComponents loads the page again.
     */
    override fun onRestart() {
        super.onRestart()
        if (webViewFullScreen == null) {
            webViewFullScreen = findViewById(R.id.webViewFullScreen)
            if (webViewFullScreen != null) {
                setUpFieldsComponents()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_fields_md, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The chat item is shown with a themed title and icon only when the base class asks for
        // it, and is hidden otherwise.
        if (super.mustShowChatButtonAsMenuItem()) {
            menu.findItem(R.id.menu_activity_fields_md_chat).setVisible(true)
            menu.findItem(R.id.menu_activity_fields_md_chat).setTitle(
                customThemeService.getTextWithThemePrimaryColor(
                    LanguageService.getValue(
                        this,
                        resources.getString(R.string.chat)
                    )
                )
            )
            menu.findItem(R.id.menu_activity_fields_md_chat).setIcon(
                customThemeService.getDrawableIdByButtonsIconsGroup(getChatIconStyle())
            )
        } else {
            menu.findItem(R.id.menu_activity_fields_md_chat).setVisible(false)
        }

        // Finalize shows only when the activity is not a consultation, the feature toggle is on,
        // neither the item list nor the section list is in use, and there is no next page. For
        // example, the last page of a non-consultation activity without lists shows it.
        if (isConsultationActivity) {
            menu.findItem(R.id.menu_activity_fields_md_finalize_activity).setVisible(false)
        } else if (featureToggleService.featureToggle.isEnableFinalizeActivityTaskOnFieldsScreenMenuItem()) {
            // hide finalize menu item when using item list, section list or when there is a next page
            if (!isConsultationActivity) {
                val finalizeActivityMenuItem: MenuItem =
                    menu.findItem(R.id.menu_activity_fields_md_finalize_activity)
                if (TaskExecutionManager.getInstance().isUsingItemList || TaskExecutionManager.getInstance().isUsingSectionList
                    || hasNextPage
                ) {
                    finalizeActivityMenuItem.setVisible(false)
                } else {
                    finalizeActivityMenuItem.setTitle(
                        customThemeService.getTextWithThemePrimaryColor(
                            LanguageService.getValue(
                                this,
                                "general.finalizeActivity"
                            )
                        )
                    )
                    finalizeActivityMenuItem.setIcon(
                        customThemeService.getDrawableIdByButtonsIconsGroup("icon_check")
                    )
                }
            }
        } else {
            menu.findItem(R.id.menu_activity_fields_md_finalize_activity).setVisible(false)
        }
        return true
    }

    /**
     * The superclass handles the item first, and this method always reports the item as consumed.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        super.onOptionsItemSelected(menuItem)
        if (menuItem.itemId == R.id.menu_activity_fields_md_finalize_activity) {
            // Finalize is told whether this is the first page and the last page.
            val finalizeActivity = ActionActivityFieldsFinalizeActivity(
                getActivity(), currentPage,
                !hasPreviousPage, !hasNextPage
            )
            finalizeActivity.execute()
        } else if (menuItem.itemId == R.id.menu_activity_fields_md_chat) {
            super.openChat()
        }
        return true
    }

    /**
     * The permission request index is matched against each component's orderIndex. The result is
     * null when no component has that index.
     */
    override fun getComponentRunnableToExecuteAfterAllowAndroidPermission(orderIndex: Int): Runnable? {
        for (component in TaskExecutionManager.getInstance().currentComponents) {
            if (component.sectionField.orderIndex == orderIndex) {
                return component.componentRunnableToExecuteAfterAllowAndroidPermission
            }
        }

        return null
    }

    public override fun onResume() {
        super.onResume()

        // Skipped entirely when the app is about to restart.
        if (!super.isAppWillBeRestarted()) {
            if (TaskExecutionManager.getInstance().currentSection != null) {
                TaskExecutionManager.getInstance().currentSection.setShowSomeFieldsPage(true)
            }

            if (featureToggleService.featureToggle.isEnableForceDismissDialogFromActionShowFieldsOnFieldsScreen()) {
                dismissActionShowFieldsDialogIfItStillShowing()
            }
        }
    }

    /**
     * The stored dialog reference is cleared whether or not the dialog was still showing.
     */
    private fun dismissActionShowFieldsDialogIfItStillShowing() {
        val dialog = TaskExecutionManager.getInstance().actionShowFieldsDialog

        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        TaskExecutionManager.getInstance().actionShowFieldsDialog = null
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces getIntent, so later reads such as the gallery id in pictureFlow
        // see its extras. The shared drawn image is discarded before the screen is rebuilt.
        this.intent = intent
        tempImageDrawnOnImageField = null
        refresh(intent)
    }

    /**
     * Builds the header text from the master group and the item group. For example, master A with
     * group B gives "A > B", group B alone gives "B", and neither gives null.
     */
    private fun getGroupAndSubgroupHeaderText(
        currentMasterGroup: MasterGroup?,
        currentItemGroup: ItemGroup?
    ): String? {
        if (currentMasterGroup == null && currentItemGroup == null) return null
        if (currentMasterGroup == null && currentItemGroup != null) return currentItemGroup.description
        if (currentMasterGroup != null && currentItemGroup == null) return currentMasterGroup.description
        return currentMasterGroup!!.description +
                " > " +
                currentItemGroup!!.description
    }

    /**
     * The master group is used only while the master group list is in use, and the item group only
     * while the group list is. A null text hides the view.
     */
    private fun initGroupAndSubgroupHeader(fieldsFragmentView: View) {
        val mustShowMasterGroupDescription =
            TaskExecutionManager.getInstance().isUsingMasterGroupList
        val mustShowGroupDescription = TaskExecutionManager.getInstance().isUsingGroupList
        val currentMasterGroup = TaskExecutionManager.getInstance().currentMasterGroup
        val currentItemGroup = TaskExecutionManager.getInstance().currentItemGroup
        var masterAndGroup: MasterGroup? = null
        var subgroup: ItemGroup? = null
        if (mustShowMasterGroupDescription) {
            masterAndGroup = currentMasterGroup
        }
        if (mustShowGroupDescription) {
            subgroup = currentItemGroup
        }
        val groupAndSubgroupHeaderText =
            getGroupAndSubgroupHeaderText(
                masterAndGroup, subgroup
            )
        val groupAndSubgroupHeaderTextView: TextView =
            fieldsFragmentView.findViewById(R.id.fields_fragment_item_header_group_and_subgroup)
        if (groupAndSubgroupHeaderText == null) {
            groupAndSubgroupHeaderTextView.visibility = View.GONE
        } else {
            groupAndSubgroupHeaderTextView.text = groupAndSubgroupHeaderText
        }
    }

    /**
     * Loads the item's icon URL into the header, with the system's default item image URL as the
     * fallback.
     */
    private fun initItemHeaderIcon(fieldsFragmentView: View, item: Item) {
        val checkService = MultimediaLinksService(getActivity())
        val multimidiaIcon = SystemParametersService(getActivity()).systemParameters.urlItemImageDefault
        val itemHeaderIconImageView: ImageView =
            fieldsFragmentView.findViewById(R.id.fields_fragment_item_header_item_icon)
        checkService.setImageByUrlOrDefaultImage(
            multimidiaIcon,
            item.urlIconDownload,
            itemHeaderIconImageView,
            false,
            0,
            0,
            0
        )
    }

    private fun setUpBottomBarButtons() {
        // The bottom bar is hidden only for a full-screen web view page that is also the only
        // page.
        if (mustShowOnlyOneMultimediaURLFieldOpenInAppOnPage() && !hasPreviousPage && !hasNextPage) {
            activityFieldsBottomBar!!.visibility = View.GONE
        } else {
            activityFieldsBottomBar!!.visibility = View.VISIBLE
            setUpNextAndPreviousPageButtons()
            setUpSaveButton()
            setUpTrashCanButton()
        }
    }

    /**
     * With a next page, the next button replaces consultation-done. On the last page,
     * consultation-done shows only for consultation sections.
     */
    private fun setUpNextAndPreviousPageButtons() {
        if (hasNextPage) {
            consultationDoneButton!!.visibility = View.GONE
            nextPageButton!!.visibility = View.VISIBLE
            nextPageButton!!.text = LanguageService.getValue(this, "activity.fields.next")
        } else {
            consultationDoneButton!!.visibility =
                if (isConsultationSection) View.VISIBLE else View.GONE
            consultationDoneButton!!.text = LanguageService.getValue(this, "general.ok")
            nextPageButton!!.visibility = View.GONE
        }
        if (hasPreviousPage) {
            previousPageButton!!.visibility = View.VISIBLE
        } else {
            previousPageButton!!.visibility = View.GONE
        }
    }

    private fun setUpSaveButton() {
        // Save appears only on the last page of a non-consultation section.
        if (hasNextPage || isConsultationSection) {
            saveButton!!.visibility = View.GONE
        } else {
            saveButton!!.visibility = View.VISIBLE
            saveButton!!.text = LanguageService.getValue(this, "activity.fields.save")
        }
    }

    private fun setUpTrashCanButton() {
        // Despite its name, the variable holds whether edited fields may be cleared. The trash
        // icon also needs the hide-trash toggle to be off.
        val fieldService = FieldService(this)
        val sectionObsoleteException =
            fieldService.mustShowButtonToClearEditedFields(TaskExecutionManager.getInstance())

        if (sectionObsoleteException && !featureToggleService.featureToggle.isHideTrashIconFromFieldsScreen()) {
            trashCanButton!!.visibility = View.VISIBLE
        } else {
            trashCanButton!!.visibility = View.GONE
        }
    }

    /**
     * Handles results sent to the activity's own onActivityResult. A crop result is handled first.
     * Then the component whose orderIndex equals the request code is dispatched by the photo
     * editor extra and by field type. A cancelled photo editor clears the answer of the matching
     * draw or signature field.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            var hasOpenedTuCamCropEditorApp = false
            // The crop result updates the remembered image field and deletes the temporary crop
            // file.
            if (requestCode == UCrop.REQUEST_CROP && cropImageComponent != null) {
                (cropImageComponent as TTImage?)!!.updatePhotoButton()
                imageService.cropImageTempFile.delete()
                hasOpenedTuCamCropEditorApp = true
            }
            val componentList = TaskExecutionManager.getInstance().currentComponents
            for (component in componentList) {
                // The request code is matched against orderIndex, and the first matching component
                // handles the result before returning.
                if (component.sectionField.orderIndex == requestCode) {
                    // A photo editor result records whether something was drawn, refreshes the
                    // photo button and backs up the answer's picture to the public gallery.
                    if (intent != null && intent.hasExtra("RESULT_FROM_PHOTO_EDITOR")) {
                        (component as TTImage).setAlreadyHaveSomethingDrawn(
                            intent.getBooleanExtra(
                                "RESULT_FROM_PHOTO_EDITOR",
                                false
                            )
                        )
                        component.updatePhotoButton()
                        val backupImageInBackground = BackupPhotosInPublicDirectoryService(this)
                        backupImageInBackground.doBackupPictureAndShowOnGallery(component.answer)
                        return
                    } else if (component.sectionField.fieldType == "I") {
                        if (hasOpenedTuCamCropEditorApp) {
                            continue
                        }
                        pictureFlow(component, intent, null)
                        return
                    } else if (component.sectionField.fieldType == "DC") {
                        // DC fields get the picked document from the intent data, and a failed
                        // status shows its message.
                        val documentService = DocumentService(this)
                        val status = documentService.onPickUpDocument(
                            contentResolver, intent!!.data, (component as TTDocument?)!!
                        )
                        if (!status.isOk()) {
                            MaterialDesignShowMessageService.getInstance().showSimpleMessage(
                                this,
                                "",
                                status.message,
                                null,
                                false,
                                null
                            )
                        }
                        return
                    } else if (component.sectionField.fieldType == "R") {
                        // R fields receive the address serialized in the result intent.
                        val address = intent!!.getSerializableExtra(
                            "UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD"
                        ) as UMovAddress?
                        (component as TTAddress).setAddress(address)
                        return
                    } else if (component.sectionField.fieldType == "VD") {
                        MediaHistoricalService(this).onVideoPickedFromGallery(this, intent!!.data, component as TTVideoRecorder)
                        return
                    }
                    // Every remaining field type takes the value as barcode or NFC input.
                    try {
                        barcodeOrNFCFlow(
                            component,
                            getValueFromIntent(
                                component,
                                intent
                            )
                        )
                    } catch (e: FieldManipulationException) {
                        e.printStackTrace()
                    }
                    return
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Reset the answer of draw and signature fields when the photo editor returns cancelled
            if (intent != null && intent.hasExtra("RESULT_FROM_PHOTO_EDITOR")) {
                for (component in TaskExecutionManager.getInstance().currentComponents) {
                    if (component.sectionField.isInputMethodWithDraw() || component.sectionField.isInputMethodWithSignature()) {
                        if (component.sectionField.orderIndex == requestCode) {
                            val image = (component as TTImage)
                            try {
                                image.answer = ""
                                image.updatePhotoButton()
                            } catch (e: FieldManipulationException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getValueFromIntent(component: TTComponent, intent: Intent?): String {
        // Input method 4 reads the value kept on the application, not the Intent. The value is
        // cleared after use so it is consumed only once. A value failing the numeric check is
        // passed on as FieldManipulationException; any other failure yields "".
        if (component.sectionField.inputMethod == 4) {
            try {
                val app = (getActivity() as ActivityFields).uMovApplication
                validateCollectedValueForNumericType(component, app.nfcCollectedValue)
                val nfcCollectedValue = app.nfcCollectedValue
                app.nfcCollectedValue = null
                return nfcCollectedValue
            } catch (ex: FieldManipulationException) {
                throw ex
            } catch (ex: Exception) {
                ex.printStackTrace()
                return ""
            }
        }
        // Outside input method 4, the value comes from the scan result extras, which requires a
        // non-null intent.
        return getBarcodeResponse(component, intent!!)
    }

    /**
     * Only N fields are checked. For example, "12.5" passes, while "12a" throws
     * FieldManipulationException with id 0.
     */
    @Throws(FieldManipulationException::class)
    private fun validateCollectedValueForNumericType(component: TTComponent, value: String) {
        if (component.sectionField.fieldType == "N") {
            try {
                value.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                Log.e("FieldsScreen", "Value is not a number")
                throw FieldManipulationException(0)
            }
        }
    }

    /**
     * Removes the gallery copy of the last photo, stores the image as the field answer, and then
     * opens at most one editor.
     */
    private fun pictureFlow(cropImageComponent: TTComponent, intent: Intent?, uri: Uri?) {
        val component = cropImageComponent as TTImage
        // The gallery id comes from the current intent and is 0 when absent. Whether the image
        // came from an external camera is passed along with it.
        imageService.deletePhotoTakenFromMediaGallery(
            getIntent().getIntExtra(
                ID_EXTRA_LAST_MEDIA_FROM_MEDIA_GALLERY,
                0
            ), contentResolver, component.isImageFromExternalCamera
        )
        imageService.setImageAsFieldAnswer(
            this, component, intent,
            tempImageDrawnOnImageField, uri, contentResolver
        )
        // The photo editor opens for fields with edit-photo, draw or signature input. Otherwise
        // the crop editor opens when cropping is allowed.
        if (cropImageComponent.getSectionField().isHasEditPhoto()) {
            imageService.showPhotoEditor(this, cropImageComponent)
        } else if (cropImageComponent.getSectionField().isInputMethodWithDraw() || cropImageComponent.getSectionField()
                .isInputMethodWithSignature()
        ) {
            imageService.showPhotoEditor(this, cropImageComponent)
        } else if (cropImageComponent.getSectionField().isAllowCropImage()) {
            // The built-in crop editor is skipped when an external app is used as image cropper
            if (!featureToggleService.featureToggle.isEnableScanAppAsImageCropper() &&
                !featureToggleService.featureToggle.isEnableCameraWithOverlayAsImageCropper()
            ) {
                // Remembered so that onActivityResult can update this field when the crop result
                // comes back.
                this.cropImageComponent = cropImageComponent
                imageService.showCropEditor(this, cropImageComponent)
            }
        }
    }

    private fun getBarcodeResponse(component: TTComponent, intent: Intent): String {
        var contents: String?
        if (component.sectionField.inputMethodWithOnlyQRCode()) {
            if (featureToggleService.featureToggle.isUseQRDroidAppToReadQRCode()) {
                contents = intent.getStringExtra("la.droid.qr.result")
            } else {
                contents = intent.getStringExtra("SCAN_RESULT")
            }
        } else {
            contents = intent.getStringExtra("SCAN_RESULT")
        }

        // Unprintable characters are stripped except enter, tab and return, and then SearchUtils
        // may add a zero to a value that starts with one.
        contents = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(contents)
        contents = SearchUtils.addZeroInAnswerWhenContainsZeroInStartBarcodeRead(this, contents)

        return contents
    }

    fun unlockViewOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun lockPortraitOrientation() {
        // Disable rotation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Only the camera owner id survives a saved state, so the other owner ids start again at 0.
     */
    override fun restoreActivityProperties(activityState: Bundle) {
        sectionFieldIdOpenCameraLauncherOwner = activityState.getLong("sectionFieldIdOpenCameraLauncherOwner")
    }

    override fun saveActivityProperties(outState: Bundle) {
        outState.putLong("sectionFieldIdOpenCameraLauncherOwner", sectionFieldIdOpenCameraLauncherOwner)
    }

    /**
     * The clients are detached and loading is stopped so that no callback touches the views
     * afterwards. The field is nulled so that onRestart finds the web view again.
     */
    private fun stopFullScreenWebView() {
        if (webViewFullScreen != null) {
            webViewFullScreen!!.webViewClient = null
            webViewFullScreen!!.webChromeClient = null
            webViewFullScreen!!.stopLoading()
            webViewFullScreen = null
        }
    }

    /**
     * Hides the web view and shows the loading text while a page loads, and reveals the web view
     * again when loading finishes or fails.
     */
    inner class FullScreenWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            fieldsLoadingProgressBarHide()
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            webViewFullScreen!!.visibility = View.GONE
            downloadingUrlProgressBar!!.visibility = View.VISIBLE
            loadingUrlTextView!!.visibility = View.VISIBLE
            loadingUrlTextView!!.text = view.resources.getString(R.string.loadingUrlTTMultimediaWeb)
            loadingUrlTextView!!.setTextColor(view.resources.getColor(R.color.neutral_color_low_pure))

            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String, failingUrl: String
        ) {
            fieldsLoadingProgressBarHide()
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * In static HTML mode, returning false lets the WebView follow the link by itself.
         * Otherwise the link is loaded into the same view and reported as handled.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (mustOpenMultimediaURLFieldAsStaticHtml) {
                return false
            }
            view.loadUrl(url)
            return true
        }

        /**
         * Shared by the finish and error callbacks, so the web view is revealed even when loading
         * fails.
         */
        private fun fieldsLoadingProgressBarHide() {
            downloadingUrlProgressBar!!.visibility = View.GONE
            loadingUrlTextView!!.visibility = View.GONE
            webViewFullScreen!!.visibility = View.VISIBLE
        }
    }

    /**
     * Wires the full-screen image and its retry view, then starts the download. The loader
     * listener swaps the click handlers as loading starts, succeeds or fails.
     */
    private fun initViewFromMultimediaImageFullScreenMode(component: TTComponent) {
        val checkService = MultimediaLinksService(getActivity())
        val oldUrl = component.answer
        val idMultimedia = checkService.extractMultimediaIdFromUrl(oldUrl)
        val url = component.answer
        val currentActivityTask = TaskExecutionManager.getInstance().currentActivityTask
        val defaultListener: ImageLoaderListener = object : ImageLoaderListener {
            override fun onLoadStarted() {
                multimediaImageViewFullScreen!!.setOnClickListener(null)
                multimediaImageProgressBarFullScreen!!.visibility = View.VISIBLE
                multimediaImageRetryFullScreen!!.visibility = View.GONE
                // Long-click handlers are removed or installed only when the task's
                // isShareDataWithUMovApps is true.
                if (currentActivityTask.isShareDataWithUMovApps()) {
                    multimediaImageViewFullScreen!!.setOnLongClickListener(null)
                }
            }

            override fun onLoadSuccess() {
                multimediaImageViewFullScreen!!.visibility = View.VISIBLE
                multimediaImageViewFullScreen!!.setOnClickListener(
                    onClickInMultimediaImageFullScreen(
                        component,
                        checkService,
                        idMultimedia,
                        url,
                        currentActivityTask,
                        this
                    )
                )
                multimediaImageProgressBarFullScreen!!.visibility = View.GONE
                multimediaImageRetryFullScreen!!.visibility = View.GONE
                if (currentActivityTask.isShareDataWithUMovApps()) {
                    multimediaImageViewFullScreen!!.setOnLongClickListener(
                        onLongClickInMultimediaImageFullScreen(
                            checkService,
                            idMultimedia,
                            url,
                            currentActivityTask,
                            this
                        )
                    )
                }
            }

            override fun onLoadError() {
                multimediaImageViewFullScreen!!.setOnClickListener(null)
                multimediaImageProgressBarFullScreen!!.visibility = View.GONE
                multimediaImageRetryFullScreen!!.visibility = View.VISIBLE
                if (currentActivityTask.isShareDataWithUMovApps()) {
                    multimediaImageViewFullScreen!!.setOnLongClickListener(null)
                }
            }
        }
        // The same listener factories serve both the image and the retry view, and each returned
        // listener checks which view fired.
        multimediaImageViewFullScreen!!.setOnClickListener(
            onClickInMultimediaImageFullScreen(
                component,
                checkService,
                idMultimedia,
                url,
                currentActivityTask,
                defaultListener
            )
        )
        multimediaImageViewFullScreen!!.setOnLongClickListener(
            onLongClickInMultimediaImageFullScreen(
                checkService,
                idMultimedia,
                url,
                currentActivityTask,
                defaultListener
            )
        )
        multimediaImageRetryFullScreen!!.setOnClickListener(
            onClickInMultimediaImageFullScreen(
                component,
                checkService,
                idMultimedia,
                url,
                currentActivityTask,
                defaultListener
            )
        )
        multimediaImageRetryFullScreen!!.setOnLongClickListener(
            onLongClickInMultimediaImageFullScreen(
                checkService,
                idMultimedia,
                url,
                currentActivityTask,
                defaultListener
            )
        )
        // Starts the first download once all handlers are in place.
        doImageDownload(
            checkService, url, defaultListener, currentActivityTask
        )
    }

    /**
     * A fresh Picasso callback is built for each download, which also resets the progress and
     * retry views immediately.
     */
    private fun doImageDownload(
        multimediaLinksService: MultimediaLinksService,
        url: String,
        listener: ImageLoaderListener,
        currentActivityTask: ActivityTask
    ) {
        val imageView = multimediaImageViewFullScreen
        multimediaLinksService.setImageByUrlOrDefaultImage(
            null,
            url,
            imageView,
            true,
            listener,
            0,
            0,
            0,
            createPicassoCallback(
                multimediaImageProgressBarFullScreen,
                imageView!!,
                multimediaImageRetryFullScreen,
                null,
                currentActivityTask
            )
        )
    }

    /**
     * A tap on the image opens the media with the field's subType, and a tap on the retry view
     * downloads the image again.
     */
    private fun onClickInMultimediaImageFullScreen(
        component: TTComponent,
        multimediaLinksService: MultimediaLinksService,
        multimediaId: String?,
        url: String,
        activityTask: ActivityTask,
        listener: ImageLoaderListener
    ): View.OnClickListener {
        return View.OnClickListener { view: View? ->
            if (view === multimediaImageViewFullScreen) {
                val activity = getActivity()
                val type = component.sectionField.subType
                val actionShowMedia = ActionShowMedia(activity, multimediaId, url, type)
                actionShowMedia.execute()
            } else if (view === multimediaImageRetryFullScreen) {
                doImageDownload(multimediaLinksService, url, listener, activityTask)
            }
        }
    }

    /**
     * A long press on the image fetches the file and shares it, and on the retry view it downloads
     * again. The listener returns true, so the press is consumed.
     */
    private fun onLongClickInMultimediaImageFullScreen(
        multimediaLinksService: MultimediaLinksService,
        multimediaId: String?,
        url: String,
        activityTask: ActivityTask,
        listener: ImageLoaderListener
    ): View.OnLongClickListener {
        return View.OnLongClickListener { view: View? ->
            if (view === multimediaImageViewFullScreen) {
                val myImage = multimediaLinksService.getFile(multimediaId, true, null)
                ActionGetAndShareMultimediaImage(getActivity(), myImage, multimediaId).execute()
            } else if (view === multimediaImageRetryFullScreen) {
                doImageDownload(multimediaLinksService, url, listener, activityTask)
            }
            true
        }
    }

    /**
     * Puts the views into the loading state at once, with the progress bar tinted in the theme
     * colour, and then returns the callback that will switch them when loading ends.
     */
    private fun createPicassoCallback(
        multimediaImageProgressBar: ProgressBar?,
        multimediaImageView: ImageView,
        multimediaImageRetry: ImageView?,
        multimediaComponent: TTMultiMediaImageNew?,
        currentActivityTask: ActivityTask
    ): Callback {
        multimediaImageView.setOnClickListener(null)
        multimediaImageProgressBar!!.visibility = View.VISIBLE
        multimediaImageRetry!!.visibility = View.GONE
        multimediaImageProgressBar.indeterminateDrawable
            .setColorFilter(
                CustomThemeService(
                    getActivity()
                )
                    .customTheme.componentsPrimaryColor,
                PorterDuff.Mode.SRC_IN
            )
        if (TaskExecutionManager.getInstance()
                .currentActivityTask.isShareDataWithUMovApps()
        ) {
            multimediaImageViewFullScreen!!.setOnLongClickListener(null)
        }

        return MultimediaImageCallback(
            multimediaImageProgressBar,
            multimediaImageView,
            multimediaImageRetry,
            multimediaComponent,
            currentActivityTask
        )
    }
}
