/*
 * Tests connectivity to up to three configured server URLs and shows a status report in a dialog.
 * sync posts an AsyncTask to the main thread, and each of its steps goes through a static call
 * accessor. beforeSync creates the report and shows a processing dialog on the main thread. doTest
 * then probes each URL on a background thread, and afterSync dismisses the dialog and shows the
 * report. The report and processingDialog fields are shared across these steps, so doTest depends
 * on beforeSync having run first.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.action.CustomViewOnMessageDialogInterface;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import urls.UrlBuilder;

import java.net.HttpURLConnection;

@SuppressWarnings("Convert2Lambda")
public class CommunicationTest {

    public final Activity activity;
    public final SystemParameters systemParameters;
    public ProcessingDialog processingDialog;
    public StringBuilder report;

    public CommunicationTest(Activity activity) {
        this.activity = activity;
        systemParameters = new SystemParametersService(activity).getSystemParameters();
    }

    /**
     * Posting to a main-looper Handler means the AsyncTask is created and executed on the main
     * thread even when sync is called from another thread. Its pre-execute and post-execute steps
     * therefore run on the UI thread.
     */
    public void sync() {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {

            public void run() {
                //noinspection deprecation
                AsyncTask<Void, Void, Void> _AsyncTask = new AsyncTask<Void, Void, Void>() {

                    protected void onPreExecute() {
                        CommunicationTest.callBeforeSync(CommunicationTest.this);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        CommunicationTest.callDoTest(CommunicationTest.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        CommunicationTest.callAfterSync(CommunicationTest.this);
                    }

                };

                //noinspection deprecation
                _AsyncTask.execute();

            }

        });

    }

    private void beforeSync() {
        this.report = new StringBuilder();
        this.showProcessingDialog();
    }

    private void afterSync() {
        this.dismissProcessingDialog();
        final MaterialDesignShowMessageService materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
        final String valueMessage = this.report.toString();
        final String valueTitle = "";        // usar string vazia
        final CustomViewOnMessageDialogInterface[] actionsCustomView = new CustomViewOnMessageDialogInterface[0];
        materialDesignShowMessageService.showSimpleMessage(activity, valueTitle, valueMessage, null, false, null, actionsCustomView);
    }

    /**
     * Builds two sections with one line for each URL index from 1 to 3: status gets OK or OFFLINE,
     * and info gets the built URL. An empty configured URL is marked OFFLINE without sending a
     * request. Otherwise the URL with /99 appended is requested, and only a 200 response counts as
     * OK. Any other code is turned into an exception so that the catch writes OFFLINE. For
     * example, if URL1 answers 200 and URL2 is empty, status reads "URL1: OK" and "URL2: OFFLINE",
     * and the URL2 line in info has no address.
     */
    private void doTest() {
        this.processingDialog.setMode(ProcessingDialog.MODE_SENDING_DATA);
        final UrlBuilder urlBuilder = new UrlBuilder(activity);
        final StringBuilder status = new StringBuilder();
        final StringBuilder info = new StringBuilder();
        status.append(LanguageService.getValue(activity, "communicationTest.status")).append('\n');
        info.append(LanguageService.getValue(activity, "communicationTest.info")).append('\n');
        for (int urlIndex = 1; urlIndex < 4; urlIndex++) {
            try {
                final String prefix = "URL" + urlIndex + ": ";
                status.append(prefix);
                info.append(prefix);
                if ((urlIndex == 1 && this.systemParameters.getUrl1().length() == 0) ||
                        (urlIndex == 2 && this.systemParameters.getUrl2().length() == 0) ||
                        (urlIndex == 3 && this.systemParameters.getUrl3().length() == 0))
                    status.append("OFFLINE");
                else {
                    final String url = urlBuilder.getUrl(urlIndex);
                    info.append(url);
                    final String fakeUrl = new StringBuilder(urlBuilder.getUrl(urlIndex)).append('/').append(99).toString();
                    if (isCommunicationTestSuccessful(makeConnection(fakeUrl, systemParameters)))
                        status.append("OK");
                    else
                        throw new Exception();
                }
            } catch (Throwable t) {
                status.append("OFFLINE");
            }
            status.append('\n');
            info.append('\n');
        }
        // The finished report is the status block, a blank line, then the info block, which ends
        // with the index of the URL currently in use.
        info.append(LanguageService.getValue(activity, "communicationTest.currentUrl"))
                .append(" URL").append(this.systemParameters.getCurrentUrlIndex());
        this.report.append(status).append('\n').append(info);
    }

    private boolean isCommunicationTestSuccessful(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_OK;
    }


    /**
     * Sends a request with no body through HttpConnector and returns only its response code.
     */
    private int makeConnection(String url, SystemParameters systemParameters) {
        HttpConnector conn = new HttpConnector(activity);

        HttpConnectorResult result = conn.connect(url, (byte[]) null);
        return result.getResponseCode();
    }


    private void showProcessingDialog() {
        this.processingDialog = new ProcessingDialog(this.activity);
        this.processingDialog.show();
    }


    private void dismissProcessingDialog() {
        this.processingDialog.dismiss();
    }

    // Static accessors called from the background task
    public static void callBeforeSync(CommunicationTest communicationTest){
        communicationTest.beforeSync();
    }

    public static void callAfterSync(CommunicationTest communicationTest){
        communicationTest.afterSync();
    }

    public static void callDoTest(CommunicationTest communicationTest){
        communicationTest.doTest();
    }
}
