/*
 * Collects an SMS code and a new password entered twice. It passes them, with the workspace and
 * user taken from the launching intent, to ActionConfirmResetPasswordUsingSMS.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionConfirmResetPasswordUsingSMS;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityResetPasswordUsingSMS extends TTActionBarActivity
{
	/**
	 * Intent extra keys a caller uses to pass the user and workspace; a missing extra leaves the
	 * matching field null.
	 */
	public static final String ID_EXTRA_USER = "com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.user";
	public static final String ID_EXTRA_WORKSPACE = "com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS.workspace";
	
	private EditText codeEditText;
	private EditText passwordEditText;
	private EditText passwordConfirmationEditText;
	
	private String workspace;
	private String user;
	
	public ActivityResetPasswordUsingSMS()
	{
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_reset_password_using_sms);
		
		this.codeEditText = (EditText) findViewById(R.id.activity_reset_password_using_sms_code_edit_text);
		
		this.passwordEditText = (EditText) findViewById(R.id.activity_reset_password_using_sms_password_edit_text);
		
		this.passwordConfirmationEditText = (EditText) findViewById(R.id.activity_reset_password_using_sms_password_confirmation_edit_text);
		
		this.workspace = getIntent().getStringExtra(ID_EXTRA_WORKSPACE);
		this.user = getIntent().getStringExtra(ID_EXTRA_USER);

        // The back button gets an empty title and returns through ActionBack.
        setActionBarBackButton("", new ActionBack(this));
	}
	
	/**
	 * Takes a View, which fits a click handler signature. It reads the three fields at the moment
	 * of the click and does no checking here, so empty values and mismatched passwords all reach
	 * the action unchanged.
	 */
	public void onOkButton(View view)
	{
        final String code = this.codeEditText.getText().toString();
        final String password = this.passwordEditText.getText().toString();
        final String confirmPassword = this.passwordConfirmationEditText.getText().toString();
        new ActionConfirmResetPasswordUsingSMS(this, workspace, user, code, password, confirmPassword).execute();
	}
}
