/*
 * Base activity for the app's screens. The final onCreate creates the theme parser and then runs
 * onCreateBusiness, either directly or through the application's own check. onResume records this
 * activity as current and runs a ConnectionState task on a short-lived background thread.
 * setContentView attaches a soft-keyboard detector and applies the system-bar and insets setup.
 * The class also intercepts the back key for a configured LinkedAction, keeps the last activity
 * result, and carries the flags for resuming an action flow after returning from a connector
 * application.
 */
package com.cyvavik.umovandroid.view.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ConnectionState;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("Registered")
public abstract class TTActivity extends AppCompatActivity implements TTActivityBase{

	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * constructs the activity.
	 */
	protected Handler handler = new Handler();

	/**
	 * Must be set through justCallOnCreateBusiness before onCreate runs, or the application path
	 * is taken instead.
	 */
	private boolean justCallOnCreateBusiness;

	protected EcaFlowBehavior ecaFlowBehavior;

	protected boolean executeActionFlowAfterBackFromConnectorApplication;

	private CustomThemeParser customThemeParser;

	private LinkedAction backAction = null;

	private boolean executeBackActionOnUIThread;

	private String userFromAnotherApp;

	private String workspaceFromAnotherApp;

	private int requestCode;

	private Intent data;

	/**
	 * Starts false, so a first layout with the keyboard closed fires neither hook.
	 */
	private boolean lastSoftKeyboardOpenStatus = false;

	public void applyCustomTheme() {
		customThemeParser.applyCustomThemeOnActivity(findViewById(android.R.id.content), this);
	}

	@Override
	public void clearEcaExecution() {
		// Runs only when a flow is pending and a behavior is set, which makes repeated calls
		// harmless once the state is cleared.
		if (executeActionFlowAfterBackFromConnectorApplication && ecaFlowBehavior != null) {
			// undo the pending action flow, as if the connector had never been triggered
			ecaFlowBehavior.doActionFlow(null, false);
			executeActionFlowAfterBackFromConnectorApplication(false);
			setEcaFlowBehavior(null);
		}
	}

	@Override
	public void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication) {
		this.executeActionFlowAfterBackFromConnectorApplication = executeActionFlowAfterBackFromConnectorApplication;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	public CustomThemeParser getCustomThemeParser() {
		return customThemeParser;
	}

	public Intent getData() {
		return data;
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}

	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public UMovApplication getUMovApplication() {
		return (UMovApplication) getApplication();
	}

	@Override
	public boolean isExecuteActionFlowAfterBackFromConnectorApplication() {
		return executeActionFlowAfterBackFromConnectorApplication;
	}

	public void justCallOnCreateBusiness() {
		this.justCallOnCreateBusiness = true;
	}

	@Override
	public boolean mustFinishWhenStartAnotherActivity() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result overwrites the previous one, so getRequestCode and getData only reflect the
		// most recent result.
		this.requestCode = requestCode;
		this.data = data;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Created before the business code runs, so onCreateBusiness can already call
		// applyCustomTheme.
		this.customThemeParser = new CustomThemeParser(this);

		if (justCallOnCreateBusiness) {
			onCreateBusiness(savedInstanceState);
		} else {
			getUMovApplication().doOnCreateBusinessOrResetApplication(this, savedInstanceState);
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// While a back action is set, it replaces default back handling. Returning true consumes
		// the key, so the activity is not finished by the framework.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.backAction != null) {
			if (this.executeBackActionOnUIThread) {
				this.backAction.executeOnCurrentThread();
			} else {
				this.backAction.execute();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The workspace and user passed here are null unless their setters were called beforehand.
		MarshmallowOrHigherVersionDangerousPermissionsService permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this, workspaceFromAnotherApp, userFromAnotherApp);
		permissionsService.onPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		UMovApplication.getInstance().setLastActivityClass(getClass());
		ViewController.setCurrentActivity(this);
		// A new single-thread executor is made on every resume. shutdown lets the submitted task
		// finish and then ends the thread.
		ExecutorService connectionStateExecutor = Executors.newSingleThreadExecutor();
		connectionStateExecutor.execute(new ConnectionState(2, this));
		connectionStateExecutor.shutdown();
	}

	/**
	 * Empty hooks for subclasses, called from the layout listener only when the keyboard state
	 * changes.
	 */
	public void onSoftKeyboardClose(){
	}

	public void onSoftKeyboardOpen(){
	}

	public void setBackAction(final LinkedAction backAction) {
		this.backAction = backAction;
	}

	@Override
	public void setContentView(final int resId) {
		View view = this.getLayoutInflater().inflate(resId, null);
		addSoftKeyboardListener(view);
		// This calls the View overload, so it does not recurse into this method.
		this.setContentView(view);
		// Runs after the content is set, so the insets listener attaches to the content container
		// now holding this layout.
		Android15OrHigherSettings.adjustStatusBarNavigationBarAndKeyboard(this);
	}

	private void addSoftKeyboardListener(View contentView) {
		if (contentView == null){
			return;
		}
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						contentView.getWindowVisibleDisplayFrame(r);
						int screenHeight = contentView.getRootView()
								.getHeight();

						// Example: with a root height of 2000 and a visible frame from 50 to 1100,
						// the result is 950, so the keyboard counts as open. With the frame from
						// 50 to 2000 the result is 50, so it counts as closed. The threshold of
						// 100 keeps small gaps like that from counting as a keyboard.
						int keypadHeight = screenHeight - (r.bottom - r.top);

						boolean isOpen = false;
						if (keypadHeight > 100){
							isOpen = true;
						}
						// Hooks fire only on a change of state, not on every layout pass.
						if (isOpen != lastSoftKeyboardOpenStatus) {
							lastSoftKeyboardOpenStatus = isOpen;
							if (isOpen) {
								onSoftKeyboardOpen();
							}else {
								onSoftKeyboardClose();
							}
						}
					}
				});
	}

	@Override
	public void setEcaFlowBehavior(final EcaFlowBehavior ecaFlowBehavior) {
		this.ecaFlowBehavior = ecaFlowBehavior;
	}

	public void setExecuteBackActionOnUIThread(final boolean executeBackActionOnUIThread) {
		this.executeBackActionOnUIThread = executeBackActionOnUIThread;
	}

	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		// Mirrors the title into a custom title bar text view when the layout has one.
		updateTitleBarText();
	}

	private void updateTitleBarText() {
		TextView titleTextView = getWindow().findViewById(R.id.titlebar_title);
		if (titleTextView != null) {
			titleTextView.setText(getTitle());
		}
	}

	public void setUserFromAnotherApp(String userFromAnotherApp) {
		this.userFromAnotherApp = userFromAnotherApp;
	}

	public void setWorkspaceFromAnotherApp(String workspaceFromAnotherApp) {
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The base returns false, so only subclasses that override
		// mustFinishWhenStartAnotherActivity finish themselves here.
		if (mustFinishWhenStartAnotherActivity()) {
			finish();
		}
	}

}
