/*
 * Shows a one-screen disclosure that explains why location, audio recording or background data
 * sync is needed, before the app asks for that permission. The MODE intent extra picks the title,
 * message, image and button text in onCreateBusiness. The same mode picks the behaviour of the
 * allow button and of the back key. The locale is applied while the activity is created, and
 * onStart recreates the activity when that changed the language. Modes 1 to 4 are location
 * variants, 5 is audio recording and 6 is background sync.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionCancelActivityTask;
import com.cyvavik.umovandroid.action.ActionCancelItem;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.ActionRequestLocationOrAudioRecorderPermission;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

public class ActivityLocationAudioRecorderOrBackgroundSyncDisclosure extends TTActivity {

    /**
     * Intent extra key for the int mode; its values are the six constants below.
     */
    public static final String MODE = "mode";
    public static final int LOCATION_ON_SHOW_TASKS_MODE = 1;
    public static final int LOCATION_ON_EXECUTE_ACTIVITY_TASK_MODE = 2;
    public static final int LOCATION_ON_EXECUTE_WEB_ROUTER_MODE = 3;
    public static final int LOCATION_ON_SHOW_FIELDS_MODE = 4;
    public static final int AUDIO_RECORDER_ON_START_ACTIVITY_TASK_MODE = 5;
    public static final int BACKGROUND_SYNC_DATA_ONLY_DISCLOSURE_MODE = 6;

    private int mode;
    /**
     * Set by loadLocale in onCreateBusiness and read in onStart to decide whether to recreate the
     * activity.
     */
    private boolean languageHasChanged;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_location_or_audio_recorder_disclosure);

        languageHasChanged = loadLocale();
        // When the extra is missing, the screen behaves as the location disclosure for showing
        // tasks (mode 1).
        mode = getIntent().getIntExtra(MODE, LOCATION_ON_SHOW_TASKS_MODE);

        TextView disclosureTitle = findViewById(R.id.disclosureTitle);
        TextView disclosureMessage = findViewById(R.id.disclosureMessage);
        ImageView disclosureImage = findViewById(R.id.disclosureImage);
        Button disclosureAllowButton = findViewById(R.id.disclosureAllowButton);

        // Mode 5 gets the audio texts and mode 6 the background sync texts; every other value,
        // including ones outside 1 to 6, falls through to the location texts.
        if(mode == AUDIO_RECORDER_ON_START_ACTIVITY_TASK_MODE) {
            configureAudioRecorderDisclosureUI(disclosureTitle, disclosureMessage, disclosureImage, disclosureAllowButton);
        }else if(mode == BACKGROUND_SYNC_DATA_ONLY_DISCLOSURE_MODE){
            configureBackgroundSyncDataOnlyDisclosureUI(disclosureTitle, disclosureMessage, disclosureImage, disclosureAllowButton);
        }
        else {
            configureLocationDisclosureUI(disclosureTitle, disclosureMessage, disclosureImage, disclosureAllowButton);
        }
    }

    private void configureAudioRecorderDisclosureUI(TextView disclosureTitle,
                                                    TextView disclosureMessage,
                                                    ImageView disclosureImage,
                                                    Button disclosureAllowButton){
        disclosureTitle.setText(R.string.audioRecorderDisclosureTitle);
        disclosureMessage.setText(R.string.recordAudioDisclosureOnStartActivityTaskMessage);
        disclosureImage.setImageResource(R.drawable.audio_recorder_disclosure);
        disclosureAllowButton.setText(R.string.audioRecorderDisclosureAllowButton);
    }

    private void configureBackgroundSyncDataOnlyDisclosureUI(TextView disclosureTitle,
                                                    TextView disclosureMessage,
                                                    ImageView disclosureImage,
                                                    Button disclosureAllowButton){
        disclosureTitle.setText(R.string.backgroundSyncDataOnlyDisclosureTitle);
        disclosureMessage.setText(R.string.backgroundSyncDataOnlyDisclosureMessage);
        disclosureImage.setImageResource(R.drawable.background_sync_disclosure);
        disclosureAllowButton.setText(R.string.backgroundSyncDataOnlyDisclosureAllowButton);
    }

    private void configureLocationDisclosureUI(TextView disclosureTitle,
                                               TextView disclosureMessage,
                                               ImageView disclosureImage,
                                               Button disclosureAllowButton){
        disclosureTitle.setText(R.string.locationDisclosureTitle);

        // Only modes 1 to 4 set a message here; an unknown mode keeps the title, image and button
        // of the location disclosure but leaves the message untouched.
        switch (mode){
            case LOCATION_ON_SHOW_TASKS_MODE:
                disclosureMessage.setText(R.string.locationDisclosureOnShowTasksMessage);
                break;
            case LOCATION_ON_EXECUTE_ACTIVITY_TASK_MODE:
                disclosureMessage.setText(R.string.locationDisclosureOnExecuteActivityTaskMessage);
                break;
            case LOCATION_ON_EXECUTE_WEB_ROUTER_MODE:
                disclosureMessage.setText(R.string.locationDisclosureOnExecuteWebRouterMessage);
                break;
            case LOCATION_ON_SHOW_FIELDS_MODE:
                disclosureMessage.setText(R.string.locationDisclosureOnShowFieldsMessage);
                break;
        }

        disclosureImage.setImageResource(R.drawable.location_disclosure);
        disclosureAllowButton.setText(R.string.locationDisclosureAllowButton);
    }

    /**
     * Applies the locale stored in the system parameters as the default locale; the boolean from
     * setDefaultLocale becomes languageHasChanged.
     */
    private boolean loadLocale() {
        LanguageService languageService = new LanguageService(this);
        SystemParametersService systemParametersService = new SystemParametersService(this);
        return languageService.setDefaultLocale(systemParametersService.getSystemParameters().getLocale());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (languageHasChanged) {
            // recreate rebuilds the activity so its views and strings are loaded again under the
            // locale that was just set.
            this.recreate();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. The permission action gets the current
     * mode; for mode 6 it runs through execute(), and for every other mode through
     * executeOnCurrentThread().
     */
    public void allowBackgroundLocationUse(View view){
        LinkedAction action = new ActionRequestLocationOrAudioRecorderPermission(this, mode);
        if(mode == BACKGROUND_SYNC_DATA_ONLY_DISCLOSURE_MODE){
            action.execute();
        }else{
            action.executeOnCurrentThread();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a back key press is handled here; any other key goes straight to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            // Modes 1 and 6 log the user off, mode 2 cancels the current activity task, and mode 4
            // cancels the current item without deleting its data. Modes 3 and 5 reach the default
            // branch and keep the superclass's back handling.
            switch(mode){
                case LOCATION_ON_SHOW_TASKS_MODE: new ActionLogoff(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.this, false, false).execute(); break;

                case LOCATION_ON_EXECUTE_ACTIVITY_TASK_MODE: new ActionCancelActivityTask(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.this, false).execute(); break;

                // The item and section passed in are the ones TaskExecutionManager currently
                // holds.
                case LOCATION_ON_SHOW_FIELDS_MODE: new ActionCancelItem(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.this,
                        TaskExecutionManager.getInstance().getCurrentItem(), ActionCancelItem.MODE_DONT_DELETE_DATA, TaskExecutionManager.getInstance().getCurrentSection()).execute(); break;

                case BACKGROUND_SYNC_DATA_ONLY_DISCLOSURE_MODE: new ActionLogoff(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.this, false, false).execute(); break;

                default: return super.onKeyDown(keyCode, event);
            }

            // Returning true consumes the back press, so the superclass never sees it for the
            // handled modes.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
