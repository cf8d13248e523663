/*
 * Explains which permissions the app needs, with the message text chosen by Android version, and
 * starts the permission check when asked. The verify action is built in onCreateBusiness with the
 * workspace and user taken from the intent. The back action only finishes this activity.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionVerifyPermissions;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActivity;

public class ActivityPermissions extends TTActivity {

    private ActionVerifyPermissions actionVerifyPermissions;

    /**
     * Has the View-parameter signature that layout onClick attributes expect; it needs
     * onCreateBusiness to have run first, since that is where the action is created.
     */
    public void doReadPermissions( View view) {
        actionVerifyPermissions.execute();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {

        // Set the layout
        this.setContentView(R.layout.activity_permissions);

        ActionExit actionExit = new ActionExit(this);
        actionExit.setOnlyFinishActivity(true);

        setBackAction(actionExit);

        TextView message = findViewById(R.id.view4);

        // Android 13 and higher get their own explanation text.
        if(UMovUtils.isAndroid13OrHigherVersion()){

            message.setText(getString(R.string.permissionsToBeAllowedOnAndroid13OrHigherMessage));

        } else{

            message.setText(getString(R.string.permissionsToBeAllowedMessage));

        }
        String workspace = getIntent().getStringExtra("workspace");
        String user = getIntent().getStringExtra("user");
        actionVerifyPermissions = new ActionVerifyPermissions(this, true, workspace, user);

    }


    public ActivityPermissions() {
        super();
        // Set in the constructor, before any lifecycle callback runs.
        this.justCallOnCreateBusiness();
    }
}
