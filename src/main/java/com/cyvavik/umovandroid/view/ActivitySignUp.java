/*
 * Builds a sign-up form whose fields, hints, length limits and visibility come from SignUpSettings
 * and SettingsProperties, then packs the typed values into a Bundle for
 * ActionActivitySignUpRegister. onCreateBusiness loads both settings objects first, because the
 * create methods read them, and then finds and configures each EditText in turn. Registration
 * starts from the register menu item or from onSaveButton. Both paths reach register, which reads
 * the fields set up earlier and sends empty strings for the phone group when that group was never
 * set up. A user-type picker and a message appear only when the compilation setting equals
 * "sshampoo", ignoring case.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivitySignUpRegister;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;
import com.cyvavik.umovandroid.util.InputFilterWithMinMax;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.util.mask.ConfigureMaskOnField;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.util.mask.OnMaskTextChanged;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;

public class ActivitySignUp extends TTActionBarActivity
{
	private EditText email;
	private EditText login;
	private EditText username;
	/**
	 * idd, ddd, phone and enterprise stay null unless extra sign-up data is shown, and register
	 * checks each one for null before reading it.
	 */
	private EditText idd;
	private EditText ddd;
	private EditText phone;
	private EditText password;
	private EditText passwordConfirmation;
	private EditText enterprise;
	private EditText workspace;
	private String idiomAccordingDevice;
	private SignUpSettings signUpSettings;
	private SettingsProperties settingsProperties;
    private LinearLayout sshampooUserTypeContainer;
    private TTUniqueListNew sshampooUserType;
    /**
     * Login text read while a mask listener was attached in register. It is sent as
     * BUNDLE_LOGIN_WITH_MASK, or as an empty string when it is null or empty.
     */
    private String loginWithMask;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateBusiness(Bundle bundle)
    {
        setContentView(R.layout.activity_signup);
        
	    getLayoutInflater().inflate(R.layout.activity_signup, null).bringToFront();
	    
        // Both settings objects must be loaded before any create method below, since those methods
        // read signUpSettings or settingsProperties.
        this.settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
		this.signUpSettings     = new SignUpSettingsService(this).getSignUpSettings();

        // The container is looked up before createSshampooUserType runs, because that method adds
        // its picker view into it.
        sshampooUserTypeContainer = findViewById(R.id.sshampooUserTypeContainer);
	    
		this.createWorkspaceField();
		this.createUsernameField();
		this.createLoginField();
		this.createPasswordField();
		this.createPasswordConfirmationField();
		this.createEmailField();
		this.createDdiDddPhoneAndEnterpriseFields();
        this.createSshampooUserType();
		// The device locale string is captured once here and sent later as BUNDLE_IDIOM.
		this.setIdiomAccordingDevice();
		
		
		setActionBarBackButton(LanguageService.getValue(this, getString(R.string.userNotRegistered)), new ActionBack(this));
    }

	private void createDdiDddPhoneAndEnterpriseFields()
	{
		// When extra data is off, this whole block is skipped and the four phone-group fields
		// remain null.
		if (this.signUpSettings.isShowExtraDataSignup())
		{
			View phoneAndEnterpriseContainer = findViewById(R.id.activity_signup_phone_and_enterprise_container);
			
			phoneAndEnterpriseContainer.setVisibility(View.VISIBLE);
			
			this.idd = findViewById(R.id.activity_signup_idd);
			this.idd.setHint(this.signUpSettings.getIdd().getDescription());

			String defaultIddValue = this.signUpSettings.getIdd().getDefaultValue();

			// A preset IDD is shown as fixed text: the field cannot take focus, so the user cannot
			// type over the default.
			if (!TextUtils.isEmpty(defaultIddValue))
			{
				idd.setFocusable(false);
				idd.setFocusableInTouchMode(false);
				idd.setText(defaultIddValue);
			}

			this.idd.setVisibility(this.signUpSettings.getIdd().isVisible() ?
					View.VISIBLE
					: View.GONE);
			
			// Forward focus runs from IDD to DDD and then to phone.
			idd.setNextFocusForwardId(R.id.activity_signup_ddd);
			
			this.ddd = findViewById(R.id.activity_signup_ddd);
			this.ddd.setHint(this.signUpSettings.getDdd().getDescription());
			this.ddd.setVisibility(this.signUpSettings.getDdd().isVisible() ?
					View.VISIBLE
					: View.GONE);
			
			ddd.setNextFocusForwardId(R.id.activity_signup_phone);
			
			this.phone = findViewById(R.id.activity_signup_phone);
			this.phone.setFilters(new InputFilter[]{this.getPhoneInputFilter()});
			this.phone.setHint(this.signUpSettings.getPhone().getDescription());
			this.phone.setVisibility(this.signUpSettings.getPhone().isVisible() ?
					View.VISIBLE
					: View.GONE);
			
			this.enterprise = (EditText) findViewById(R.id.activity_signup_enterprise);
			this.enterprise.setHint(LanguageService.getValue(this, "newUserRegistration.enterprise"));
			// Enterprise and R.id.view10 are hidden together with the workspace field when
			// isHideEnvironmentField is true, rather than by a visibility setting of their own.
			this.enterprise.setFilters(filterForEnterpriseField());
			this.enterprise.setVisibility(this.signUpSettings.isHideEnvironmentField() ?
					View.GONE
					: View.VISIBLE);
			
			findViewById(R.id.view10).setVisibility(this.signUpSettings.isHideEnvironmentField() ?
														View.GONE
														: View.VISIBLE);
		}
	}
	
	private void createEmailField()
	{
		this.email = findViewById(R.id.activity_signup_email);
		this.email.setHint(this.signUpSettings.getEmail().getDescription());
		this.email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		this.email.setVisibility(this.signUpSettings.getEmail().isVisible() ?
				View.VISIBLE
				: View.GONE);
		
		// This call belongs here because it sets the email field's next-focus target and needs
		// this.email already assigned.
		setNextFocusWhenNecessary();
	}

	private void createLoginField()
	{
		this.login = findViewById(R.id.activity_signup_login);
		this.login.setHint(this.signUpSettings.getLogin().getDescription());

		this.login.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		// When email doubles as the login, the login field and its bottom line are hidden, and
		// register sends the email text as the login.
		this.login.setVisibility(this.signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp() ?
									View.GONE
									: View.VISIBLE);

		// The mask follows the CPF/CNPJ flags, and getTextByLoginField uses the same flags to
		// strip the mask before sending.
		ConfigureMaskOnField.setMaskWhenConfigurate(login, signUpSettings.isUsingMaskCPF(), signUpSettings.isUsingMaskCNPJ());

		findViewById(R.id.activity_signup_login_bottom_line).setVisibility( this.signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp() ?
																									View.GONE
																									: View.VISIBLE );
	}

	private void createPasswordConfirmationField()
	{
		this.passwordConfirmation = findViewById(R.id.activity_signup_password_confirmation);
		this.passwordConfirmation.setHint(this.signUpSettings.getConfirmPassword().getDescription());
		// Both password fields cap input at 10 characters.
		this.passwordConfirmation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
	}
	
	private void createPasswordField()
	{
		this.password = findViewById(R.id.activity_signup_password);
		this.password.setHint(this.signUpSettings.getPassword().getDescription());
		this.password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
	}

    private void createSshampooUserType() {
        if (this.isSshampooCompilation()) {

            ArrayList<SimpleModel> userTypeList = new ArrayList<>(4);

            userTypeList.add(new SimpleModel("0", "Profissional", ""));

            this.sshampooUserType = new TTUniqueListNew("Tipo de Usu\u00e1rio", this, userTypeList, null, true, false);
            this.sshampooUserType.setDoNotShowClearButton(true);

            // The picker view is built, added to the container and shown. setAnswer("0") then
            // preselects the single option; any exception it throws is only printed, so the screen
            // still opens.
            this.sshampooUserTypeContainer.addView(this.sshampooUserType.createView(this,false));
            this.sshampooUserTypeContainer.setVisibility(View.VISIBLE);

            try {
                this.sshampooUserType.setAnswer("0");
            } catch (Exception e) {
                e.printStackTrace();
            }

			findViewById(R.id.sshampooMessage).setVisibility(View.VISIBLE);
        }
    }
	
	private void createUsernameField()
	{
		this.username = findViewById(R.id.activity_signup_username);
		this.username.setHint(this.signUpSettings.getUser().getDescription());
		
		// With caps on, AllCaps upper-cases whatever is typed or pasted, and the input type asks
		// the keyboard for capitals. Otherwise only the 100-character limit applies.
		if (this.signUpSettings.isShowUserKeyboardCaps())
		{
			username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new InputFilter.AllCaps()});
			username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}
		else
		{
			username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		}
	}
	
	private void createWorkspaceField()
	{
		this.workspace = findViewById(R.id.activity_signup_workspace);
		// The workspace is prefilled with the default workspace and made non-focusable, so it is
		// for display only.
		this.workspace.setFocusable(false);
		this.workspace.setFocusableInTouchMode(false);
		this.workspace.setHint(LanguageService.getValue(this, "newUserRegistration.workspace"));
		this.workspace.setText(this.settingsProperties.getDefaultWorkspace());
		this.workspace.setVisibility(this.signUpSettings.isHideEnvironmentField() ?
				View.GONE
				: View.VISIBLE);
	}

	private InputFilter[] filterForEnterpriseField()
	{
		// The method reference adapts the static filter to InputFilter's single method.
		return new InputFilter[] { ActivitySignUp::filterLettersAndDigits };
	}
	
	private InputFilter getPhoneInputFilter()
	{
		// Without the min/max option, the phone field just caps input at 9 characters.
		if (this.signUpSettings.isUsingMaxAndMinFromPhoneField())
			return new InputFilterWithMinMax(8, 9);
		else
			return new InputFilter.LengthFilter(9);
	}

    private String getSshampooUserTypeAnswer()
    {
        return this.sshampooUserType.getAnswerExternalValue();
    }

	private String getTextByLoginField(String text)
	{
		// With either mask flag on, the login text goes through MaskListener.unmask before
		// sending. With both flags off, the text is sent as typed.
		boolean usingMaskCPFOrCNPJ = signUpSettings.isUsingMaskCNPJ() || signUpSettings.isUsingMaskCPF();
		return usingMaskCPFOrCNPJ ? MaskListener.unmask(text) : text;
	}
	
	private boolean isSshampooCompilation()
	{
		// The comparison ignores case, so "SSHAMPOO" also matches.
		return settingsProperties.getCompilation().equalsIgnoreCase("sshampoo");
	}
	
	// Rejects the typed text if it contains anything other than letters or digits
	private static CharSequence filterLettersAndDigits(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// Returning "" drops the whole inserted chunk, while returning null keeps it. For example,
		// pasting "ab-1" inserts nothing because of the '-', while typing "a" is accepted.
		for (int i = start; i < end; i++)
		{
			if (!Character.isLetterOrDigit(source.charAt(i)))
				return "";
		}
		
		return null;
	}
	
	private void register()
	{
		Bundle signupBundle = new Bundle();
		
		signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_WORKSPACE, this.workspace.getText().toString());
		signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_USERNAME, this.username.getText().toString());

		if(this.signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp())
		{
			signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_LOGIN, this.email.getText().toString());
		}
		else
		{
            // A masked copy of the login is captured only when both alternative-identifier flags
            // are set.
            boolean saveLoginOnAlternativeIdentifierWithMask = this.signUpSettings.isSaveLoginOnAlternativeIdentifier() &&
                    this.signUpSettings.isSaveLoginOnAlternativeIdentifierWithMask();

            if (saveLoginOnAlternativeIdentifierWithMask)
            {
            //Pegar valor mascarado
            OnMaskTextChanged onMaskTextChanged = new OnMaskTextChanged(login, signUpSettings.isUsingMaskCPF(), signUpSettings.isUsingMaskCNPJ());

            //Forçar mascara do field
            login.addTextChangedListener(onMaskTextChanged);
            // The text is read while the OnMaskTextChanged listener is attached. The listener is
            // removed right after, so it does not stay on the field.
            loginWithMask = login.getText().toString();

            //Remover mascara do field
            login.removeTextChangedListener(onMaskTextChanged);
            }

            // BUNDLE_LOGIN always gets the unmasked text when a mask flag is on, whether or not a
            // masked copy was captured above.
            signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_LOGIN, getTextByLoginField(this.login.getText().toString()));
		}
		
		
        signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_PASSWORD, this.password.getText().toString());
        signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_PASSWORD_CONFIRMATION, this.passwordConfirmation.getText().toString());
        signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_EMAIL, this.email.getText().toString());
        signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_IDIOM, this.idiomAccordingDevice);
        
        //Dados extras do Signup
		signupBundle.putBoolean(ActionActivitySignUpRegister.BUNDLE_EXTRA_DATA_SIGNUP
                , this.signUpSettings.isShowExtraDataSignup()
        );
        
		// Fields that are null because extra data was off are sent as empty strings, so every key
		// is always present in the bundle.
		signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_IDD, this.idd != null ? this.idd.getText().toString(): "");
		signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_DDD, this.ddd != null ? this.ddd.getText().toString(): "");
		signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_PHONE, this.phone != null ? this.phone.getText().toString(): "");
		signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_ENTERPRISE, this.enterprise != null ? this.enterprise.getText().toString(): "");

		signupBundle.putBoolean(ActionActivitySignUpRegister.BUNDLE_MEMORIZE_USER_PASSWORD_ON_SIGNUP_API_REQUEST, signUpSettings.isMemorizeUserPasswordOnSignUpApiRequest());

		signupBundle.putBoolean(ActionActivitySignUpRegister.BUNDLE_IS_SSHAMPOO_COMPILATION, this.isSshampooCompilation());

        // The user type is added only for sshampoo, where createSshampooUserType built the picker.
        // In every other case sshampooUserType is never assigned.
        if (this.isSshampooCompilation())
		{
            signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_SSHAMPOO_USER_TYPE, this.getSshampooUserTypeAnswer());
        }

        String bundleLoginWithMaskString = !TextUtils.isEmpty(loginWithMask) ? loginWithMask : "";
        signupBundle.putString(ActionActivitySignUpRegister.BUNDLE_LOGIN_WITH_MASK, bundleLoginWithMaskString);

        new ActionActivitySignUpRegister(this, signupBundle).execute();
	}
	
	private void setIdiomAccordingDevice()
	{
		this.idiomAccordingDevice = UMovMeLocale.getInstance().getDefault().toString();
	}
	
	private void setNextFocusWhenNecessary()
	{
		// Only the email field's down-focus is changed, and only when extra data is shown. It
		// points to the first of IDD, DDD or phone that these checks select.
		if (this.signUpSettings.isShowExtraDataSignup())
		{
			if (this.signUpSettings.getIdd().isVisible())
				this.email.setNextFocusDownId(R.id.activity_signup_idd);
			else if (this.signUpSettings.getDdd().isVisible())
				this.email.setNextFocusDownId(R.id.activity_signup_ddd);
			else if (this.signUpSettings.getEmail().isVisible())
				this.email.setNextFocusDownId(R.id.activity_signup_phone);
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_signup, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
	    // super is called first, its result is ignored, and true is returned for every item.
	    super.onOptionsItemSelected(item);
	    
		if (item.getItemId() == R.id.menu_activity_signup_register)
		{
			this.register();
		}
		return true;
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// The title and icon are set on every menu prepare. The title text comes from
    	// LanguageService and is passed through customThemeService.getTextWithThemePrimaryColor.
    	menu.findItem(R.id.menu_activity_signup_register).setTitle(this.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "newUserRegistration.title")));
		menu.findItem(R.id.menu_activity_signup_register).setIcon(new ServiceProvider(this).getService(CustomThemeService.class).getDrawableIdByButtonsIconsGroup("icon_check"));
    	
    	return true;
    }
    
    /**
     * Same path as the register menu item: it reads every field and starts
     * ActionActivitySignUpRegister.
     */
    public void onSaveButton(View v)
	{
    	register();
	}
    
}
