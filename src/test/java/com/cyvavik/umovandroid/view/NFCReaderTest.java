/*
 * Checks the NFC reader screens with a WaitingNFCActivity built and paused behind them. Each
 * reader screen takes the tag from its discovery intent, stores a value in the application object
 * and finishes. The first test reads a tag id as a decimal and checks that the waiting screen
 * finishes with RESULT_OK when resumed. The second test checks that plain-text tags without usable
 * text give an empty value.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.cyvavik.umovandroid.UMovApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * An NFC field waits on its screen for a tag; the tag the system hands to the reader screen comes
 * back to the field as its id in decimal, and the waiting screen closes with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class NFCReaderTest {

    @Test
    public void aTagReadWhileWaitingIsReturnedAsItsDecimalId() {
        UMovApplication app = (UMovApplication) RuntimeEnvironment.getApplication();
        ActivityController<WaitingNFCActivity> waiting = Robolectric.buildActivity(WaitingNFCActivity.class).setup();
        // The waiting screen is paused while the reader runs and is resumed only after the reader
        // has stored its value.
        waiting.pause();

        // Id bytes 0x01, 0x02 and no technologies. The expected "513" is 0x01 + 0x02 × 256, so the
        // id is read with its first byte as the lowest.
        Tag tag = Tag.createMockTag(new byte[]{0x01, 0x02}, new int[0], new Bundle[0], 0L);
        Intent discovered = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        Activity reader = Robolectric.buildActivity(NFCReaderActivityToGetTagIdAsDecimalFormat.class, discovered).setup().get();
        assertTrue(reader.isFinishing());
        // The read value is kept in the application object, which the waiting screen shares.
        assertEquals("513", app.getNFCCollectedValue());

        waiting.resume();
        // Once resumed after a read, the waiting screen must finish with RESULT_OK.
        assertTrue(waiting.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waiting.get()).getResultCode());
    }

    @Test
    public void aTagWithNoMessageOrAnEmptyTextRecordIsReadAsEmptyText() {
        UMovApplication app = (UMovApplication) RuntimeEnvironment.getApplication();
        // Two cases: a tag bundle with no NDEF message at all, and a message whose single
        // well-known text record has an empty payload.
        Bundle noMessage = new Bundle();
        Bundle emptyText = new Bundle();
        emptyText.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], new byte[0])));
        for (Bundle ndef : new Bundle[]{noMessage, emptyText}) {
            // Each case gets its own new waiting screen, built and paused as in the first test.
            Robolectric.buildActivity(WaitingNFCActivity.class).setup().pause();
            // The tag lists the NDEF technology with the case's bundle as that technology's
            // extras.
            Tag tag = Tag.createMockTag(new byte[]{0x01}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);
            Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag);
            Activity reader = Robolectric.buildActivity(NFCReaderActivityForTextPlainMimeType.class, discovered).setup().get();
            assertTrue(reader.isFinishing());
            // Both cases must leave an empty string, not null, as the collected value.
            assertEquals("", app.getNFCCollectedValue());
        }
    }
}
