/*
 * Shows a non-cancellable progress dialog whose label text depends on a mode code, with an
 * optional bar showing current and total counts. The Activity constructor inflates the layout, and
 * the setView override binds the view fields. setMode builds the label and posts it to the UI
 * thread, and showProgress sets the bar's length through a layout weight. Every key event is
 * swallowed; in GPS-retry mode the back key also cancels the attached GeoPositionRequester.
 */
package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.geoposition.GeoPositionRequester;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

public class ProcessingDialog extends AlertDialog {

    /**
     * Codes read by setMode and onKeyDown. A code with no case in setMode, NO_MODE included, gives
     * an empty base label.
     */
    public static final byte NO_MODE = 0;
    public static final byte MODE_SENDING_DATA = 2;
    public static final byte MODE_EXTRACTING_DATA = 3;
    public static final byte MODE_PROCESSING = 5;
    public static final byte MODE_GPS_CAPTURE_RETRY = 7;
    public static final byte MODE_GPS_CAPTURE_RETRY_WITHOUT_CANCEL = 8;
    public static final byte MODE_DOWNLOADING_IMAGE = 9;
    public static final byte MODE_SENDING_MEDIAS = 10;
    public static final byte MODE_GPS_TEST = 11;
    public static final byte MODE_URL_GPS_TEST = 12;
    public static final byte MODE_DOWNLOADING_APK = 13;
    public static final byte MODE_LOADING_AND_COMPRESSING_VIDEO = 14;
    public static final byte MODE_GPS_CAPTURE_IN_PROGRESS = 15;
    public static final byte MODE_DOWNLOADING_MEDIAS_AFTER_SYNC = 16;
    public static final byte MODE_LOADING_SECTION_AND_CONFERENCE_DATA = 17;
    private TextView labelView;
    private Activity activity;
    /**
     * Stays NO_MODE until setMode is first called; withoutMode reports that state.
     */
    private byte mode;
    private GeoPositionRequester geoPositionRequester;

    private View progressContainer;
    private View progressBarView;
    private TextView progressCurrent;
    private TextView progressTotal;

    /**
     * Leaves activity and every view field unset; methods that use them need the Activity
     * constructor.
     */
    public ProcessingDialog(Context context) {
        super(context);
    }

    private void hideProgressView() {
        progressContainer.setVisibility(View.GONE);
    }

    private void setLabelText(StringBuilder stringBuilder) {
        labelView.setText(stringBuilder.toString());
    }

    /**
     * Static wrapper that the UI-thread lambda in setMode calls with this.
     */
    public static void updateLabelText(ProcessingDialog processingDialog, StringBuilder stringBuilder) {
        processingDialog.setLabelText(stringBuilder);
    }

    public void hideProgress() {
        // Posts a DeferredActionRunnable, built with 0 and this dialog, onto the UI thread.
        activity.runOnUiThread(new DeferredActionRunnable(0,this));
    }

    public static void hideProgressContainer(ProcessingDialog processingDialog) {
        processingDialog.hideProgressView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels the GPS request only in MODE_GPS_CAPTURE_RETRY; the WITHOUT_CANCEL variant
        // ignores it. Both onKeyDown and onKeyUp return true, consuming every key, so back never
        // closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (geoPositionRequester != null && mode == ProcessingDialog.MODE_GPS_CAPTURE_RETRY)
                geoPositionRequester.onCanceled();
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    public void setGeoPositionRequester(GeoPositionRequester geoPositionRequester) {
        this.geoPositionRequester = geoPositionRequester;
    }

    public void setMode(byte mode) {
        setMode(mode, null);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        labelView = view.findViewById(R.id.processing_dialog_label);
        progressContainer = view.findViewById(R.id.processing_dialog_progress_container);
        progressBarView = view.findViewById(R.id.processing_dialog_progress_bar);
        progressCurrent = view.findViewById(R.id.processing_dialog_progress_current);
        progressTotal = view.findViewById(R.id.processing_dialog_progress_total);
        progressBarView.setBackgroundColor(new CustomThemeService(activity).getComponentsPrimaryColorInARGB());
    }

    public void showProgress(final int current,final int begin, final int end) {
        activity.runOnUiThread(() -> {
            try {
                // The displayed total is end itself, not the size of the begin-to-end range.
                String strCurrent = Integer.valueOf(current).toString();
                String strTotal = Integer.valueOf(end).toString();
                progressContainer.setVisibility(View.VISIBLE);
                progressCurrent.setText(strCurrent);
                progressTotal.setText(strTotal);
                // The percent is current*100 over the inclusive range size. For example, current
                // 3, begin 1 and end 10 give 300/10 = 30, used as the bar's weight. Any exception,
                // such as division by zero when end-begin+1 is 0, hides the container instead.
                updateProgressBarWithPercent((current * 100) / (end - begin + 1));
            } catch (Exception e) {
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    private void updateProgressBarWithPercent(int percent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBarView.getLayoutParams();
        layoutParams.weight = percent;
        // Setting the params again makes the layout pick up the new weight.
        progressBarView.setLayoutParams(layoutParams);
    }

    public boolean withoutMode() {
        return mode == NO_MODE;
    }

    public ProcessingDialog(Activity activity) {
        super(activity);
        // this.activity is assigned first, because the setView override reads it for the theme
        // colour. The view fields are bound by the setView override.
        this.activity = activity;
        setView(LayoutInflater.from(activity).inflate(R.layout.processing_dialog, null));
        setCancelable(false);
    }

    public void setMode(byte mode, String message) {
        setMode(mode, message, true);
    }

    /**
     * Stores the mode first, so onKeyDown's back handling follows it even before the label reaches
     * the screen.
     */
    public void setMode(byte mode, String message, boolean hideCurrentProgress) {
        this.mode = mode;
        StringBuilder label = new StringBuilder();
        switch (mode) {
            case MODE_EXTRACTING_DATA: {
                label.append(activity.getString(R.string.processingDialogUpdating));

                break;
            }
            case MODE_GPS_CAPTURE_RETRY:
            case MODE_GPS_CAPTURE_RETRY_WITHOUT_CANCEL: {
                label.append(LanguageService.getValue(activity, "geoCoordinate.waitCapture"));

                break;
            }
            case MODE_PROCESSING: {
                String string = activity.getResources().getString(R.string.processing);
                label.append(string);

                break;
            }
            case MODE_SENDING_DATA: {
                String string = activity.getString(R.string.processingDialogTransferring);
                label.append(string);

                break;
            }
            case MODE_DOWNLOADING_IMAGE: {
                String string = LanguageService.getValue(activity, "message.downloadingImage");
                label.append(string);
                break;
            }
            case MODE_SENDING_MEDIAS: {
                String string = activity.getResources().getString(R.string.sendingMedias);
                label.append(string);
                break;
            }
            case MODE_GPS_TEST: {
                String string = LanguageService.getValue(activity, "tests.capturecoordinates");
                label.append(string);
                break;
            }
            case MODE_DOWNLOADING_APK: {
                String string = activity.getResources().getString(R.string.downloadingApk);
                label.append(string);
                break;
            }
            case MODE_URL_GPS_TEST: {
                String string = LanguageService.getValue(activity, "tests.sendingcoordinates");
                label.append(string);
                break;
            }
            case MODE_LOADING_AND_COMPRESSING_VIDEO: {
                String string = activity.getString(R.string.loadingAndCompressingVideo);
                label.append(string);
                break;

            }
            case MODE_GPS_CAPTURE_IN_PROGRESS: {
                String string = activity.getString(R.string.onCaptureProgress);
                label.append(string);
                break;
            }
            case MODE_DOWNLOADING_MEDIAS_AFTER_SYNC: {
                String string = activity.getString(R.string.downloadingMediasAfterSync);
                label.append(string);
                break;
            }
            case MODE_LOADING_SECTION_AND_CONFERENCE_DATA:{
                String string = activity.getString(R.string.loadingSectionAndConferenceData);
                label.append(string);
                break;
            }

            default:

        }

        // A non-empty message is added after a space when a base label exists. For example,
        // MODE_PROCESSING with "3/5" gives the processing string, a space, then 3/5; with NO_MODE
        // the label is just the message.
        if (!TextUtils.isEmpty(message)) {
            if (label.length() > 0) {
                label.append(' ');
            }
            label.append(message);
        }

        // Both shorter overloads pass true, so progress is hidden on each mode change unless this
        // overload is called with false.
        if (hideCurrentProgress) {
            hideProgress();
        }
        // The label is applied on the UI thread, so setMode can be called from a worker thread.
        activity.runOnUiThread(() -> updateLabelText(this, label));
    }
}
