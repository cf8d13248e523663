/*
 * Collects a workspace code and a username and submits a forgot-password request. onCreateBusiness
 * reads the current SettingsProperties once and builds the header, workspace and username fields
 * from it. Both the options menu item and onOkButton funnel into forgotMyPassword, which
 * lowercases the inputs and runs ActionForgotMyPassword. The settings decide whether the workspace
 * field is pre-filled and hidden, which username hint appears, and whether a CPF or CNPJ mask
 * applies. When a mask applies, it is stripped before the request is submitted.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionForgotMyPassword;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.mask.ConfigureMaskOnField;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityForgotMyPassword extends TTActionBarActivity {

    private EditText workspace;
    private LinearLayout dividerWorkspace;
    private EditText username;
    /**
     * Read once in onCreateBusiness and reused by the field builders and by getUsernameText, so it
     * must be set before createWorkspaceField and createUsernameField run.
     */
    private SettingsProperties currentSettingsProperties;
    private TextView instructionsHeader;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgot_my_password);

        currentSettingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

        createInstructionsHeader();
        createWorkspaceField();
        createUsernameField();

        setActionBarBackButton(
                LanguageService.getValue(this, getString(R.string.forgotPassword)),
                new ActionBack(this));
    }

    private void createInstructionsHeader() {
        instructionsHeader = (TextView) this.findViewById(R.id.activity_forgotmypassword_instructionsHeader);
        instructionsHeader.setText(LanguageService.getValue(this, "forgotMyPassword.instructionsHeader"));
    }

    private void createUsernameField() {
        username = (EditText) this.findViewById(R.id.activity_forgotmypassword_username);
        username.setHint(getUsernameHint());

        ConfigureMaskOnField.setMaskWhenConfigurate(username,
                currentSettingsProperties.getLoginSettings().isUsingMaskCPFOnLogin(),
                currentSettingsProperties.getLoginSettings().isUsingMaskCNPJOnLogin());

        // Caps the username at 100 characters.
        username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    }

    private void createWorkspaceField() {
        workspace = (EditText) this.findViewById(R.id.activity_forgotmypassword_workspace);
        workspace.setHint(LanguageService.getValue(this, "newUserRegistration.workspace"));

        // When a default workspace is configured, the field is filled with it and hidden together
        // with its divider, so the user types only the username. Otherwise the field stays visible
        // and empty, and dividerWorkspace stays null.
        if (!TextUtils.isEmpty(currentSettingsProperties.getDefaultWorkspaceForgotPassword())) {
            workspace.setText(currentSettingsProperties.getDefaultWorkspaceForgotPassword());

            workspace.setVisibility(View.GONE);
            dividerWorkspace = (LinearLayout) this.findViewById(R.id.activity_forgotmypassword_dividerworkspace);
            dividerWorkspace.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_signup, menu);
        return true;
    }

    /**
     * Submits the same values, in the same way, as the register menu item.
     */
    public void onOkButton(View view) {
        this.forgotMyPassword(workspace.getText().toString(), this.getUsernameText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored: every item reports itself as handled, and only the
        // register item submits.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menu_activity_signup_register) {
            this.forgotMyPassword(workspace.getText().toString(), this.getUsernameText());
        }

        return true;
    }

    private void forgotMyPassword(String workspaceCode, String username) {
        // Both values are lowercased, so "ACME" and "acme" send the same workspace code.
        new ActionForgotMyPassword(this.getActivity(), workspaceCode.toLowerCase(), username.toLowerCase()).execute();
    }

    private String getUsernameText() {
        boolean useMaskCPF = currentSettingsProperties.getLoginSettings().isUsingMaskCPFOnLogin();
        boolean useMaskCNPJ = currentSettingsProperties.getLoginSettings().isUsingMaskCNPJOnLogin();

        // With either mask setting on, the field text is run through MaskListener.unmask before it
        // is submitted; with neither, the raw text is sent.
        if (useMaskCPF || useMaskCNPJ) {
            return MaskListener.unmask(username.getText().toString());
        } else {
            return username.getText().toString();
        }
    }

    private String getUsernameHint() {
        // A configured placeholder replaces the localized "newUserRegistration.user" hint.
        if (!TextUtils.isEmpty(currentSettingsProperties.getUserPlaceholderOnFogotPassword())) {
            return currentSettingsProperties.getUserPlaceholderOnFogotPassword();

        } else {
            return LanguageService.getValue(this, "newUserRegistration.user");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The register item's title is tinted with the theme's primary color, and its icon comes
        // from the theme's button-icon group entry "icon_check".
        menu.findItem(R.id.menu_activity_signup_register).
                setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "newUserRegistration.title")));

        menu.findItem(R.id.menu_activity_signup_register).
                setIcon(new ServiceProvider(this).getService(CustomThemeService.class).getDrawableIdByButtonsIconsGroup("icon_check"));

        return true;
    }

}
