/*
 * Registers a new user account from sign-up form values and then queues an online login. The
 * constructor reads every input from the Bundle, loads the sign-up settings and registers four
 * validation constraints through addConstraint. doAction first rejects incomplete phone data and,
 * in the sshampoo compilation, a missing user type, and only then calls register. register trims
 * the inputs, picks a supported idiom, builds an Agent through AgentService and sends it with
 * AgentApiService. On success it sets ActionDoLogin as the next action; on failure it copies the
 * API message into the result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.constraint.CheckCPFOrCNPJIsValidConstraint;
import com.cyvavik.umovandroid.action.constraint.CheckEmailValidOnSignUpConstraint;
import com.cyvavik.umovandroid.action.constraint.CheckFieldsFilledOnSignUpConstraint;
import com.cyvavik.umovandroid.action.constraint.CheckPasswordAndPasswordConfirmationIsDifferentOnSignUpConstraint;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Idiom;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.settingsproperties.FieldSettingsForProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SignUpSettingsService;
import com.cyvavik.umovandroid.service.SyncOptionsService;
import com.cyvavik.umovandroid.service.api.AgentApiService;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.view.ProcessingDialog;

/**
 * Cadastra usuario na aplicacao e importa as informacoes
 *
 */
public class ActionActivitySignUpRegister extends LinkedAction {
    /**
     * Only these three locales pass isIdiomValid; register replaces any other idiom with en_US.
     */
    private static final String LOCALE_EN_US = "en_US";
    private static final String LOCALE_PT_BR = "pt_BR";
    private static final String LOCALE_ES_ES = "es_ES";

    /**
     * Keys the caller uses to pass sign-up input; the constructor reads each one exactly once.
     */
    public static final String BUNDLE_WORKSPACE = "BUNDLE_WORKSPACE";
    public static final String BUNDLE_USERNAME = "BUNDLE_USERNAME";
    public static final String BUNDLE_LOGIN = "BUNDLE_LOGIN";
    public static final String BUNDLE_PASSWORD = "BUNDLE_PASSWORD";
    public static final String BUNDLE_PASSWORD_CONFIRMATION = "BUNDLE_PASSWORD_CONFIRMATION";
    public static final String BUNDLE_EMAIL = "BUNDLE_EMAIL";
    public static final String BUNDLE_IDIOM = "BUNDLE_IDIOM";
    public static final String BUNDLE_EXTRA_DATA_SIGNUP = "BUNDLE_EXTRA_DATA_SIGNUP";
    public static final String BUNDLE_MEMORIZE_USER_PASSWORD_ON_SIGNUP_API_REQUEST = "BUNDLE_MEMORIZE_USER_PASSWORD_ON_SIGNUP_API_REQUEST";
    public static final String BUNDLE_IS_SSHAMPOO_COMPILATION = "BUNDLE_IS_SSHAMPOO_COMPILATION";
    public static final String BUNDLE_SSHAMPOO_USER_TYPE = "BUNDLE_SSHAMPOO_USER_TYPE";
    public static final String BUNDLE_LOGIN_WITH_MASK = "BUNDLE_LOGIN_WITH_MASK";
    public static final String BUNDLE_IDD = "BUNDLE_IDD";
    public static final String BUNDLE_DDD = "BUNDLE_DDD";
    public static final String BUNDLE_PHONE = "BUNDLE_PHONE";
    public static final String BUNDLE_ENTERPRISE = "BUNDLE_ENTERPRISE";

    /**
     * Snapshots of the bundle values taken at construction; getString gives null for an absent
     * key, so the string fields may be null.
     */
    private final String workspace;
    private final String userName;
    private final String login;
    private final String password;
    private final String passwordConfirmation;
    private final String email;
    private final String idiom;
    private final String idd;
    private final String ddd;
    private final String phone;
    private final String enterprise;
    private final boolean extraDataSignup;
    private final boolean memorizeUserPasswordOnSignupApiRequest;
    private final boolean isShampooCompilation;
    private final String sshmapooUserType;
    private final String loginWithMask;
    /**
     * Loaded once from SignUpSettingsService and used for phone field visibility, CPF/CNPJ
     * masking, the choice of login identifier and the environment sent to the API.
     */
    private final SignUpSettings signUpSettings;

    public ActionActivitySignUpRegister(Activity activity, Bundle bundle) {
        super(activity, bundle, true);

        this.workspace = getBundle().getString(BUNDLE_WORKSPACE);
        this.userName = getBundle().getString(BUNDLE_USERNAME);
        this.login = getBundle().getString(BUNDLE_LOGIN);
        this.password = getBundle().getString(BUNDLE_PASSWORD);
        this.passwordConfirmation = getBundle().getString(BUNDLE_PASSWORD_CONFIRMATION);
        this.email = getBundle().getString(BUNDLE_EMAIL);
        this.idiom = getBundle().getString(BUNDLE_IDIOM);
        this.idd = getBundle().getString(BUNDLE_IDD);
        this.ddd = getBundle().getString(BUNDLE_DDD);
        this.phone = getBundle().getString(BUNDLE_PHONE);
        this.enterprise = getBundle().getString(BUNDLE_ENTERPRISE);
        // Boolean flags default to false when their key is missing from the bundle.
        this.extraDataSignup = getBundle().getBoolean(BUNDLE_EXTRA_DATA_SIGNUP, false);
        this.memorizeUserPasswordOnSignupApiRequest = getBundle().getBoolean(BUNDLE_MEMORIZE_USER_PASSWORD_ON_SIGNUP_API_REQUEST, false);
        this.isShampooCompilation = getBundle().getBoolean(BUNDLE_IS_SSHAMPOO_COMPILATION, false);
        this.sshmapooUserType = getBundle().getString(BUNDLE_SSHAMPOO_USER_TYPE);
        this.loginWithMask = getBundle().getString(BUNDLE_LOGIN_WITH_MASK);
        // The settings must be loaded before the constraints below, because the CPF/CNPJ
        // constraint reads its flags from them.
        this.signUpSettings = new SignUpSettingsService(activity).getSignUpSettings();

        // The constraints receive the raw, untrimmed values; register trims its own copies
        // separately.
        addConstraint(new CheckFieldsFilledOnSignUpConstraint(workspace, userName, login, password, passwordConfirmation, email, idd, ddd, phone, extraDataSignup));
        addConstraint(new CheckPasswordAndPasswordConfirmationIsDifferentOnSignUpConstraint(password, passwordConfirmation));
        addConstraint(new CheckEmailValidOnSignUpConstraint(email));
        addConstraint(new CheckCPFOrCNPJIsValidConstraint(signUpSettings.isValidateCPFOrCNPJ(), login, signUpSettings.isUsingMaskCPF(), signUpSettings.isUsingMaskCNPJ()));
    }

    /**
     * Gives "" when the key is absent; a key present with a null value yields null, and doAction
     * treats that as empty through TextUtils.isEmpty.
     */
    private String getSshampooUserType() {
        if (getBundle().containsKey(BUNDLE_SSHAMPOO_USER_TYPE)) {
            return this.sshmapooUserType;
        }

        return "";
    }

    /**
     *
     * @return Instance of Agent, after request to endpoint
     */

    private DataResult<Agent> callApiToRegisterUser(String userName, String login, String password, String email, String idd, String ddd, String phone, String enterprise, Idiom idiom, boolean memorizeUserPasswordOnSignupApiRequest, String shampooUserType) {
        // The Agent is assembled locally first, and the dialog switches to sending mode only after
        // that, just before the network request in create.
        Agent agent = new ServiceProvider(getActivity()).getService(AgentService.class).createNewAgentToRegister(userName, login, password, email, idd, ddd, phone, enterprise, idiom, memorizeUserPasswordOnSignupApiRequest);
        setProcessingDialogMode(ProcessingDialog.MODE_SENDING_DATA);
        // The environment taken from the sign-up settings is sent along with the agent and the
        // user type.
        return new AgentApiService(getActivity()).create(agent, shampooUserType, this.signUpSettings.getEnvironmentForCustomizeAgentXml());
    }

    /**
     * @param workspace workspace
     * @param login     login
     * @param password  password
     */
    private void doOnlineLogin(String workspace, String login, String password) {
        // Builds a Login with forceOnlineLogin set and default-route sync options; ActionDoLogin
        // is queued as the result's next action, not run here.
        Login login2 = new Login();
        login2.setWorkspace(workspace);
        login2.setUser(login);
        login2.setPassword(password);
        login2.setForceOnlineLogin(true);
        login2.setSyncOptions(new SyncOptionsService(getActivity()).createSyncOptionForReceiveDefaultRoute());
        getResult().setNextAction(new ActionDoLogin(getActivity(), login2));
    }

    @Override
    public void saveStateForRestore() {
    }

    /**
     * Returns true only when extraDataSignup is set and a visible phone part is too short after
     * trimming: IDD and DDD need at least 2 characters and the phone at least 8. For example, DDD
     * " 5 " trims to "5", length 1, so it fails if the DDD field is visible.
     */
    private boolean isIncompletedPhoneFields() {
        String id = "";
        String dd = "";
        String p = "";

        if (extraDataSignup) {
            id = TextUtils.isEmpty(idd) ? "" : idd.trim();
            dd = TextUtils.isEmpty(ddd) ? "" : ddd.trim();
            p = TextUtils.isEmpty(phone) ? "" : phone.trim();

            return verifyIfIncompletePhoneFields(id, 2, signUpSettings.getIdd()) ||
                    verifyIfIncompletePhoneFields(dd, 2, signUpSettings.getDdd()) ||
                    verifyIfIncompletePhoneFields(p, 8, signUpSettings.getPhone());
        }

        return false;
    }

    /**
     * A hidden field never counts as incomplete, whatever its value; a null or empty visible field
     * always does.
     */
    private boolean verifyIfIncompletePhoneFields(String field, int validLength, FieldSettingsForProperties fieldSettingsForProperties) {
        if (fieldSettingsForProperties.isVisible()) {
            if (TextUtils.isEmpty(field) || (field.length() < validLength)) {
                return true;
            }
        }

        return false;
    }


    /**
     * The comparison ignores case, so "PT_br" is accepted and kept as written.
     */
    private boolean isIdiomValid(String idiom) {
        return idiom.equalsIgnoreCase(LOCALE_PT_BR) || idiom.equalsIgnoreCase(LOCALE_EN_US) || idiom.equalsIgnoreCase(LOCALE_ES_ES);
    }

    /**
     * Required fields are trimmed, including the password, so the same trimmed password is used
     * for both registration and login. Phone parts and enterprise stay "" unless extraDataSignup
     * is set.
     */
    private void register() {
        DataResult<Agent> result;
        String dd = "";
        String p = "";
        String id = "";
        String ent = "";
        String sshampooUserType = "";
        String workspace = this.workspace.trim();
        String userName = this.userName.trim();
        String login = this.login.trim();
        String loginWithMask = this.loginWithMask;
        String password = this.password.trim();
        String email = this.email.trim();
        String idiom = this.idiom.trim();
        // For example, "es_ES" is kept, while "fr_FR" becomes en_US.
        Idiom idiomAux = this.isIdiomValid(idiom) ? new Idiom(idiom) : new Idiom(LOCALE_EN_US);
        boolean memorizeUserPasswordOnSignupApiRequest = this.memorizeUserPasswordOnSignupApiRequest;

        if (extraDataSignup) {
            id = this.idd.trim();
            dd = this.ddd.trim();
            p = this.phone.trim();
            // Enterprise is optional even when extra data is on; empty or null maps to "".
            ent = TextUtils.isEmpty(enterprise) ? "" : this.enterprise.trim();
        }

        // The user type is sent only in the sshampoo compilation; otherwise "" goes to the API.
        if (isShampooCompilation) {
            sshampooUserType = getSshampooUserType();
        }

        //If signUpSettings.isSaveLoginOnAlternativeIdentifierWithMask is true and loginWithMask isn't empty
        //the masked login is registered.
        if (signUpSettings.isSaveLoginOnAlternativeIdentifierWithMask() && !TextUtils.isEmpty(loginWithMask)) {
            // The masked login is passed exactly as stored, without trimming.
            result = callApiToRegisterUser(userName, loginWithMask, password, email, id, dd, p, ent, idiomAux, memorizeUserPasswordOnSignupApiRequest, sshampooUserType);
        } else {
            result = callApiToRegisterUser(userName, login, password, email, id, dd, p, ent, idiomAux, memorizeUserPasswordOnSignupApiRequest, sshampooUserType);
        }

        // On failure no next action is set, so the user stays on the form with the API message.
        if (result.isOk()) {
            //se settings True, significa que usamos o email como usuario, por isso logamos com o mesmo
            if (signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp()) {
                doOnlineLogin(workspace, email, password);
            } else {
                // Logs in with the trimmed login field, passed through MaskListener.unmask when a
                // CPF or CNPJ mask is enabled, even when the masked form was the one registered.
                doOnlineLogin(workspace, getTextByLoginField(login, signUpSettings), password);
            }
        } else {
            getResult().setMessage(result.getMessage());
        }

    }

    /**
     * Unmasks when either mask setting is on; otherwise returns the login unchanged.
     */
    private String getTextByLoginField(String login, SignUpSettings settings) {
        return (settings.isUsingMaskCNPJ() || settings.isUsingMaskCPF()) ? MaskListener.unmask(login) : login;
    }

    @Override
    public void doAction() {
        // The phone check runs before the sshampoo check, so an incomplete phone hides the
        // user-type message.
        if (isIncompletedPhoneFields()) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "newUserRegistration.invalidPhone"));
        } else {
            //Validando vinculo ao sshampoo
            if (isShampooCompilation) {
                String sshampooUserType = getSshampooUserType();

                // A "Selecione" value, in any letter case, is treated the same as no selection;
                // the message below is fixed text and does not go through LanguageService.
                if (!TextUtils.isEmpty(sshampooUserType) && !sshampooUserType.equalsIgnoreCase("Selecione")) {
                    register();
                } else {
                    getResult().setMessage("Você deve selecionar o seu tipo de usuário!");
                }
            } else {
                register();
            }
        }
    }

    @Override
    public void undoAction() {
    }

    /**
     * Returns a successful DataResult with an empty message and null data, without reading the
     * agent.
     */
    private DataResult<Agent> updateSshampooAgent(Agent agent) {
        return new DataResult<>(true, "", null);
    }

    /**
     * In the sshampoo compilation, takes the first agent from the query result, so that list must
     * be non-empty, and adds it to the sshampoo route with the user type. Otherwise it returns a
     * success result with null data.
     */
    private DataResult<Agent> addAgentOnSshampooRoute(DataResult<Agent> dataResult) {
        DataResult<Agent> dataResultAux;

        if (isShampooCompilation) {
            Agent agent = dataResult.getQueryResult().get(0);
            dataResultAux = new AgentApiService(getActivity()).addAgentOnSshampooRoute(agent, getSshampooUserType());
        } else {
            dataResultAux = new DataResult<Agent>(true, "", null);
        }

        return dataResultAux;
    }
}
