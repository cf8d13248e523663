/*
 * Screen that waits for an NFC value. onCreateBusiness clears the stored value so an earlier
 * reading cannot end the wait. Each onResume finishes with RESULT_OK once the application holds a
 * value, and otherwise records this class as the last activity.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class WaitingNFCActivity extends TTActionBarActivity {

    @Override public void onCreateBusiness(Bundle savedInstanceState) {

        setContentView(R.layout.activity_waiting_nfc);
        setBackAction(new ActionBack(this));
        getUMovApplication().setNFCCollectedValue(null);
    }

    @Override public void onResume() {
        super.onResume();
        if(getUMovApplication().getNFCCollectedValue() != null){
            setResult(RESULT_OK);
            finish();
        }
        else{
            getUMovApplication().setLastActivity(getClass().toString());
        }
    }
}
