/*
 * Builds the sign-up form configuration from the classpath resource signup.properties.
 * load(Context) opens the resource and passes the parsed Properties to load(Properties), which
 * fills the nine field descriptors (mandatory, description, visible) and the feature flags.
 * verifyIntegrityOfFieldsAndSetDefaultValueIfNecessary then replaces empty descriptions with
 * localized texts from the app. Read and parse failures are printed, not thrown, so the caller
 * gets an object built from the file, partly from it, or from the field initializers. The result
 * is mutable through public fields and setters, and the descriptor getters hand out the held
 * instances themselves.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.LanguageService;

import java.io.InputStream;
import java.util.Properties;

/**
 * The public fields and the setters write the same state, and nothing here is synchronized. The
 * nine descriptors are final references, but their contents stay mutable.
 */
public class SignUpSettings {

	/**
	 * Descrição do campo usuário
	 */
	public final FieldSettingsForProperties user = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo login 
	 */
	public final FieldSettingsForProperties login = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo senha
	 */
	public final FieldSettingsForProperties password = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo de confirmar senha 
	 */
	public final FieldSettingsForProperties confirmPassword = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo nome
	 */	
	public final FieldSettingsForProperties name = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo email
	 */	
	public final FieldSettingsForProperties email = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo idd
	 */
	public final FieldSettingsForProperties idd = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo ddd
	 */
	public final FieldSettingsForProperties ddd = new FieldSettingsForProperties();
	
	/**
	 * Descrição do campo telefone
	 */
	public final FieldSettingsForProperties phone = new FieldSettingsForProperties();	
	
	/**
	 * Ind. para ocultar o campo de ambiente
	 */
	public boolean hideEnvironmentField;
	
	/**
	 * Ind. para utilizar o email como login e identificador alternativo do usuário
	 */
	public boolean useEmailAsLoginAndAlternativeIdentifierOnSignUp;
	
	/**
	 * Overwritten from the saveLoginOnAlternativeIdentifier key during parsing. The false
	 * initializer only holds on the fallback path or when parsing stops before this setter.
	 */
	public boolean saveLoginOnAlternativeIdentifier = false;
	
	/**
	 * Has no initializer, so it keeps Java's false default when load falls back to a bare
	 * instance. Otherwise it is set from the memorizeUserPasswordOnSignUpApiRequest key.
	 */
	public boolean memorizeUserPasswordOnSignUpApiRequest;
	
	/**
	 * Url de cadastro de terceiros
	 */
	public String thirdPartySignUpURL;

	/**
	 * Indicativo para mostrar os dados extras do login
	 */
	public boolean showExtraDataSignup;
	/**
	 * Indicativo para mostrar os mascara no cpf do login
	 */
	public boolean usingMaskCPF = false;
	/**
	 * Indicativo para mostrar os mascara no cnpj do login
	 */
	public boolean usingMaskCNPJ = false;

	/**
	 * Indicativo para validar os cpf ou cnpj do login
	 */
	public boolean validateCPFOrCNPJ = false;
	
	/**
	 * Set from the usingMaxAndMinFromPhoneField key. It only flags the behaviour; no limits are
	 * read or stored in this class.
	 */
	public boolean usingMaxAndMinFromPhoneField;
	
	/**
	 * Ambiente para customizar o XML do agente
	 */
	public String environmentForCustomizeAgentXml;
	
	/**
	 * Set from the showUserKeyboardCaps key, next to last in the parse order.
	 */
	public boolean showUserKeyboardCaps = false;
	
	/**
	 * Its setter is the last step of parsing, so any exception earlier in the parse leaves this at
	 * false.
	 */
	public boolean saveLoginOnAlternativeIdentifierWithMask = false;
	
	/**
	 * @param context
	 * @return signUpSettings
	 */
	public static SignUpSettings load(Context context) {
		
		// Starts as null but is always replaced, either by the parsed result in the try or by a
		// bare instance in the catch, before the integrity step runs.
		SignUpSettings signUpSettings = null;
		
		Properties settingsProp;
		
		InputStream is = null;
		
		// The resource is looked up through the SettingsProperties class, so it must sit at the
		// root of the classpath. If it is missing, the stream is null and the load below throws,
		// which sends control to the fallback.
		try {
			
			is = SettingsProperties.class.getResourceAsStream("/signup.properties");
				
			settingsProp = new Properties();
				
			// Properties.load(InputStream) decodes the stream as ISO 8859-1, so texts with other
			// characters must be written as unicode escapes in the file.
			settingsProp.load(is);
			
			signUpSettings = SignUpSettings.load(settingsProp);
			
		} catch (Exception e) {
			// The error is only printed. The caller cannot tell a missing file from a valid one
			// except by the resulting values.
			e.printStackTrace();
			
			// Fallback object: descriptors are empty and flags hold their initializers, which are
			// all false. Empty descriptions are then filled by the integrity step below.
			signUpSettings = new SignUpSettings();
		} finally {
			// Close only what was opened. A null stream means the lookup failed and there is
			// nothing to release.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Runs after both the success and the fallback path, and after parsing, so texts from the
		// file win and app defaults only fill descriptions still null or empty. It is outside the
		// try, so an exception here does propagate.
		verifyIntegrityOfFieldsAndSetDefaultValueIfNecessary(signUpSettings, context);
	
		return signUpSettings;
	}	
	
	/**
	 * @param properties
	 * @return signUpSettings
	 */
	public static SignUpSettings load(Properties properties) {
		
		// A fresh instance per call. The Properties argument is only read, never kept.
		SignUpSettings signUpSettings = new SignUpSettings();
		
		try {
		
			// Setters run in a fixed order. If one throws, the fields already set keep the parsed
			// values and the rest keep their initializers.
			parseHashValuesToObjectAttributes(properties, signUpSettings);			

		} catch (Exception e) {
			
			// Swallowed like the read errors, so a partly parsed object is returned as if
			// complete.
			e.printStackTrace();
			
		}
		
		return signUpSettings;
	}
	
	/**
	 * Faz o parse dos atributos do objecto com os valores presentes no objeto property.
	 * @param properties
	 * @param signUpSettings
	 */
	private static void parseHashValuesToObjectAttributes(Properties properties, SignUpSettings signUpSettings){		
		
		//User
		signUpSettings.getUser().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "userMandatory"));
		// Each field block reads three keys named after the field with the suffixes Mandatory,
		// Description and Visible. For example, userDescription gives the user label. getProperty
		// returns null for an absent key, so the description stays null until the integrity step.
		signUpSettings.getUser().setDescription(properties.getProperty("userDescription"));
		signUpSettings.getUser().setVisible(SettingsProperties.getBooleanFromProperties(properties, "userVisible"));
		
		//Login
		signUpSettings.getLogin().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "loginMandatory"));
		// Same three-key pattern, with the login prefix.
		signUpSettings.getLogin().setDescription(properties.getProperty("loginDescription"));
		signUpSettings.getLogin().setVisible(SettingsProperties.getBooleanFromProperties(properties, "loginVisible"));
		
		//Password
		signUpSettings.getPassword().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "passwordMandatory"));
		// Same three-key pattern, with the password prefix.
		signUpSettings.getPassword().setDescription(properties.getProperty("passwordDescription"));
		signUpSettings.getPassword().setVisible(SettingsProperties.getBooleanFromProperties(properties, "passwordVisible"));
		
		//ConfirmPassword
		signUpSettings.getConfirmPassword().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "confirmPasswordMandatory"));
		// Same three-key pattern, with the confirmPassword prefix.
		signUpSettings.getConfirmPassword().setDescription(properties.getProperty("confirmPasswordDescription"));
		signUpSettings.getConfirmPassword().setVisible(SettingsProperties.getBooleanFromProperties(properties, "confirmPasswordVisible"));
		
		//Name
		signUpSettings.getName().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "nameMandatory"));
		// The name description is read here like the others, but the integrity step gives no app
		// default for it.
		signUpSettings.getName().setDescription(properties.getProperty("nameDescription"));
		signUpSettings.getName().setVisible(SettingsProperties.getBooleanFromProperties(properties, "nameVisible"));
		
		//Email
		signUpSettings.getEmail().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "emailMandatory"));
		// Same three-key pattern, with the email prefix.
		signUpSettings.getEmail().setDescription(properties.getProperty("emailDescription"));
		signUpSettings.getEmail().setVisible(SettingsProperties.getBooleanFromProperties(properties, "emailVisible"));
		
		//Idd
		signUpSettings.getIdd().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "iddMandatory"));
		// Same three-key pattern, with the idd prefix.
		signUpSettings.getIdd().setDescription(properties.getProperty("iddDescription"));
		signUpSettings.getIdd().setVisible(SettingsProperties.getBooleanFromProperties(properties, "iddVisible"));
		// The idd descriptor is the only one that also reads a default value, stored raw and null
		// when the iddDefaultValue key is absent.
		signUpSettings.getIdd().setDefaultValue(properties.getProperty("iddDefaultValue"));
		
		//Ddd
		signUpSettings.getDdd().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "dddMandatory"));
		// Same three-key pattern, with the ddd prefix.
		signUpSettings.getDdd().setDescription(properties.getProperty("dddDescription"));
		signUpSettings.getDdd().setVisible(SettingsProperties.getBooleanFromProperties(properties, "dddVisible"));
		
		//Phone
		signUpSettings.getPhone().setMandatory(SettingsProperties.getBooleanFromProperties(properties, "phoneMandatory"));
		// The phone block closes the descriptor section. The feature flags that follow each read a
		// single key named after the flag.
		signUpSettings.getPhone().setDescription(properties.getProperty("phoneDescription"));
		signUpSettings.getPhone().setVisible(SettingsProperties.getBooleanFromProperties(properties, "phoneVisible"));	
		
		//HideEnvironmentField
		signUpSettings.setHideEnvironmentField(SettingsProperties.getBooleanFromProperties(properties, "hideEnvironmentField"));
		
		//Ind. para utilizar o email como login e identificador alternativo do usuário
		signUpSettings.setUseEmailAsLoginAndAlternativeIdentifierOnSignUp(SettingsProperties.getBooleanFromProperties(properties, "useEmailAsLoginAndAlternativeIdentifierOnSignUp"));
		
		//ThirdPartySignUpURL
		signUpSettings.setThirdPartySignUpURL(properties.getProperty("thirdPartySignUpURL"));
		
		//Ind. para memorizar a senha do usuário na requisição de sign up na API
		signUpSettings.setMemorizeUserPasswordOnSignUpApiRequest(SettingsProperties.getBooleanFromProperties(properties, "memorizeUserPasswordOnSignUpApiRequest"));
		
		//Ind. para mostrar os dados extras do login
		signUpSettings.setShowExtraDataSignup(SettingsProperties.getBooleanFromProperties(properties, "showExtraDataSignup"));
		
		//Indicativo para salvar o login no identificador alternativo
		signUpSettings.setSaveLoginOnAlternativeIdentifier(SettingsProperties.getBooleanFromProperties(properties, "saveLoginOnAlternativeIdentifier"));
		
		//Indicativo para mostrar os mascara no cpf do login
		signUpSettings.setUsingMaskCPF(SettingsProperties.getBooleanFromProperties(properties, "usingMaskCPF"));

		//Indicativo para mostrar os mascara no cnpj do login
		signUpSettings.setUsingMaskCNPJ(SettingsProperties.getBooleanFromProperties(properties, "usingMaskCNPJ"));

		//Indicativo para validar os cpf ou cnpj do login
		signUpSettings.setValidateCPFOrCNPJ(SettingsProperties.getBooleanFromProperties(properties, "validateCPFOrCNPJ"));

		//Indicativo para utlizar a properties do campo telefone
		signUpSettings.setUsingMaxAndMinFromPhoneField(SettingsProperties.getBooleanFromProperties(properties, "usingMaxAndMinFromPhoneField"));
		
		//Ambiente para customizar o XML do agente
		signUpSettings.setEnvironmentForCustomizeAgentXml(properties.getProperty("environmentForCustomizeAgentXml"));
		
		//Indicativo para usar o keyboard caps
		signUpSettings.setShowUserKeyboardCaps(SettingsProperties.getBooleanFromProperties(properties, "showUserKeyboardCaps"));
		
		//Indicativo para salvar o login no identificador alternativo com mascara
		signUpSettings.setSaveLoginOnAlternativeIdentifierWithMask(SettingsProperties.getBooleanFromProperties(properties, "saveLoginOnAlternativeIdentifierWithMask"));		
	}
	
	
	/**
	 * Caso nenhum texto tenha sido preenchido no campo, atribuir o valor padrão da aplicação.
	 * @param loginSettings
	 * @param context
	 */
	private static void verifyIntegrityOfFieldsAndSetDefaultValueIfNecessary(
			SignUpSettings loginSettings, Context context) {
		
		// TextUtils.isEmpty is true for both null and zero-length text, so a missing key and a key
		// set to an empty value both get the default. A value of only spaces is kept as is.
		if (TextUtils.isEmpty(loginSettings.getUser().getDescription())) {
			
			// The default comes from LanguageService under a newUserRegistration key, so it
			// follows the language that service resolves for this context.
			loginSettings.getUser().setDescription(LanguageService.getValue(context, "newUserRegistration.user"));
			
		}
				
		if (TextUtils.isEmpty(loginSettings.getLogin().getDescription())) {
			
			// The login description is the only one taken from an Android string resource instead
			// of LanguageService.
			loginSettings.getLogin().setDescription(context.getString(R.string.loginSignUpText));
			
		}
		
		if (TextUtils.isEmpty(loginSettings.getPassword().getDescription())) {
			
			// The password default comes from LanguageService, like the user one.
			loginSettings.getPassword().setDescription(LanguageService.getValue(context, "newUserRegistration.password"));
			
		}
		
		if (TextUtils.isEmpty(loginSettings.getConfirmPassword().getDescription())) {
			
			// The confirm password default comes from LanguageService.
			loginSettings.getConfirmPassword().setDescription(LanguageService.getValue(context, "newUserRegistration.confirmPassword"));
			
		}
		
		if (TextUtils.isEmpty(loginSettings.getEmail().getDescription())) {
			
			// The email default comes from LanguageService.
			loginSettings.getEmail().setDescription(LanguageService.getValue(context, "newUserRegistration.email"));
			
		}
		
		if (TextUtils.isEmpty(loginSettings.getIdd().getDescription())) {
			
			// Only the idd description is defaulted here. The idd default value read from the file
			// is left untouched.
			loginSettings.getIdd().setDescription(LanguageService.getValue(context, "newUserRegistration.idd"));
			
		}
		
		if (TextUtils.isEmpty(loginSettings.getDdd().getDescription())) {
			
			// The ddd default comes from LanguageService.
			loginSettings.getDdd().setDescription(LanguageService.getValue(context, "newUserRegistration.ddd"));
			
		}
		
		if (TextUtils.isEmpty(loginSettings.getPhone().getDescription())) {
			
			// The phone check is the last one. The descriptions of user, login, password, confirm
			// password, email, idd, ddd and phone are the ones defaulted.
			loginSettings.getPhone().setDescription(LanguageService.getValue(context, "newUserRegistration.phone"));
			
		}					
	}
	
	/**
	 * The descriptor getters return the held instance, not a copy. Changes a caller makes to it
	 * show up for every other holder of this settings object.
	 */
	public FieldSettingsForProperties getUser() {
		
		return user;
	}

	public FieldSettingsForProperties getLogin() {
		
		return login;
	}

	public FieldSettingsForProperties getPassword() {
		
		return password;
	}

	public FieldSettingsForProperties getConfirmPassword() {
		
		return confirmPassword;
	}

	public FieldSettingsForProperties getName() {
		
		return name;
	}

	public FieldSettingsForProperties getEmail() {
		
		return email;
	}

	public FieldSettingsForProperties getIdd() {
		
		return idd;
	}

	public FieldSettingsForProperties getDdd() {
		
		return ddd;
	}

	public FieldSettingsForProperties getPhone() {
		
		return phone;
	}

	/**
	 * The flag accessors below only read or write their field. The public field and the accessor
	 * always agree because they are the same storage.
	 */
	public boolean isHideEnvironmentField() {
		return hideEnvironmentField;
	}

	public void setHideEnvironmentField(boolean hideEnvironmentField) {
		this.hideEnvironmentField = hideEnvironmentField;
	}

	public boolean isUseEmailAsLoginAndAlternativeIdentifierOnSignUp() {
	
		return useEmailAsLoginAndAlternativeIdentifierOnSignUp;
	}
	
	public void setUseEmailAsLoginAndAlternativeIdentifierOnSignUp(boolean useEmailAsLoginAndAlternativeIdentifierOnSignUp) {
	
		this.useEmailAsLoginAndAlternativeIdentifierOnSignUp = useEmailAsLoginAndAlternativeIdentifierOnSignUp;
	}
	
	/**
	 * Null when the thirdPartySignUpURL key is absent. No default is applied.
	 */
	public String getThirdPartySignUpURL() {
	
		return thirdPartySignUpURL;
	}
	
	public void setThirdPartySignUpURL(String thirdPartySignUpURL) {
	
		this.thirdPartySignUpURL = thirdPartySignUpURL;
	}
	
	public boolean isMemorizeUserPasswordOnSignUpApiRequest() {
	
		return memorizeUserPasswordOnSignUpApiRequest;
	}
	
	public void setMemorizeUserPasswordOnSignUpApiRequest(boolean memorizeUserPasswordOnSignUpApiRequest) {
	
		this.memorizeUserPasswordOnSignUpApiRequest = memorizeUserPasswordOnSignUpApiRequest;
	}
	
	public boolean isShowExtraDataSignup() {
	
		return showExtraDataSignup;
	}
		
	public void setShowExtraDataSignup(boolean showExtraDataSignup) {
	
		this.showExtraDataSignup = showExtraDataSignup;
	}

	public boolean isSaveLoginOnAlternativeIdentifier() {
		return saveLoginOnAlternativeIdentifier;
	}

	public void setSaveLoginOnAlternativeIdentifier(boolean saveLoginOnAlternativeIdentifier) {
		this.saveLoginOnAlternativeIdentifier = saveLoginOnAlternativeIdentifier;
	}

	public boolean isUsingMaskCNPJ() {
		return usingMaskCNPJ;
	}

	public void setUsingMaskCNPJ(boolean usingMaskCNPJ) {
		this.usingMaskCNPJ = usingMaskCNPJ;
	}

	public boolean isUsingMaskCPF() {
	
		return usingMaskCPF;
	}
		
	public void setUsingMaskCPF(boolean usingMaskCPF) {
	
		this.usingMaskCPF = usingMaskCPF;
	}
	
	public boolean isValidateCPFOrCNPJ() {
		return validateCPFOrCNPJ;
	}
	
	public void setValidateCPFOrCNPJ(boolean validateCPFOrCNPJ) {
		this.validateCPFOrCNPJ = validateCPFOrCNPJ;
	}

	public boolean isUsingMaxAndMinFromPhoneField() {
	
		return usingMaxAndMinFromPhoneField;
	}

	public void setUsingMaxAndMinFromPhoneField(boolean usingMaxAndMinFromPhoneField) {
	
		this.usingMaxAndMinFromPhoneField = usingMaxAndMinFromPhoneField;
	}

	/**
	 * Null when the environmentForCustomizeAgentXml key is absent. The value is stored exactly as
	 * read from the file.
	 */
	public String getEnvironmentForCustomizeAgentXml() {
	
		return environmentForCustomizeAgentXml;
	}

	public void setEnvironmentForCustomizeAgentXml(
			String environmentForCustomizeAgentXml) {
	
		this.environmentForCustomizeAgentXml = environmentForCustomizeAgentXml;
	}

	public boolean isShowUserKeyboardCaps() {
		return showUserKeyboardCaps;
	}

	public void setShowUserKeyboardCaps(boolean showUserKeyboardCaps) {
		this.showUserKeyboardCaps = showUserKeyboardCaps;
	}

	public boolean isSaveLoginOnAlternativeIdentifierWithMask() {
		return saveLoginOnAlternativeIdentifierWithMask;
	}

	public void setSaveLoginOnAlternativeIdentifierWithMask(boolean saveLoginOnAlternativeIdentifierWithMask) {
		this.saveLoginOnAlternativeIdentifierWithMask = saveLoginOnAlternativeIdentifierWithMask;
	}	
}
