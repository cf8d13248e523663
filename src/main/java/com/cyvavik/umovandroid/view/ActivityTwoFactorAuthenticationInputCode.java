/*
 * Shows the screen where the user types the second-factor code sent by SMS or email, and sends
 * that code on together with the Login taken from the launching intent. onCreateBusiness reads the
 * login and the by-email flag, looks up the views into fields, and picks SMS or email texts for
 * the resend button and messages. A text watcher keeps the confirm button enabled only while the
 * field holds six characters. The confirm and resend handlers then pass the typed code, the login
 * and the views to their actions.
 */
package com.cyvavik.umovandroid.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionResendAuthenticationCode;
import com.cyvavik.umovandroid.action.login.ActionValidateSecondFactorAuthentication;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityTwoFactorAuthenticationInputCode extends TTActionBarActivity {

    /**
     * Intent extra keys under which the launching code puts the phone number, the serialized Login
     * and the by-email boolean.
     */
    public static String ID_EXTRA_CELL_PHONE_NUMBER = "com.cyvavik.umovandroid.view.ActivityTwoFactorAuthenticationSentCodeCheck.cellPhoneNumber";
    public static String ID_EXTRA_LOGIN_DATA = "com.cyvavik.umovandroid.view.ActivityTwoFactorAuthenticationSentCodeCheck.login";
    public static String ID_SECOND_FACTOR_SENT_BY_EMAIL = "com.cyvavik.umovandroid.view.ActivityTwoFactorAuthenticationSentCodeCheck.sendTypeByEmail";

    private EditText token;

    private Button confirmToken;

    private Button resendSMSButton;

    private ProgressBar resendSMSProgressBar;

    private Login login;

    /**
     * Masks the middle of a phone number. The first two characters become the country part, the
     * next two the area code, and everything from index 10 on is kept, so "5511987654321" gives
     * "+55 (11) **** ** 321". A number shorter than 10 characters, or null, makes substring throw,
     * and the catch returns the input unchanged.
     */
    private String getFormattedCellPhoneNumber(String cellNumber) {

        try {
            String beginning = cellNumber.substring(0, 2);
            String 	ddd = cellNumber.substring(2, 4);
            String end = cellNumber.substring(10);

            cellNumber = "+" + beginning + " (" + ddd + ") **** ** " + end;
        } catch (Exception e) {
            // ignore exception, let cell number stay as it is
        }

        return cellNumber;
    }

    /**
     * Tints the spinner with the theme's primary component color. mutate() gives this bar its own
     * drawable state, so the filter does not reach other views sharing the same drawable.
     */
    private void paintProgressBar(){
        CustomTheme customTheme = new CustomThemeService(this).getCustomTheme();

        Drawable d = resendSMSProgressBar.getIndeterminateDrawable().mutate();
        d.setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
        resendSMSProgressBar.setIndeterminateDrawable(d);
    }

    /**
     * Validates whatever text the field holds right now, using the login read at creation.
     */
    public void confirmToken(View v){
        ActionValidateSecondFactorAuthentication action = new ActionValidateSecondFactorAuthentication(this, token.getText().toString(), login);
        action.execute();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {

        setContentView(R.layout.activity_two_phases_sms_authentication_verification_input);

        setActionBarBackButton(LanguageService.getValue(this, getString(R.string.back)), new ActionBack(this));

        login = (Login) getIntent().getSerializableExtra(ID_EXTRA_LOGIN_DATA);
        // A missing extra defaults to false, so the SMS texts and the masked phone number are
        // used.
        boolean isEmail = getIntent().getBooleanExtra(ID_SECOND_FACTOR_SENT_BY_EMAIL, false);

        token = (EditText) findViewById(R.id.activity_two_phases_sms_authentication_verification_input_edit_text);

        token.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Together with the six-character length filter below, this enables confirm only
                // when exactly six characters are typed. The watcher reads confirmToken when the
                // text changes, so the field must be assigned before the first edit.
                if(TextUtils.isEmpty(s.toString()) || s.toString().length() < 6) {
                    confirmToken.setEnabled(false);
                } else {
                    confirmToken.setEnabled(true);
                }
            }
        });

        token.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

        confirmToken = (Button) findViewById(R.id.confirmToken);
        resendSMSButton =(Button) findViewById(R.id.resendSMSButton);

        if(isEmail){
            resendSMSButton.setText(com.cyvavik.gorgulho.R.string.resendEmail);
        }else{
            resendSMSButton.setText(com.cyvavik.gorgulho.R.string.resendSMS);
        }

        resendSMSProgressBar = (ProgressBar)findViewById(R.id.resendSMSProgressBar);

        TextView verifactionMsg = (TextView) findViewById(R.id.twoPhasesSMSAuthenticationVerificationMessage);
        if(isEmail){
            verifactionMsg.setText(com.cyvavik.gorgulho.R.string.twoPhasesEmailAuthenticationVerificationInputLabel);
        }else {
            // For SMS the label embeds the masked phone number from the intent extra.
            verifactionMsg.setText(getString(com.cyvavik.gorgulho.R.string.twoPhasesSMSAuthenticationVerificationInputLabel, getFormattedCellPhoneNumber(getIntent().getStringExtra(ID_EXTRA_CELL_PHONE_NUMBER))));
        }
        TextView resendMessageTV = findViewById(R.id.resendSMSMessage);
        if (isEmail){
            resendMessageTV.setText(R.string.resendEmailMessage);
        } else {
            resendMessageTV.setText(R.string.resendSMSMessage);
        }
        paintProgressBar();

    }

    /**
     * Passes the same login, the resend button, the progress bar, the confirm button and the code
     * field to the resend action.
     */
    public void resendSMS (View view) {
        new ActionResendAuthenticationCode(this, login, resendSMSButton, resendSMSProgressBar, confirmToken, token).execute();
    }

}
