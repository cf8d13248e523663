package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.input.NFCReader;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.LoginNFCData;
import com.cyvavik.umovandroid.model.settingsproperties.LoginSettings;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.view.ActivityChangePasswordNew;

import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.LoginResponse;

/**
 * Builds Login objects for a first login, a stored agent, a visitor or an NFC tag. It also decides
 * whether the next login must go online or can skip the login screen, and runs the steps after a
 * successful login.
 */
public class LoginService extends Service {

	public LoginService(Context context) {
		super(context);
	}


	/**
	 * Both parts must hold: the password is memorized and the authentication types parameter is
	 * exactly 0. Any other value blocks the skip.
	 */
	private boolean onlySkipLoginScreenWithPasswordMemorizedAndOfflineLoginType(boolean isAgentWithPasswordMemorized){
		return isAgentWithPasswordMemorized && new SystemParametersService(getContext()).getSystemParameters().getAuthenticationTypes() == 0;
	}

	/**
	 * The environment key takes index 1 of getLoginAndWorkspace(), the index createLogin treats as
	 * the workspace. The development flag is always sent as false.
	 */
	private void setCrashlyticsData(AgentService agentService){
		FirebaseCrashlytics.getInstance().setUserId(agentService.getCrashlyticsUserId());

		boolean hasFeatureToggleForSaveAndRestoreAndroidContext =
				new FeatureToggleService(getContext()).getFeatureToggle().isEnableSaveAndRestoreAndroidContext();

		CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
				.putBoolean("Possui restauração de contexto", hasFeatureToggleForSaveAndRestoreAndroidContext)
				.putBoolean("Versão em desenvolvimento", false)
				.putString("Ambiente", agentService.getCurrentAgent().getLoginAndWorkspace()[1])
				.build();

		FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);
	}

    /**
     * Both values must be non-empty. A workspace alone does not count, although createLogin still
     * uses it as the workspace.
     */
    private boolean thereAreLoginDataFromAnotherApp(String workspaceFromAnotherApp, String userFromAnotherApp) {
        return !TextUtils.isEmpty(workspaceFromAnotherApp)&& !TextUtils.isEmpty(userFromAnotherApp);
    }


    /**
     * First login takes values from the other app and the settings, and leaves the login type
     * unset. Otherwise the values come from the stored agent, where index 0 is the user and index
     * 1 is the workspace.
     */
    public Login createLogin(String workspaceFromAnotherApp, String userFromAnotherApp) {
        Login login = new Login();

        if(isFirstLogin()){
            // This writes the flag into the login settings as a side effect, and only on first
            // login.
            getLoginSettings().setThereAreLoginDataFromAnotherApp(
                    thereAreLoginDataFromAnotherApp(workspaceFromAnotherApp, userFromAnotherApp));

            String defaultEnvironment = getLoginSettings().getDefaultEnvironmentValue();
            String defaultPassword = getLoginSettings().getDefaultPasswordValue();
            // Falls back to the default environment only when the other app sent no workspace. The
            // user is copied as given, even if null or empty.
            login.setWorkspace((TextUtils.isEmpty(workspaceFromAnotherApp)) ? defaultEnvironment : workspaceFromAnotherApp);
            login.setUser(userFromAnotherApp);
            login.setPassword(defaultPassword);
            login.setFirstLogin(true);

            return login;

        } else{
            // isFirstLogin() already confirmed an agent exists and that getLoginAndWorkspace()
            // does not throw, so the indexing below relies on that check.
            Agent currentAgent = getServiceProvider().getService(AgentService.class).getCurrentAgent();

            login.setWorkspace(currentAgent.getLoginAndWorkspace()[1]);
            login.setUser(currentAgent.getLoginAndWorkspace()[0]);
            login.setPassword(currentAgent.getPassword());
            login.setLoginType(currentAgent.getLoginType());
            login.setName(currentAgent.getName());
            login.setFirstLogin(false);

            return login;
        }
    }

	/**
	 * Reuses the visitor login with the default environment, then overrides its type. The override
	 * must come after the call, because createLoginForVisitor sets VISITOR.
	 */
	public Login createLoginForAutomaticAuthentication() {

	    Login login = createLoginForVisitor();
	    login.setLoginType(LoginType.AUTOMATIC);

	    return login;

    }


    /**
     * Only the workspace and type are set. User and password keep whatever Login starts with.
     */
    public Login createLoginForVisitor(String workspace) {

        Login login = new Login();

        login.setWorkspace(workspace);
        login.setLoginType(LoginType.VISITOR);

        return login;
    }

    /**
     * Returns null unless the intent is ACTION_NDEF_DISCOVERED and the tag payload parses to
     * non-null LoginNFCData. Callers must handle null, which isNFCLoginValid rejects.
     */
    public Login createLoginFromNFCIntent(Intent nfcIntent){
        Login login = null;

        if (nfcIntent != null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(nfcIntent.getAction())) {
            String typeRecord = nfcIntent.getType();
            final Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String jsonRecord = new NFCReader().readJson(tag, typeRecord);
            LoginNFCData nfcData = LoginNFCData.fromJson(jsonRecord);
            if (nfcData != null){
                login = new Login(nfcData);
            }
        }
        return login;
    }

	/**
	 * Returns null when the system parameters do not require a password change.
	 * FLAG_ACTIVITY_NO_HISTORY keeps the screen off the back stack once the user leaves it.
	 */
	public Intent getChangePasswordIntent() {

		Intent intent = null;

		SystemParametersService systemParametersService = new SystemParametersService(getContext());

        boolean mustChangePassword = systemParametersService.getSystemParameters().isChangePassword();
		if(mustChangePassword) {
			intent = new Intent(getContext(), ActivityChangePasswordNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra(ActivityChangePasswordNew.EXTRA_FORCED_TO_LOGOFF_IF_CANCELED,true);
		}

		return intent;
	}

	public LoginSettings getLoginSettings() {
		return SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings();
	}

	public boolean isFirstLogin() {
		Agent currentAgent = getServiceProvider().getService(AgentService.class).getCurrentAgent();

		// This is a first login when there is no agent, or when the agent has neither a login nor
		// a token.
		boolean isFirstLogin = currentAgent == null || (TextUtils.isEmpty(currentAgent.getLogin()) && TextUtils.isEmpty(currentAgent.getToken()));

		// An agent whose login and workspace cannot be read is also treated as a first login, so
		// createLogin never indexes a broken value.
		if (!isFirstLogin){
			try {
				currentAgent.getLoginAndWorkspace();
			} catch (Exception e){
				isFirstLogin = true;
			}
		}
		return isFirstLogin;
	}

	public boolean isLoggedInAsVisitor() {

        // Checked first so the agent read below is known to be non-null.
        if(isFirstLogin())
            return false;

		Agent currentAgent = getServiceProvider().getService(AgentService.class).getCurrentAgent();

        return currentAgent.getLoginType() == LoginType.VISITOR;
    }

	public boolean isLoginScreenAvailable(){
		return !getLoginSettings().getNotShowLoginScreen();
	}

	/**
	 * Rejects null. User, workspace and password are each passed to TextUtils.isEmpty, and a true result for
	 * any of them rejects the login.
	 */
	public boolean isNFCLoginValid(Login nfcLogin) {
        return nfcLogin != null && !TextUtils.isEmpty(nfcLogin.getUser()) && !TextUtils.isEmpty(nfcLogin.getWorkspace()) && !TextUtils.isEmpty(nfcLogin.getPassword());
    }

	/**
	 * Any single condition below forces an online login. All of them are evaluated before the OR,
	 * so every service call runs each time. A verbas count of 0 or below counts as insufficient.
	 */
	public boolean mustDoOnlineLogin(Login login, SystemParametersService systemParametersService){

		MobileParametersService mobileParametersService = new MobileParametersService(getContext());
		boolean mustDoOffLineLogin = mobileParametersService.getMobileParameters().isNextLoginNeedsToBeOnline();
		boolean mustDoOnLineLoginIfItIsFirstLogin = isFirstLogin();

		SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance();
		long countVerbas = syncCounterAndVerbasService.getVerbas();

		boolean countVerbasIsInsuficient = countVerbas < 1;

		boolean mustDoOnLineLoginIfNotMemorizePassword =	TextUtils.isEmpty(login.getPassword());

		boolean doesNotExistSpecificTimeToSync = systemParametersService.mustSyncOnFirstDayOperation(login);
		return login.mustForceOnlineLogin() || mustDoOffLineLogin || mustDoOnLineLoginIfItIsFirstLogin ||
		 countVerbasIsInsuficient || mustDoOnLineLoginIfNotMemorizePassword || doesNotExistSpecificTimeToSync;

	}

	/**
	 * Skips when the login screen is disabled in settings, whatever else holds. Otherwise it skips
	 * only with a memorized password, authentication types 0, a stored agent, no manual logout and
	 * at least 1 verba, which is the reverse of the verbas rule in mustDoOnlineLogin.
	 */
	public boolean mustSkipLoginScreen(){

		AgentService agentService = getServiceProvider().getService(AgentService.class);
		Agent agent = agentService.getCurrentAgent();

		boolean loginScreenNotAvailable = !isLoginScreenAvailable();
		boolean isAgentWithPasswordMemorized = agent.isMemorizePassword();
		boolean isUserLoggedOut = wasUserManuallyLoggedOut();

		boolean onlySkipLoginScreen = false;

		if (	onlySkipLoginScreenWithPasswordMemorizedAndOfflineLoginType(isAgentWithPasswordMemorized) &&
				!isFirstLogin() &&
				!isUserLoggedOut &&
				SyncCounterAndVerbasService.getInstance().getVerbas() >= (long) 1) {

			onlySkipLoginScreen = true;
		}

		return loginScreenNotAvailable || onlySkipLoginScreen;
	}

	public void onLoginSuccess(Agent agent, Login login, boolean wasMediaSynchronizationRequest) {
        // Seta como Logado
        AgentService.setAgentLogged(true);

        AgentService agentService = new AgentService(getContext());

        // A returning visitor is known by the stored agent. A visitor's first login is known by the
        // login argument: the agent takes the login (which holds the workspace) and becomes a visitor.
        if (isLoggedInAsVisitor()) {
            agentService.setAgentAsVisitor(agentService.getCurrentAgent());
        } else {
            // Atualiza o login toda vez que faz um novo login
	        agentService.setAgentAsRealUser(agentService.getCurrentAgent(), login.getUser() + "." + login.getWorkspace(), login.getPassword());
	        if (login.getLoginType() == LoginType.VISITOR)
	            agentService.setAgentAsVisitor(agentService.getCurrentAgent());
        }

        TaskExecutionManager.getInstance().setCurrentAgent(agent);

	    MobileParametersService mobileParametersService = new MobileParametersService(getContext());
	    // Clearing the flag lets mustSkipLoginScreen skip the screen on the next start.
	    mobileParametersService.updateUserLoggedOut(false);

	    new InfoHistoricalService(getContext()).createInfoHistoricalWhenDoLogin();
	    FenviLixService.getInstance().enableFenviLix(getContext());

	    UMovApplication.getInstance().manageMediaSyncController(wasMediaSynchronizationRequest);

	    // Runs after the agent update above, so the environment key reads the login just stored.
	    setCrashlyticsData(agentService);

        new DowntimeService(getContext()).loadDowntime();

        new ExecutionStateService(getContext()).loadExecutionState();
    }

    public boolean shouldEnableNFCOnLogin() {
        return getLoginSettings().getReadLoginDataFromNFC();
    }

	/**
	 * True only for a LoginResponse whose two-factor type is SMS or EMAIL, ignoring case. An empty
	 * type, any other type, or any other AuthResponse gives false.
	 */
	public boolean usesTwoFactorAuthentication(AuthResponse authResponse) {
		if (authResponse instanceof LoginResponse) {
			LoginResponse loginResponse = (LoginResponse) authResponse;
			return !TextUtils.isEmpty(loginResponse.getTwoFactorType())
					&& (loginResponse.getTwoFactorType().equalsIgnoreCase("SMS")
					|| loginResponse.getTwoFactorType().equalsIgnoreCase("EMAIL"));
		}
		return false;
	}

	public boolean wasUserManuallyLoggedOut() {
		MobileParametersService mobileParametersService = new MobileParametersService(getContext());
		return mobileParametersService.getMobileParameters().isUserLoggedOut();
	}

	public Login createLoginForVisitor(){
		return createLoginForVisitor(getLoginSettings().getDefaultEnvironmentValue());
	}
}
