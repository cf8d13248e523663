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
 * Reads the tag id in decimal form into the application's collected NFC value, then closes at
 * once.
 */
public class NFCReaderActivityToGetTagIdAsDecimalFormat extends TTActionBarActivity {


    public static final String TAG = "NfcDemo";
    public static final String MIME_TEXT_PLAIN = "text/plain";

    @Override
    //These annotations are used at compile time to help you catch potential bugs.
    //     *The annotation @TargetApi(Build.VERSION_CODES) sets which API Level will be checked by Lint.
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void onCreateBusiness(Bundle savedInstanceState) {
        //Sets the view to be used
        setContentView(R.layout.activity_nfc_reader);


        String actualActivity = getUMovApplication().getLastActivity();

        // Reads only when launched while WaitingNFCActivity was the last activity, compared by
        // Class.toString.
        if (actualActivity != null && actualActivity.equals(WaitingNFCActivity.class.toString())) {

            Intent intent = getIntent();
            // The Intent contains the Tag
            String action = intent.getAction();
            // Unlike the text/plain reader, it also accepts ACTION_TAG_DISCOVERED, because only
            // the tag id is needed, not an NDEF record.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                String type = intent.getType();

                Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                NFCReader nfcReader = new NFCReader();

                String nfcId = nfcReader.readTagIdAsDecimalFormat(myTag, type);
                getUMovApplication().setNFCCollectedValue(nfcId);
            }

        }
        // Always finishes, even when nothing was read.
        finish();
    }

}
