/*
 * Decides how to start photo capture for a form field and mostly records the choice in the action
 * result instead of launching anything itself. doAction first checks the time-stamp camera
 * precondition. With no field it hands back an image-manager capture intent. With a field it
 * prefers the scan app when cropping is allowed and that toggle is on, and otherwise runs
 * openCamera. openCamera checks the CAMERA permission, then either returns an image-manager intent
 * through the result or starts the camera directly through the ActivityFields launchers.
 */
package com.cyvavik.umovandroid.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.imagemanager.ImageManagerFactory;
import com.cyvavik.umovandroid.imagemanager.ImageManagerForExternalCameraApp;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityCameraOverlay;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.io.File;

import androidx.core.content.ContextCompat;

public class ActionOpenCamera extends LinkedAction {

    private static final String SCAN_PACKAGE = "com.scanner.scan";
    private static final String ACTION_FOR_OPEN_SCANNER_APP = "com.scanner.SCAN";
    /**
     * Stays null when the one-argument constructor is used; doAction then takes only the no-field
     * branch, so the helpers that dereference field are not reached.
     */
    private Field field = null;

    public ActionOpenCamera(Activity activity) {
        super(activity, false);
    }

    public ActionOpenCamera(Activity activity, Field field) {
        super(activity, false);
        this.field = field;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {
        //NO OP
    }

    @Override
    public void doAction() {

        // When the precondition fails, only a message is set and nothing is launched or returned
        // as an intent.
        if (timeStampCameraFreeValidation()) {

            if (field == null) {
                openCameraThroughTimeStampCameraFree();
                return;
            } else {

                if (mustOpenCameraThroughScanApp()) {
                    openCameraThroughScanApp();
                    return;
                }

                openCamera();
                return;
            }

        } else {
            getResult().setMessage(getActivity().getString(R.string.timestampCameraFreeNotInstalled));
        }

    }

    /**
     * Returns true whenever the time-stamp camera toggle is off; when it is on, the result depends
     * only on whether that package is installed.
     */
    private boolean timeStampCameraFreeValidation() {
        FeatureToggleService featureToggleService = new FeatureToggleService(getActivity());
        FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

        boolean isTimestampCameraFreeMode = featureToggle.isEnableTimeStampCameraFreeAppAsDefaultCameraApp();

        if (!isTimestampCameraFreeMode) {
            return true;
        } else {
            return UMovUtils.isAppInstalled(getActivity(), "com.jeyluta.timestampcamerafree");
        }
    }

    /**
     * Request code 0 is used because there is no field here; the field paths use the field's order
     * index so the returned photo can be matched to its field.
     */
    private void openCameraThroughTimeStampCameraFree() {
        getResult().setStartActivityForResult(true);
        getResult().setIntent(getImageManagerIntent());
        getResult().setRequestCode(0);
    }

    /**
     * The scan app gets the theme's button and text colours and this app's package name as extras.
     * If the scan app is missing, no activity is started and the next action becomes a download
     * confirmation for it.
     */
    private void openCameraThroughScanApp() {
        if (UMovUtils.isAppInstalled(getActivity(), SCAN_PACKAGE)) {
            getResult().setStartActivityForResult(true);

            CustomThemeService customThemeService = new CustomThemeService(getActivity());
            int buttonColor = customThemeService.getCustomTheme().getComponentsPrimaryColor();
            int textColor = customThemeService.getCustomTheme().getColorByButtonGroup(getActivity());

            //Chama o App de scan
            Intent intent = new Intent();
            intent.setAction(ACTION_FOR_OPEN_SCANNER_APP);
            intent.putExtra("buttonColor", buttonColor);
            intent.putExtra("textColor", textColor);
            intent.putExtra("uMovMeFlavorPackageName", getActivity().getPackageName());
            getResult().setIntent(intent);
            // The order index lets the activity result be routed back to the field that opened the
            // scanner.
            getResult().setRequestCode(field.getOrderIndex());
        } else {
            getResult().setStartActivityForResult(false);
            this.doDownloadScanApp();
        }
    }

    /**
     * Both conditions must hold: the field allows cropping and the scan-app cropper toggle is on.
     */
    private boolean mustOpenCameraThroughScanApp() {
        return field.isAllowCropImage() && new FeatureToggleService(getActivity()).getFeatureToggle().isEnableScanAppAsImageCropper();
    }

    /**
     * The download URL comes from the system parameters and is passed on to
     * ActionConfirmDownloadApk with the SCAN download type.
     */
    private void doDownloadScanApp() {
        SystemParametersService systemParametersService = new SystemParametersService(getActivity());
        String url = systemParametersService.getSystemParameters().getUrlToDownloadScanAPK();
        ActionConfirmDownloadApk actionDownloadApk = new ActionConfirmDownloadApk(getActivity(), url, ApplicationDownloadType.SCAN);
        this.getResult().setNextAction(actionDownloadApk);
    }

    private void openCamera() {

        // A denied permission yields only a message; no request is made here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            getResult().setMessage(getActivity().getString(R.string.cameraNoPermission));
        } else {

            FeatureToggleService featureToggleService = new FeatureToggleService(getActivity());

            FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

            // If any one of these three toggles is on, capture goes through a result intent from
            // the factory and is keyed by the field's order index.
            boolean mustDoCallbackQueue = featureToggle.isEnableOpenCameraThroughStartActivityForResult() ||
                    featureToggle.mustUseEmbeddedCamera() ||
                    featureToggle.isEnableTimeStampCameraFreeAppAsDefaultCameraApp();

            if (mustDoCallbackQueue) {
                getResult().setStartActivityForResult(true);
                getResult().setIntent(getImageManagerIntent());
                getResult().setRequestCode(field.getOrderIndex());
            } else {
                // Direct launch path: the output Uri is built from the external-camera image
                // manager's path. The cast means the hosting activity must be an ActivityFields,
                // and both launchers are keyed by field id rather than order index.
                ImageManager imageManager = new ImageManagerForExternalCameraApp(getActivity());
                UMovUtils uMovUtils = new UMovUtils(getActivity());
                Uri outPutUri = uMovUtils.getUriForFile(getActivity(), new File(imageManager.getImagePath()));
                ActivityFields activityFields = (ActivityFields) getActivity();

                // Cropping allowed plus the overlay toggle sends the Uri to ActivityCameraOverlay
                // as the "image_uri" extra; otherwise the plain camera launcher receives the Uri.
                if (mustOpenCameraThroughCameraWithOverlay()) {
                    Intent intent = new Intent(getActivity(), ActivityCameraOverlay.class);

                    intent.putExtra("image_uri", outPutUri);

                    activityFields.launchOpenCameraOverlayLauncher(field.getId(), intent);

                } else {
                    activityFields.launchOpenCameraLauncher(field.getId(), outPutUri);
                }
            }
        }
    }

    /**
     * The factory picks the concrete ImageManager, so the capture intent depends on that choice
     * and not on this class.
     */
    private Intent getImageManagerIntent() {
        ImageManagerFactory imageManagerFactory = new ImageManagerFactory(getActivity());
        ImageManager imageManager = imageManagerFactory.createImageManager();
        return imageManager.getIntentForPhotoCapture();
    }

    /**
     * Both the field's crop flag and the overlay toggle must be true.
     */
    private boolean mustOpenCameraThroughCameraWithOverlay() {
        return field.isAllowCropImage() && new FeatureToggleService(getActivity()).getFeatureToggle().isEnableCameraWithOverlayAsImageCropper();
    }

}
