/*
 * Shows an application status screen built from counts passed in the launching intent, the last
 * foreground sync time from mobile parameters, and a fixed version label. onCreateBusiness fills
 * every label once and creates a single indefinite snackbar. sendMediasNow then starts a media
 * send. As the SendingMediaShowStatusCallback, the activity reuses that snackbar to report a
 * running count and to dismiss it. The snackbar field and the sendable count are both set during
 * onCreateBusiness, so the button handler and the callbacks depend on it having run first.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.callbacks.ConfigAccessors;
import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionSendMediasNow;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.sync.SendingMediaShowStatusCallback;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityApplicationStatusSending extends TTActionBarActivity implements SendingMediaShowStatusCallback {

    public static final String FINALIZED_DATA_HISTORICALS_COUNT = "finalizedDataHistoricals";

    public static final String MEDIA_RECORDS_THAT_CAN_BE_SENT_COUNT = "mediaRecordsThatCanBeSentCount";

    public static final String MEDIA_RECORDS_THAT_CANNOT_BE_SENT_COUNT = "mediaRecordsThatCannotBeSentCount";

    private Snackbar snackbar;

    /**
     * Filled by addMediaRecordsThatCanBeSentCountInfo and read by sendMediasNow; it stays 0 until
     * onCreateBusiness runs.
     */
    private int mediaRecordsThatCanBeSentCount;

    private void addLastSyncInfo() {
        // The stored value is in an internal format, so it is converted to the DB date and time
        // formats before each part is localized.
        MobileParameters mobileParameters = getMobileParametersService().getMobileParameters();

        if(!TextUtils.isEmpty(mobileParameters.getLastForegroundSyncDateAndTime())) {
            DateFormatter dateFormatter = new DateFormatter();

            String lastSyncDateLocaleFormat = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(dateFormatter.convertStringInternalFormatToStringDateDBFormat(mobileParameters.getLastForegroundSyncDateAndTime()));
            String lastSyncHour = dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(dateFormatter.convertStringInternalFormatToStringTimeDBFormat(mobileParameters.getLastForegroundSyncDateAndTime()));

            // If either localized part comes back empty, nothing is written and the view keeps its
            // layout text.
            if(!TextUtils.isEmpty(lastSyncDateLocaleFormat) && !TextUtils.isEmpty(lastSyncHour)) {
                StringBuilder lastSyncLabel = new StringBuilder();
                lastSyncLabel.append(getString(R.string.lastSyncDate)).append(" ").append(lastSyncDateLocaleFormat);

                String lastSync = ConfigAccessors.appendBoth(" ", lastSyncHour, lastSyncLabel);

                TextView lastSyncView = findViewById(R.id.lastSync);
                lastSyncView.setText(lastSync);
            }
        }
    }

    private void addMediaRecordsThatCanBeSentCountInfo() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the label reads as zero rather than failing.
        mediaRecordsThatCanBeSentCount = intent.getIntExtra(MEDIA_RECORDS_THAT_CAN_BE_SENT_COUNT, 0);
        String mediaRecordsThatCanBeSentCountText =  getString(R.string.mediaRecordsThatCanBeSentCount) + " " + mediaRecordsThatCanBeSentCount;

        TextView mediaStatus = findViewById(R.id.mediaRecordsThatCanBeSentCount);
        mediaStatus.setText(mediaRecordsThatCanBeSentCountText);
    }
    
    private void addMediaRecordsThatCannotBeSentCountInfo() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, e.g. the label text followed by " 0".
        int mediaRecordsThatCannotBeSentCount = intent.getIntExtra(MEDIA_RECORDS_THAT_CANNOT_BE_SENT_COUNT, 0);
        String mediaRecordsThatCannotBeSentCountText =  getString(R.string.mediaRecordsThatCannotBeSentCount) + " " + mediaRecordsThatCannotBeSentCount;

        TextView mediaStatus = findViewById(R.id.mediaRecordsThatCannotBeSentCount);
        mediaStatus.setText(mediaRecordsThatCannotBeSentCountText);
    }

    private void addPendingDataInfo() {
        Intent intent = getIntent();
        // Defaults to 0 when absent; a value of 4 gives the pending-data label followed by " 4".
        int finalizedDataHistoricalsCount = intent.getIntExtra(FINALIZED_DATA_HISTORICALS_COUNT, 0);
        String syncCountPendingText =  getString(R.string.dataPendingSent) + " " + finalizedDataHistoricalsCount;

        TextView syncCountPending = findViewById(R.id.syncCountPending);
        syncCountPending.setText(syncCountPendingText);
    }

    private void addVersionInfo() {
        String versionText =  getString(R.string.appVersion) + ": 10.45";

        TextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText(versionText);
    }

    @Override
    public void dismissMediaStatus() {
        // Relies on the snackbar created in onCreateBusiness; calling it earlier would hit a null
        // field.
        snackbar.dismiss();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_status);
        
        setBackAction(getString(R.string.applicationStatus), new ActionBack(this));

        // Created empty and indefinite so showMediaStatus only has to swap its text and show it,
        // and it stays up until dismissMediaStatus is called.
        snackbar = createSnackBar("", Snackbar.LENGTH_INDEFINITE);

        addPendingDataInfo();
        addMediaRecordsThatCannotBeSentCountInfo();
        // Must run before the user can call sendMediasNow, since it sets the count that method
        // checks.
        addMediaRecordsThatCanBeSentCountInfo();
        addLastSyncInfo();
        addVersionInfo();
    }

    public void sendMediasNow(View v) {
        // Any count of zero or below means nothing to send; 0 or -1 gives false, 2 gives true.
        boolean mediasAvailable = true;
        if (mediaRecordsThatCanBeSentCount <= 0) {
            mediasAvailable = false;
        }
        // The activity is passed in both leading argument positions.
        new ActionSendMediasNow(this, this, mediasAvailable).execute();
    }

    @Override
    public void showMediaStatus(int count) {
        String message = getResources().getString(R.string.sendingMediaStatus) + " " + count;
        snackbar.setText(message);
        // Text is refreshed on every call, but show is only called when the snackbar is hidden, so
        // repeated updates don't re-show it.
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }
}
