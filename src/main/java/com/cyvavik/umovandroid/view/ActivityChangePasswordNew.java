/*
 * Collects a current, new and repeated password and hands all three to
 * ActionActivityChangePasswordOk when the user confirms. It localizes the hints and button label,
 * and tints the password end icons. When the launching intent sets a flag, it turns the back
 * action into a logoff. On each resume it may paint a background view white, depending on a custom
 * theme setting.
 */
package com.cyvavik.umovandroid.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityChangePasswordOk;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.Objects;

public class ActivityChangePasswordNew extends TTActivity {

    /**
     * Boolean intent extra; when true, backing out of this screen logs the user off instead of
     * simply returning.
     */
    public static final String EXTRA_FORCED_TO_LOGOFF_IF_CANCELED = "isForcedToLogoffIfCanceled";

    private EditText currentPassword;

    private EditText newPassword;
    
    private EditText repeatNewPassword;

    private void setBackgroundAsWhite() {
        // Only applies when the custom theme reports its primary color was moved from white to the
        // default system gray.
        if (super.getCustomThemeParser().getCustomThemeService().getCustomTheme().isPrimaryColorUpdatedFromWhiteToDefaultSystemGray()) {
            View viewAux = findViewById(R.id.view1);
            viewAux.setBackgroundColor(Color.WHITE);
        }
    }

    public void changePassword(View v) {
        // The raw text of all three fields is passed as is; nothing is checked before handing off
        // to the action.
        new ActionActivityChangePasswordOk(this, currentPassword.getText().toString(), newPassword.getText().toString(), repeatNewPassword.getText().toString()).execute();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_password_new);
        
        currentPassword = findViewById(R.id.activityChangePasswordCurrentPassword);
        currentPassword.setHint(LanguageService.getValue(this, "general.currentPassword"));

        newPassword =findViewById(R.id.activityChangePasswordNewPassword);
        newPassword.setHint(LanguageService.getValue(this, "general.newPassword"));
        
        repeatNewPassword = findViewById(R.id.activityChangePasswordRepeatNewPassword);
        repeatNewPassword.setHint(LanguageService.getValue(this, "general.repeatPassword"));

        Button buttonOk = findViewById(R.id.activityChangePasswordOk);
        // The localized label is upper-cased before display.
        buttonOk.setText(LanguageService.getValue(this, "general.ok").toUpperCase());


        TextInputLayout inputLayoutCurrentPassword = findViewById(R.id.activityChangePasswordInputLayoutCurrentPassword);
        inputLayoutCurrentPassword.setEndIconTintList(ColorStateList.valueOf(getColor(R.color.neutral_color_low_medium_transparent)));

        TextInputLayout inputLayoutNewPassword = findViewById(R.id.activityChangePasswordInputLayoutNewPassword);
        inputLayoutNewPassword.setEndIconTintList(ColorStateList.valueOf(getColor(R.color.neutral_color_low_medium_transparent)));

        TextInputLayout inputLayoutRepeatNewPassword = findViewById(R.id.activityChangePasswordInputLayoutRepeatNewPassword);
        inputLayoutRepeatNewPassword.setEndIconTintList(ColorStateList.valueOf(getColor(R.color.neutral_color_low_medium_transparent)));

        // Set on the inherited theme parser so its image button parsing is skipped for this
        // screen.
        super.getCustomThemeParser().setByPassImageButtonParse(true);

        Bundle extras = getIntent().getExtras();
        // The screen requires extras to be present and fails with a NullPointerException if
        // launched without any.
        Objects.requireNonNull(extras);
        // A missing flag reads as false, which leaves the back action unchanged.
        if(extras.getBoolean(EXTRA_FORCED_TO_LOGOFF_IF_CANCELED)) {
            setBackAction(new ActionLogoff(this, true));
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, not just at creation, so the white background is re-applied after
        // returning to the screen.
        setBackgroundAsWhite();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
