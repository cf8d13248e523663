/*
 * Downloads the two logo images whose URLs are set in system parameters and saves them through
 * MultimediaLinksService. downloadImages loads the parameters and settings into fields, tries each
 * logo whose must-download flag is set unless logo downloads are disabled in settings, and writes
 * the parameters back. A flag is cleared only after its logo has been saved, so a failed or
 * oversized download is tried again on the next run.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class ImageSync {
    public final Context context;
    public SystemParameters systemParameters;
    public SettingsProperties settingsProperties;

    public ImageSync(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the request fails or when the file is larger than the configured maximum.
     * That maximum is the parameter value times 1000 bytes, so 500 allows 500000 bytes and a file
     * of exactly that size is kept.
     */
    private byte[] downloadImageData(final SystemParameters systemParameters, String urlFileToDownload) {
        HttpConnector httpConnector = new HttpConnector(this.context);

        HttpConnectorResult httpConnectorResult = httpConnector.connectAndGetResponseAsByteArray(urlFileToDownload);

        byte[] mediaFile = null;

        if (httpConnectorResult.isSuccess()) {
            mediaFile = httpConnectorResult.getReceivedDataByteArrayFormat();
            int maxSize = systemParameters.getPhotoSectionFieldMaxSize() * 1000;

            if (mediaFile.length > maxSize)
                mediaFile = null;
        }

        return mediaFile;
    }


    private void downloadLogo1() {
        if (this.systemParameters.mustDownloadLogo1() && !this.settingsProperties.isDisableDownloadLogos()) {
            byte[] logo1File = downloadImageData(this.systemParameters, this.systemParameters.getUrlLogo1());

            if (logo1File != null) {
                MultimediaLinksService mService = new MultimediaLinksService(this.context);
                mService.saveLogo(logo1File, "LOGO_1");
                this.systemParameters.setMustDownloadLogo1(false);
            }
        }
    }

    private void downloadLogo2() {
        if (this.systemParameters.mustDownloadLogo2() && !this.settingsProperties.isDisableDownloadLogos()) {
            byte[] logo2File = downloadImageData(this.systemParameters, this.systemParameters.getUrlLogo2());

            if (logo2File != null) {
                MultimediaLinksService mService = new MultimediaLinksService(this.context);
                mService.saveLogo(logo2File, "LOGO_2");
                this.systemParameters.setMustDownloadLogo2(false);
            }
        }
    }

    public void downloadImages() {
        // Both fields must be loaded before the download methods run, because those methods read
        // them without null checks.
        SystemParametersService service = new SystemParametersService(context);

        this.systemParameters = service.getSystemParameters();
        this.settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

        // baixa as imagens:
        downloadLogo1();
        downloadLogo2();

        // This runs even when nothing was downloaded, and it persists any must-download flags that
        // were cleared above.
        service.update(this.systemParameters);
    }
}
