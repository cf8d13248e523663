/*
 * A transparent activity that, when started for the fake-GPS validation moment, shows a message
 * dialog. The dialog's callback opens the system developer settings and closes this activity. The
 * moment is read from an int extra in onCreate, defaulting to 0, and checked in onResume. As a
 * result, the dialog is shown again on every resume while the moment matches.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.type.UseActivityTransparentAtTheMoment;

public class ActivityTransparentForGetActivityResultOrShowMessageDialog extends AppCompatActivity {

	/**
	 * Extra key whose int value is compared with the keys of UseActivityTransparentAtTheMoment.
	 */
	public static String USE_ACTIVITY_AT_THE_MOMENT = "USE_ACTIVITY_AT_THE_MOMENT";
	private int isMoment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transparent);

		this.isMoment = this.getIntent().getIntExtra(USE_ACTIVITY_AT_THE_MOMENT, 0);
	}
	
	private void goToApplicationDevelopmentSettings() 
	{
    	// Uses the developer settings action by name. FLAG_ACTIVITY_NO_HISTORY keeps that screen
    	// off the back stack once the user leaves it.
    	Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        this.startActivityForResult(intent, 0);
	}
	
	private Runnable getCallback()
	{
		// Settings are opened before finish, so this transparent activity closes right after
		// starting them.
		return new Runnable() {
            public void run() {
            	invokeGoToDevelopmentSettings(ActivityTransparentForGetActivityResultOrShowMessageDialog.this);
            	ActivityTransparentForGetActivityResultOrShowMessageDialog.this.finish();
            }
        };        
	}
	
	private void showMessageDialogAtValidationFakeGps()
	{				
		MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, null, LanguageService.getValue(this, "gps.message.fakeGps"), this.getCallback(), false, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (UseActivityTransparentAtTheMoment.FAKE_GPS_VALIDATION.getKey() == this.isMoment)
		{
			this.showMessageDialogAtValidationFakeGps();
		}
	}
	
	public static void invokeGoToDevelopmentSettings(ActivityTransparentForGetActivityResultOrShowMessageDialog pDialog)
	{
		pDialog.goToApplicationDevelopmentSettings();
	}
}
