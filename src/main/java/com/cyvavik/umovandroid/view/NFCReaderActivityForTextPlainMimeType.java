package com.cyvavik.umovandroid.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.input.NFCReader;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Reads NDEF text from a tag into the application's collected NFC value, then closes at once.
 */
public class NFCReaderActivityForTextPlainMimeType extends TTActionBarActivity {
    public static final String MIME_TEXT_PLAIN = "text/plain";
    public static final String TAG = "NfcDemo";

    @Override
    //These annotations are used at compile time to help you catch potential bugs.
    //     *The annotation @TargetApi(Build.VERSION_CODES) sets which API Level will be checked by Lint.
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void onCreateBusiness(Bundle savedInstanceState) {
        //Sets the view to be used
        setContentView(R.layout.activity_nfc_reader);
        String actualActivity = getUMovApplication().getLastActivity();
        // Reads only when the last activity was WaitingNFCActivity. The comparison uses
        // Class.toString, i.e. "class " plus the full name.
        if (actualActivity != null && actualActivity.equals(WaitingNFCActivity.class.toString())) {


            Intent intent = getIntent();
            // The Intent contains the Tag
            String action = intent.getAction();
            // Only NDEF intents carry the text record that readText expects.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                String type = intent.getType();
                Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                NFCReader nfcReader = new NFCReader();
                String nfcId = nfcReader.readText(myTag, type);
                getUMovApplication().setNFCCollectedValue(nfcId);
            }
        }
        // Always finishes, whether or not a value was read, so control returns to the waiting
        // screen.
        finish();
    }
}
