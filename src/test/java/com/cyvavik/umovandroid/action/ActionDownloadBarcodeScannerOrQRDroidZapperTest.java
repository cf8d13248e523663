/*
 * Runs ActionDownloadBarcodeScannerOrQRDroidZapper on the current thread from a
 * WaitingNFCActivity, then answers its confirmation dialog: yes must start a VIEW intent on
 * QR_DROID_ZAPPER_URL, and no must start nothing. The after method releases the app-wide action
 * lock so that an action still running can't block the next test.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A missing QR reader app, as the QR field finds it: the real chain of actions from a screen asks
 * to confirm the download and, once the user says yes, opens the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActionDownloadBarcodeScannerOrQRDroidZapperTest {

    @After
    public void releaseActionLock() {
        new SafetyAsyncExecution().shutdownAction();
    }

    /**
     * Shared first step: executes the action synchronously, idles the main looper so its dialog is
     * shown, and fails if no dialog appeared.
     */
    private AlertDialog askForTheQrReader(WaitingNFCActivity screen) {
        ActionDownloadBarcodeScannerOrQRDroidZapper action = new ActionDownloadBarcodeScannerOrQRDroidZapper(screen);
        action.setOnlyQRCode(true);
        action.executeOnCurrentThread();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the download is confirmed first", dialog);
        return dialog;
    }

    @Test
    public void confirmingTheDownloadOpensTheStorePageOfTheReader() throws InterruptedException {
        WaitingNFCActivity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();

        askForTheQrReader(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent started = null;
        // The store page opens asynchronously after the click, so this polls up to 500 times, 10
        // ms apart, which is about five seconds.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("the store page is opened", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(ActionDownloadBarcodeScannerOrQRDroidZapper.QR_DROID_ZAPPER_URL, started.getDataString());
    }

    @Test
    public void refusingTheDownloadOpensNothing() throws InterruptedException {
        WaitingNFCActivity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();

        askForTheQrReader(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With nothing to wait for, a fixed half second of idling gives a late start the chance to
        // show up before asserting that none did.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
