/*
 * Splash and entry activity that decides the first step of the app. onCreateBusiness reads the
 * settings properties and the "workspace" and "user" intent extras. If either extra is set, it
 * prepares the flow for being opened from another app; if the activity is its task's root, it
 * prepares the permission check; otherwise it finishes at once. Each onResume paints the splash
 * colour and logo from the settings, then runs the other-app flow, the login screen after an
 * interrupted foreground sync, or the permission check, in that order of priority. The layout and
 * the action fields must be set in onCreateBusiness before onResume reads them.
 */
package com.cyvavik.umovandroid;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import app.barcode.util.DataMatrixWriter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionFlowWhenUMovWasOpennedFromAnotherApp;
import com.cyvavik.umovandroid.action.ActionShowLoginScreenFromForegroundSynchronismInterruption;
import com.cyvavik.umovandroid.action.ActionVerifyPermissions;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

public class UMovMainActivity extends TTActivity {

	public SettingsProperties settingsProperties;
	public ActionVerifyPermissions verifyPermissionsAction;
	public ActionFlowWhenUMovWasOpennedFromAnotherApp openedFromAnotherAppAction;
	public String workspace;
	public String user;
	public boolean openedFromAnotherApp;

	public UMovMainActivity() {
		this.justCallOnCreateBusiness();
	}

	private void configureSplashColor() {
		// The background of background_layout must be a GradientDrawable, or the cast throws;
		// setColor replaces its fill with the splash colour.
		GradientDrawable backgroundGradient = (GradientDrawable) this.findViewById(R.id.background_layout).getBackground();
		backgroundGradient.setColor(this.settingsProperties.getSplashScreenColor());
	}	
	
	private void configureSplashLogo() {
		ImageView logoContainer = (ImageView)findViewById(R.id.logo);
		
		// FIT_XY stretches the logo to the view's bounds without keeping its aspect ratio.
		if (this.settingsProperties.isSplashFill()){
			logoContainer.setScaleType(ImageView.ScaleType.FIT_XY);
		}
				
		try {
			// Any failure loading the image is only recorded in Crashlytics, leaving the logo view
			// as it was.
			Drawable image = DataMatrixWriter.getDrawable(this, this.getImageIdentifier());
			logoContainer.setImageDrawable(image);
		}catch(Exception ex){
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	private int getImageIdentifier() {
		// For example, a splash image "logo" becomes the drawable name "logo_splash";
		// getIdentifier returns 0 when no such drawable exists in this package.
		String splashIdentifier = this.settingsProperties.getSplashImage() + "_splash";

		return this.getActivity().getResources().getIdentifier(splashIdentifier, "drawable", this.getPackageName());
	}

	private void loadLayout() {
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
	}

	private void verifyIfuMovWasOpennedFromAnotherApp() {
		this.workspace = this.getIntent().getStringExtra("workspace");
		this.user = this.getIntent().getStringExtra("user");

		// TextUtils.isEmpty treats null as empty, so the activity counts as opened from another
		// app when either extra is non-empty; for example, workspace "ws" with no user gives true.
		if (TextUtils.isEmpty(this.workspace) && TextUtils.isEmpty(this.user)) {
			this.openedFromAnotherApp = false;
		} else {
			this.openedFromAnotherApp = true;
		}
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		this.settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

		this.verifyIfuMovWasOpennedFromAnotherApp();

		// This branch is checked before isTaskRoot, so an external launch gets its layout even
		// when the activity is not its task's root.
		if (this.openedFromAnotherApp){
			loadLayout();
			this.openedFromAnotherAppAction = new ActionFlowWhenUMovWasOpennedFromAnotherApp(this, this.workspace, this.user);
		}
		else if (this.isTaskRoot()){
			loadLayout();
			// Created without executing; onResume runs it with execute(true).
			this.verifyPermissionsAction = new ActionVerifyPermissions(this, false, "", "");
		}
		else{
			// A non-root launch with no extras just closes this activity and builds no layout or
			// action.
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key event, including back, so nothing reaches the default handling.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		this.configureSplashColor();
		this.configureSplashLogo();

		// The other-app flow has top priority, then an interrupted foreground sync, then the
		// normal permission check.
		if (this.openedFromAnotherApp) {
			this.openedFromAnotherAppAction.execute(true);
		} else if (UMovApplication.getInstance().thereIsForegroundSyncControllerRunning()) {
			new ActionShowLoginScreenFromForegroundSynchronismInterruption(this, this.workspace, this.user).execute(true);
		} else {
			// Any leftover current action is stopped before the permission check starts again.
			UMovApplication.getInstance().shutdownCurrentAction();
			this.verifyPermissionsAction.execute(true);
		}
	}
}
