package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

public class ActionShowImageOnAndroidImageViewer extends LinkedAction {

    private static final String GOOGLE_PHOTOS_APP_PACKAGE = "com.google.android.apps.photos";
    private final File file;
    private final FeatureToggle featureToggle;

    public ActionShowImageOnAndroidImageViewer(Activity activity, File file) {
        super(activity);
        this.file = file;
        FeatureToggleService featureToggleService = new FeatureToggleService();
        this.featureToggle = featureToggleService.getFeatureToggle();
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override

    public void doAction() {

        try {

            UMovUtils uMovUtils = new UMovUtils(getActivity());
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = uMovUtils.getUriForFile(getActivity(), this.file);
            it.setDataAndType(fileUri, "image/*");
            //ESSE IF TESTA SE A IMPLEMENTAÇÃO DA "CHAMADA DE APLICATIVO POR PREFERENCIA DO USUARIO"
            //ESTA ATIVA, CHECANDO A PROPRIEDADE DO USUARIO E A EXISTENCIA DO PRPRIO GOOGLE PHOTOS.
            if (!featureToggle.isEnableChoiceImageViewer()) {
                // When choosing the viewer is disabled, Google Photos is pinned if it is
                // installed. Otherwise Android picks any image viewer.
                if (UMovUtils.isAppInstalled(getActivity(), GOOGLE_PHOTOS_APP_PACKAGE)) {
                    //define qual o aplicativo que deve visualizar a imagem
                    it.setPackage(GOOGLE_PHOTOS_APP_PACKAGE);
                }
            }

            // Scenario where there are any app supported launching
            // required flags to launch by grant permission
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The grant flags let the receiving app access fileUri through this intent.
            it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The activity is started here rather than passed through the result. That is why
            // ActivityNotFoundException, raised when no viewer matches, is caught here and turned
            // into a message.
            getActivity().startActivity(it);

        } catch (ActivityNotFoundException e) {

            String showMessage = LanguageService.getValue(getActivity(), "message.activityViewerError");
            getResult().setMessage(showMessage);
        }
    }
}
