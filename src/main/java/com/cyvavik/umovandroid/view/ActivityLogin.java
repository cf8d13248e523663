/*
 * Runs the login screen: it reads a Login and flags from the launching intent, binds the layout's
 * fields, and shows or hides workspace, password, sign-up, visitor and NFC controls according to
 * settings and whether this is a first login. refresh does all of that setup and is run from
 * onCreateBusiness and again from onNewIntent, so a new intent rebuilds the screen's state. Login
 * is started by the enter button, the keyboard Go key, an automatic path at the end of refresh, a
 * visitor button or an NFC tag, and each path hands off to an action object. Lifecycle callbacks
 * switch NFC foreground dispatch on and off, manage background services, and reattach a running
 * sync to a new progress dialog. Ten taps on the about text open the blue-green mode prompt.
 */
package com.cyvavik.umovandroid.view;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionActivityLoginChangePerson;
import com.cyvavik.umovandroid.action.ActionActivityLoginForgotMyPassword;
import com.cyvavik.umovandroid.action.ActionActivityLoginSignUp;
import com.cyvavik.umovandroid.action.ActionActivityLoginTests;
import com.cyvavik.umovandroid.action.ActionConfirmPasswordToTurnOnBlueGreenMode;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionOpenGooglePlay;
import com.cyvavik.umovandroid.action.ActionShowAboutNFC;
import com.cyvavik.umovandroid.action.ActionShowAboutUMovMe;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithNFC;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithSync;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithVisitorAuthentication;
import com.cyvavik.umovandroid.androidservice.managers.BackgroundSyncDataServiceManager;
import com.cyvavik.umovandroid.androidservice.managers.EmptyServiceManager;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.component.filter.LoginUserInputFilter;
import com.cyvavik.umovandroid.component.filter.LoginWorkspaceInputFilter;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.util.mask.OnMaskTextChanged;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.Locale;


/**
 * Suppresses lint's DefaultLocale warning, which the toLowerCase calls here that take no Locale
 * would otherwise raise.
 */
@SuppressLint("DefaultLocale")
public class ActivityLogin extends TTActivity {

    /**
     * Intent extra keys: each is read in refresh, except the logoff flag, which is read in
     * doAutomaticLogin.
     */
    public static final String ID_EXTRA_LOGIN = "com.cyvavik.umovandroid.model.Login";
    public static final String ID_EXTRA_ONLINE_LOGIN_ONLY =
            "com.cyvavik.umovandroid.view.ActivityLogin.OnlineLoginOnly";
    public static final String ID_EXTRA_CALLED_FROM_LOGOFF =
            "com.cyvavik.umovandroid.view.ActivityLogin.CalledFromLogoff";
    public static final String ID_EXTRA_CALLED_FROM_RESTORE_ACTIVITY_LOGIN_FROM_SYNCHRONISM_INTERRUPTION =
            "com.cyvavik.umovandroid.view.ActivityLogin.CalledFromRestoreActivityLoginFromSynchronismInterruption";
    public static final String ID_EXTRA_MUST_DO_LOGIN_AUTOMATICALLY =
            "com.cyvavik.umovandroid.view.ActivityLogin.MustDoLoginAutomatically";
    /**
     * Loaded once per refresh and then read by both the view setup and the login paths.
     */
    private SystemParameters systemParameters;
    private SettingsProperties settingsProperties;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcIntentFilterArray;
    private String[][] nfcTechListsArray;
    /**
     * Saved login state taken from the intent; refresh does not null-check it, and every view
     * setup step dereferences it, so callers must put a Login under ID_EXTRA_LOGIN.
     */
    private Login login;
    private EditText workspace;
    private EditText user;
    private EditText password;
    private Button enterButton;
    private TextView workspaceLabelView;
    private LinearLayout defaultLoginOrVisitorLogin;
    private Button doLoginAsVisitor;
    private TextView signUp;
    private TextView forgotMyPassword;
    private TextView betaVersion;
    private ImageView logo;
    /**
     * Counts taps on the about text; it is reset to zero only by restartBlueGreenModeCounter,
     * which is called when the mode banner is shown or hidden.
     */
    private int blueGreenModeCounter;
    private boolean blueGreenModeOn;
    /**
     * Defaults to true when the extra is absent, and is copied into every Login that
     * doLogin(Login) sends.
     */
    private boolean onlineLoginOnly;
    /**
     * Set per intent and cleared after its first use in onResume, so the interrupted sync is
     * restored only once.
     */
    private boolean calledFromRestoreActivityLoginFromSynchronismInterruption;
    private ProcessingDialog processingDialogFromSynchronismInterruption;
    /**
     * Also selects the action: when true, doLogin(Login) runs the sync-login action instead of the
     * normal one.
     */
    private boolean mustDoLoginAutomatically;
    private ImageView nfc;
    private TextView changeUser;
    private TextView aboutApp;
    private AgentService agentService;
    private LoginService loginService;
    private PhoneParametersService phoneParametersService;
    /**
     * The user hint prefers a placeholder from settings and falls back to the localized default
     * when that placeholder is null.
     */
    private void initLocalizedStrings() {
        signUp.setText(LanguageService.getValue(ActivityLogin.this, "login.signUp"));
        forgotMyPassword.setText(LanguageService.getValue(ActivityLogin.this, "login.forgotMyPassword"));
        workspace.setHint(LanguageService.getValue(ActivityLogin.this, "login.placeholder.workspace"));
        user.setHint(settingsProperties.getUserPlaceholderOfLogin() != null ? settingsProperties.getUserPlaceholderOfLogin() : LanguageService.getValue(ActivityLogin.this, "login.placeholder.user"));
        password.setHint(LanguageService.getValue(ActivityLogin.this, "login.placeholder.password"));
        enterButton.setText(LanguageService.getValue(ActivityLogin.this, "general.enter"));

        setTextOnAboutApp();
    }

    /**
     * Builds the about text as the version string, then " - " and a powered-by message unless
     * settings hide it. Example: with a custom message and apk name "Foo", the resource looked up
     * is powered_by_foo, so a string resource by that exact name must exist.
     */
    private void setTextOnAboutApp() {
        final String aboutAppTextId = "powered_by_umovme";
        String aboutAppText = getString(R.string.version) + " 10.45";

        if (!settingsProperties.isHidePoweredByUmov()) {
            String poweredId = aboutAppTextId;

            if (settingsProperties.isUseCustomPoweredMessage())
                poweredId = "powered_by_" + settingsProperties.getApkName().toLowerCase(Locale.ROOT);

            // The resource is resolved by name at runtime, so only its name ties it to the
            // layout's string resources.
            String poweredMessage = getString(getResources().getIdentifier(poweredId, "string", getActivity().getPackageName()));

            aboutAppText = new StringBuilder(aboutAppText).append(" - ").append(poweredMessage).toString();
        }

        aboutApp.setText(aboutAppText);
        addListenerToEnableBlueGreenMode();
    }

    private void addListenerToEnableBlueGreenMode() {
        aboutApp.setOnClickListener(view -> onAboutAppClicked(this, view));
    }

    /**
     * Static entry point that forwards the tap to the instance's counter.
     */
    public static void onAboutAppClicked(ActivityLogin instance, View view) {
        instance.prepareBlueGreenMode();
    }

    /**
     * Each tap adds one. Taps 7 to 9 show a toast with the clicks left, for example tap 8 shows 10
     * - 8 = 2. Tap 10 starts the password confirmation. The wording says deactivate or activate
     * depending on blueGreenModeOn.
     */
    private void prepareBlueGreenMode() {
        blueGreenModeCounter = blueGreenModeCounter + 1;

        if (blueGreenModeCounter == 10) {
            new ActionConfirmPasswordToTurnOnBlueGreenMode(getActivity()).execute();
        } else if (blueGreenModeCounter >= 7 && blueGreenModeCounter < 10) {
            if (10 - blueGreenModeCounter == 1) {
                String message = blueGreenModeOn ? "Falta 1 clique para desativar o modo BlueGreen" : "Falta 1 clique para ativar o modo BlueGreen";

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } else {
                String message = blueGreenModeOn ? "Faltam " + (10 - blueGreenModeCounter) + " cliques para desativar o modo BlueGreen" :
                        "Faltam " + (10 - blueGreenModeCounter) + " cliques para ativar o modo BlueGreen";

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on every resume and paints view1 white only when the theme records that its primary
     * color was changed from white to the default gray.
     */
    private void setBackgroundAsWhite() {

        if (super.getCustomThemeParser().getCustomThemeService().getCustomTheme().isPrimaryColorUpdatedFromWhiteToDefaultSystemGray()) {
            View viewWithId = findViewById(R.id.view1);

            viewWithId.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The Go key on the password keyboard submits like the enter button. Returning false leaves
     * the event unconsumed, so the default editor handling still runs.
     */
    private void bindingGoIMEOptionWithPassword() {
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO)
                doLogin((View) null);

            return false;
        });
    }

    /**
     * For a returning user only the forgot-password link is set, so the sign-up link keeps its
     * layout visibility.
     */
    private void prepareViewsByLoginMode() {
        if (login.isFirstLogin())
            prepareViewsFirstLoginMode();
        else
            prepareViewsDefaultLoginMode();
    }

    private void prepareViewsDefaultLoginMode() {
        boolean shouldShowForgotPassword = settingsProperties.getLoginSettings().shouldShowForgotPassword();
        forgotMyPassword.setVisibility(shouldShowForgotPassword ? View.VISIBLE : View.GONE);
    }

    private void prepareViewsFirstLoginMode() {
        boolean mustShowSignUpButton = mustShowSignUpButton();
        boolean shouldShowForgotPassword = settingsProperties.getLoginSettings().shouldShowForgotPassword();

        signUp.setVisibility(mustShowSignUpButton ? View.VISIBLE : View.GONE);
        forgotMyPassword.setVisibility(shouldShowForgotPassword ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads settings again from the singleton rather than the field. Sign-up appears only when
     * enabled and the default workspace, API URL and API token are all non-empty.
     */
    private boolean mustShowSignUpButton() {
        SettingsProperties settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
        return settingsProperties.isShowSignUp()
                && !TextUtils.isEmpty(settingsProperties.getDefaultWorkspace())
                && !TextUtils.isEmpty(settingsProperties.getApiUrl())
                && !TextUtils.isEmpty(settingsProperties.getApiToken());
    }

    /**
     * A configured default environment fills the workspace and hides it with its label.
     * setDataOnLoginFields then skips overwriting a hidden workspace when the Login has none, so
     * this value survives.
     */
    private void hideEnvironmentFieldIfNeeded() {
        String defaultEnvironmentValue = settingsProperties.getLoginSettings().getDefaultEnvironmentValue();

        if (!TextUtils.isEmpty(defaultEnvironmentValue)) {
            workspace.setText(defaultEnvironmentValue);
            workspace.setVisibility(View.GONE);
            workspaceLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * First login shows only the lowercased user, or empty when there is none. A returning user
     * gets workspace, user and label filled and the password cleared; a visitor login shows the
     * visitor label in parentheses. A configured default password overrides the password in both
     * cases.
     */
    private void loadContentFromLoggedInUser() {
        if (login.isFirstLogin()) {
            String loginFromUser = TextUtils.isEmpty(login.getUser()) ? "" : login.getUser().toLowerCase();
            user.setText(loginFromUser);
        } else {
            workspace.setText(login.getWorkspace().toLowerCase());

            if(login.getLoginType() == LoginType.VISITOR){
                String visitor = getString(R.string.visitor);

                visitor = "(" + visitor + ")";
                user.setText(visitor);
            }
            else
                user.setText(login.getUser().toLowerCase());

            password.setText("");
            workspaceLabelView.setText(login.getWorkspace().toLowerCase());
        }

        String defaultPassword = settingsProperties.getLoginSettings().getDefaultPasswordValue();

        if (!TextUtils.isEmpty(defaultPassword))
            password.setText(defaultPassword);
    }

    /**
     * Shows the NFC icon only when the login service enables NFC login; initNFC, enableNFC and
     * disableNFC check the same condition.
     */
    private void configureLoginUsingNFC() {
        if (loginService.shouldEnableNFCOnLogin())
            nfc.setVisibility(View.VISIBLE);
        else
            nfc.setVisibility(View.GONE);
    }

    /**
     * True when the runtime is not in its default login mode or the settings ask for directory
     * login. The same test hides the password in setMicrosoftActiveDirectoryMode and is passed to
     * ActionDoLogin.
     */
    private boolean isMicrosoftActiveDirectoryLoginMode() {
        return !AppRuntime.getInstance().isDefaultLoginMode() || settingsProperties.getLoginSettings().isDoLoginOnMicrosoftActiveDirectory();
    }

    /**
     * Runs last in initViews, so its hiding overrides earlier visibility changes. The password and
     * its input layout are hidden, and the user field is hidden on a first login only.
     */
    private void setMicrosoftActiveDirectoryMode() {
        final int idInputLayoutPassword = R.id.activityLoginInputLayoutPassword;

        if (isMicrosoftActiveDirectoryLoginMode()) {
            password.setVisibility(View.GONE);
            findViewById(idInputLayoutPassword).setVisibility(View.GONE);

            if (login.isFirstLogin()) {
                user.setVisibility(View.GONE);
            } else {
                user.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the text mask only if the CPF or CNPJ mask is enabled; getUserText strips the mask
     * again before login.
     */
    private void configureMaskOnLoginWhenConfigurated() {
        if (!settingsProperties.getLoginSettings().isUsingMaskCNPJOnLogin() && !settingsProperties.getLoginSettings().isUsingMaskCPFOnLogin())
            return;

        user.addTextChangedListener(new OnMaskTextChanged(user,
                settingsProperties.getLoginSettings().isUsingMaskCPFOnLogin(),
                settingsProperties.getLoginSettings().isUsingMaskCNPJOnLogin()));
    }

    /**
     * The visitor option and its separator appear only when visitor login is allowed and this is
     * either a first login or the saved login was a visitor.
     */
    private void showOrHideLoginAsVisitor() {
        boolean canDoLoginAsVisitor = settingsProperties.getLoginSettings().getCanDoLoginAsVisitor();

        if (canDoLoginAsVisitor) {
            if (login.isFirstLogin() || login.getLoginType() == LoginType.VISITOR) {
                defaultLoginOrVisitorLogin.setVisibility(View.VISIBLE);
                doLoginAsVisitor.setVisibility(View.VISIBLE);
            } else {
                defaultLoginOrVisitorLogin.setVisibility(View.GONE);
                doLoginAsVisitor.setVisibility(View.GONE);
            }
        } else {
            defaultLoginOrVisitorLogin.setVisibility(View.GONE);
            doLoginAsVisitor.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after loadContentFromLoggedInUser and overwrites its workspace and user text. A
     * returning visitor ends up with the visitor label without parentheses. First login leaves
     * fields editable and makes change-user INVISIBLE, which keeps its space. A returning user
     * gets locked fields.
     */
    private void setDataOnLoginFields() {
        if (!TextUtils.isEmpty(login.getWorkspace()) || workspace.getVisibility() != View.GONE)
            workspace.setText(login.getWorkspace());

        if (login.isFirstLogin()) {
            workspace.setEnabled(true);
            user.setEnabled(true);
            changeUser.setVisibility(View.INVISIBLE);
        } else {
            workspace.setEnabled(false);
            user.setEnabled(false);
            changeUser.setVisibility(View.VISIBLE);
            if (this.login.getLoginType() == LoginType.VISITOR) {
                String visitor = getString(R.string.visitor);
                user.setText(visitor);
            } else
                user.setText(this.login.getUser());
        }

        // Automatic login takes the password stored in the Login itself.
        if (mustDoLoginAutomatically) {
            password.setText(login.getPassword());
        }
    }

    /**
     * Order matters: content is loaded before setDataOnLoginFields overwrites it,
     * hideEnvironmentFieldIfNeeded must run before that step checks the workspace visibility, and
     * the directory-login mode is applied last.
     */
    private void initViews() {
        loadContentFromLoggedInUser();
        bindingGoIMEOptionWithPassword();
        loadLogo();
        initLocalizedStrings();
        prepareViewsByLoginMode();
        hideEnvironmentFieldIfNeeded();
        showOrHideLoginAsVisitor();
        setDataOnLoginFields();
        configureLoginUsingNFC();
        setMicrosoftActiveDirectoryMode();
    }

    /**
     * Fetches the logo through AsyncHelper and uses its returned value. A null bitmap keeps the
     * image set in the layout.
     */
    private void loadLogo() {
        Bitmap logoBitmap = AsyncHelper.runWaitAndReturnValue(() -> {
            MultimediaLinksService multimediaLinksService = new MultimediaLinksService(ActivityLogin.this);
            return multimediaLinksService.getLogo("LOGO_1");
        });

        if (logoBitmap != null)
            logo.setImageBitmap(logoBitmap);
    }


    /**
     * Builds a new Login from the current field text, unmasking the user if needed. It keeps the
     * saved login's type, so a returning visitor stays a visitor. Called from the enter button,
     * the Go key (with a null view) and doAutomaticLogin.
     */
    public void doLogin(View view) {
        Login login = new Login();
        login.setWorkspace(workspace.getText().toString());
        login.setUser(getUserText());
        login.setPassword(password.getText().toString());
        login.setLoginType(this.login.getLoginType());

        doLogin(login);
    }

    private String getUserText(){
        if(settingsProperties.getLoginSettings().isUsingMaskCPFOnLogin() ||
                settingsProperties.getLoginSettings().isUsingMaskCNPJOnLogin())
            return MaskListener.unmask(user.getText().toString());
        else
            return user.getText().toString();
    }

    /**
     * Every login is marked with onlineLoginOnly. Automatic logins go to the sync-login action.
     * Otherwise the login is flagged as coming from this screen, and ActionDoLogin is told whether
     * directory-login mode applies.
     */
    public void doLogin(Login login) {
        login.setForceOnlineLogin(onlineLoginOnly);

        if (mustDoLoginAutomatically)
            new ActionDoLoginWithSync(getActivity(), login).execute();
        else {
            login.setLoginFromLoginScreen(true);
            ActionDoLogin doLoginAction = new ActionDoLogin(ActivityLogin.this, login);
            doLoginAction.setDoLoginOnMicrosoftActiveDirectory(isMicrosoftActiveDirectoryLoginMode());
            doLoginAction.execute();
        }
    }

    /**
     * The image-button bypass flag is set before the base theme runs. Afterward the four text
     * links are recolored with the buttons group colors.
     */
    @Override
    public void applyCustomTheme() {
        super.getCustomThemeParser().setByPassImageButtonParse(true);
        super.applyCustomTheme();

        super.getCustomThemeParser().applyTextColorByButtonsGroup(changeUser, false);
        super.getCustomThemeParser().applyTextColorByButtonsGroup(forgotMyPassword, false);
        super.getCustomThemeParser().applyTextColorByButtonsGroup(signUp, false);
        super.getCustomThemeParser().applyTextColorByButtonsGroup(aboutApp, false);
    }

    /**
     * Requires a non-empty package name that the platform reports as installed.
     */
    private boolean isSuggestedAppInstalled() {
        return (settingsProperties.getSuggestedAppPackage() != null
                && !TextUtils.isEmpty(settingsProperties.getSuggestedAppPackage()))
                && UMovUtils.isAppInstalled(this, settingsProperties.getSuggestedAppPackage());
    }

    /**
     * With no first suggested-app URL the container is hidden. Otherwise its image is resolved
     * from a drawable name in settings and its description is filled.
     */
    private void showSuggestedApps() {
        LinearLayout suggestedAppsContainer = findViewById(R.id.suggestedAppsContainer);

        if (TextUtils.isEmpty(settingsProperties.getSuggestedAppUrl1()))
            suggestedAppsContainer.setVisibility(View.GONE);
        else {
            suggestedAppsContainer.setVisibility(View.VISIBLE);

            ImageView suggestedAppImage1 = findViewById(R.id.suggestedAppImage1);
            suggestedAppImage1.setImageResource(getResources().getIdentifier(settingsProperties.getSuggestedAppImage1(), "drawable", getPackageName()));

            TextView suggestedAppDescription1 = findViewById(R.id.suggestedAppDescription1);
            suggestedAppDescription1.setText(getSuggestedAppDescription());
        }
    }

    /**
     * The %s placeholder is filled with a fixed name only for one specific compilation value. In
     * every other case the text is returned unchanged, placeholder included.
     */
    public String getSuggestedAppDescription() {
        if (settingsProperties.getSuggestedAppDescription1().contains("%s") && "creditoreal".equals(settingsProperties.getCompilation()))
            return String.format(settingsProperties.getSuggestedAppDescription1(), "Acme Finance");
        else
            return settingsProperties.getSuggestedAppDescription1();
    }

    /**
     * Launches the suggested app if it is installed. Otherwise the configured URL goes to the
     * store action.
     */
    public void openSuggestedAppLink(View view) {
        if (isSuggestedAppInstalled()) {
            Intent i = getPackageManager().getLaunchIntentForPackage(settingsProperties.getSuggestedAppPackage());
            startActivity(i);
        } else {
            String urlSuggestedApp = settingsProperties.getSuggestedAppUrl1();

            new ActionOpenGooglePlay(ActivityLogin.this, urlSuggestedApp).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the title bar before setContentView, as window features must be requested before
     * content is set, then runs the shared setup in refresh.
     */
    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_login);
        refresh(getIntent());
    }

    /**
     * Rebuilds all screen state from the given intent and is called again for each new intent. A
     * dialog left from an earlier sync restore is dismissed first. Views are looked up again, the
     * services are recreated, and the automatic login check runs at the end.
     */
    private void refresh(Intent intent) {
        if (processingDialogFromSynchronismInterruption != null)
            processingDialogFromSynchronismInterruption.dismiss();

        blueGreenModeOn = AppRuntime.getInstance().isBlueGreenModeOn();
        // The banner is shown only when the mode is on; showBlueGreenModeOn also resets the tap
        // counter.
        if (blueGreenModeOn)
            showBlueGreenModeOn();

        settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

        login = (Login) intent.getSerializableExtra(ID_EXTRA_LOGIN);

        onlineLoginOnly = intent.getBooleanExtra(ID_EXTRA_ONLINE_LOGIN_ONLY, true);

        mustDoLoginAutomatically = intent.getBooleanExtra(ID_EXTRA_MUST_DO_LOGIN_AUTOMATICALLY, false);

        calledFromRestoreActivityLoginFromSynchronismInterruption =
                intent.getBooleanExtra(ID_EXTRA_CALLED_FROM_RESTORE_ACTIVITY_LOGIN_FROM_SYNCHRONISM_INTERRUPTION, false);

        ImageView imageTestsListener = findViewById(R.id.activityLoginTestsList);
        imageTestsListener.setImageResource(super.getCustomThemeParser().getCustomThemeService()
                .getDrawableIdByButtonsIconsGroup("icon_menu_settings"));

        logo = findViewById(R.id.logo);

        workspace = findViewById(R.id.activityLoginWorkspace);
        // The workspace is limited by an input filter built with 20.
        workspace.setFilters(new InputFilter[]{new LoginWorkspaceInputFilter(20)});

        user = findViewById(R.id.activityLoginUser);

        // The user filter built with 100 applies only when no mask is configured; masked input
        // relies on the mask listener instead.
        if (!settingsProperties.getLoginSettings().isUsingMaskCPFOnLogin() && !settingsProperties.getLoginSettings().isUsingMaskCNPJOnLogin())
            user.setFilters(new InputFilter[]{new LoginUserInputFilter(100)});

        password = findViewById(R.id.activityLoginPassword);

        final int idInputLayoutPassword = R.id.activityLoginInputLayoutPassword;
        // The password field is wrapped in a material TextInputLayout, and its end icon is tinted
        // with a semi-transparent neutral color.
        com.google.android.material.textfield.TextInputLayout inputLayoutPassword = findViewById(idInputLayoutPassword);

        inputLayoutPassword.setEndIconTintList(ColorStateList.valueOf(getColor(R.color.neutral_color_low_medium_transparent)));

        enterButton = findViewById(R.id.activityLoginDoLogin);

        forgotMyPassword = findViewById(R.id.activity_login_forgotMyPassword);
        signUp = findViewById(R.id.activity_login_signUp);
        betaVersion = findViewById(R.id.betaVersion);

        workspaceLabelView = findViewById(R.id.activityLoginWorkspaceLabel);

        defaultLoginOrVisitorLogin = findViewById(R.id.defaultLoginOrVisitorLogin);
        doLoginAsVisitor = findViewById(R.id.doLoginAsVisitor);

        nfc = findViewById(R.id.activityLoginNFC);
        nfc.setImageResource(super.getCustomThemeParser().getCustomThemeService().getDrawableIdByButtonsIconsGroup("icon_nfc"));

        changeUser = findViewById(R.id.activity_login_change_user);
        aboutApp = findViewById(R.id.activityLoginAboutApp);

        phoneParametersService = new PhoneParametersService(this);
        agentService = new AgentService(this);
        loginService = new LoginService(this);

        systemParameters = new SystemParametersService(this).getSystemParameters();

        // initViews needs the views and services set above, and initNFC needs the login service.
        initViews();
        initNFC();
        verifyVersions();

        setBackAction(new ActionExit(this));
        // The back action is exit, and it is not forced onto the UI thread.
        setExecuteBackActionOnUIThread(false);

        configureMaskOnLoginWhenConfigurated();
        showSuggestedApps();
        doAutomaticLogin(intent);
    }

    /**
     * Login runs without user input in only two cases: a caller requested it, or the current agent
     * memorized the password and the system authentication type is 1 or 2. Logoff returns and
     * first logins never auto-login through the memorized password.
     */
    private void doAutomaticLogin(Intent intent) {
        // A tag intent is handled by the NFC login in onNewIntent.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) && loginService.shouldEnableNFCOnLogin())
            return;

        if (mustDoLoginAutomatically) {
            doLogin(enterButton);
            return;
        }

        // Absent extra counts as not coming from logoff.
        boolean calledByLogoffAction = intent.getBooleanExtra(ID_EXTRA_CALLED_FROM_LOGOFF, false);

        if (calledByLogoffAction || login.isFirstLogin()) return;

        Agent currentAgent = agentService.getCurrentAgent();

        // The stored password is typed into the field and the normal button path is used, so
        // doLogin(View) builds the Login from the fields.
        if (currentAgent.isMemorizePassword() && (systemParameters.getAuthenticationTypes() == 1
                || systemParameters.getAuthenticationTypes() == 2)) {
            password.setText(currentAgent.getPassword());

            doLogin(enterButton);
        }
    }

    private void verifyVersions() {
    }
    /**
     * refresh rebuilds the screen from the new intent before the NFC login action reads the same
     * intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refresh(intent);

        if (loginService.shouldEnableNFCOnLogin())
            new ActionDoLoginWithNFC(this, intent, onlineLoginOnly).execute();
    }

    public void forgotPassword(View view) {
        new ActionActivityLoginForgotMyPassword(ActivityLogin.this).execute();
    }

    /**
     * Each start ensures the background sync and helper services run and stops GPS tracking.
     */
    @Override
    public void onStart() {
        super.onStart();

        manageForegroundServices();
    }

    /**
     * The helper service is stopped only when no data sync is running.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (UMovApplication.getInstance().thereIsNoRunningDataSync())
            EmptyServiceManager.getInstance().stopService(this);
    }

    private void manageForegroundServices() {
        BackgroundSyncDataServiceManager.getInstance().manageService(this, true);
        GpsTrackingServiceManager.getInstance().stopGpsTrackingService(this);
        EmptyServiceManager.getInstance().manageService(this, true);
    }

    public void showTestOptions(View view) {
        new ActionActivityLoginTests(this).execute();
    }

    /**
     * Prepares foreground dispatch for NDEF messages of MIME type application/json, with NfcF as
     * the technology list. The pending intent, filters and adapter are stored for enableNFC and
     * disableNFC.
     */
    private void initNFC() {
        if (loginService.shouldEnableNFCOnLogin()) {
            // SINGLE_TOP brings tag intents back to this running instance through onNewIntent,
            // with this screen's extras (refresh reads the Login from them). The system fills the
            // tag into the intent, so it must be mutable.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).putExtras(getIntent()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

            try {
                tech.addDataType("application/json");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The filter uses a fixed MIME type, so any parse failure is rethrown unchecked.
                throw new RuntimeException("fail", e);
            }

            nfcIntentFilterArray = new IntentFilter[]{tech};
            nfcTechListsArray = new String[][]{new String[]{NfcF.class.getName()}};
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
    }

    /**
     * Called from onResume because the platform allows foreground dispatch only while the activity
     * is in the foreground; disableNFC in onPause undoes it.
     */
    private void enableNFC() {
        if (loginService.shouldEnableNFCOnLogin())
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilterArray, nfcTechListsArray);
    }

    private void disableNFC() {
        if (loginService.shouldEnableNFCOnLogin())
            nfcAdapter.disableForegroundDispatch(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Keeps the soft keyboard hidden when the screen resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        enableNFC();
        setBackgroundAsWhite();

        restoreForegroundSyncStatusFromSynchronismInterruption();
    }

    /**
     * When the screen was reopened after a foreground sync was interrupted, the sync's workspace
     * and user are shown again. The running controller is attached to this activity and a new
     * processing dialog, which it updates before the dialog is shown. Without a current controller
     * nothing is restored, but the flag is still cleared.
     */
    private void restoreForegroundSyncStatusFromSynchronismInterruption() {
        if (calledFromRestoreActivityLoginFromSynchronismInterruption) {
            SyncController currentSyncController = UMovApplication.getInstance().getCurrentSyncControllerInstance();

            if(currentSyncController != null) {
                this.workspace.setText(currentSyncController.getWorkspace());
                this.user.setText(currentSyncController.getUser());

                processingDialogFromSynchronismInterruption = new ProcessingDialog(this);

                currentSyncController.updateContextAndProcessingDialog(this, processingDialogFromSynchronismInterruption);
                currentSyncController.updateDialogFromForegroundSynchronismInterruption();

                processingDialogFromSynchronismInterruption.show();
            }

            calledFromRestoreActivityLoginFromSynchronismInterruption = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        disableNFC();
    }

    /**
     * A visitor login needs only the workspace text; the service builds the rest.
     */
    public void doLoginAsVisitor(View view) {
        Login login = loginService.createLoginForVisitor(this.workspace.getText().toString());

        new ActionDoLoginWithVisitorAuthentication(this, login).execute();
    }

    /**
     * The tour counts as enabled only if it is on and the help option is not disabled alongside
     * it.
     */
    public void info(View view) {
        boolean tourEnabled = settingsProperties.isTourEnabled() && !settingsProperties.isDisableHelpOptionWhenTourEnabled();
        new ActionShowAboutUMovMe(this, login, tourEnabled).execute();
    }

    /**
     * Called by show and hide so that a toggle starts a fresh ten-tap count.
     */
    public void restartBlueGreenModeCounter(){
        blueGreenModeCounter = 0;
    }

    /**
     * Shows the blue-green mode banner and resets the tap counter.
     */
    public void showBlueGreenModeOn(){
        restartBlueGreenModeCounter();
        View blueGreenModeOn = findViewById(R.id.blueGreenModeOn);
        blueGreenModeOn.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the blue-green mode banner and resets the tap counter.
     */
    public void hideBlueGreenModeOn(){
        restartBlueGreenModeCounter();
        View blueGreenModeOn = findViewById(R.id.blueGreenModeOn);
        blueGreenModeOn.setVisibility(View.GONE);
    }

    public void aboutNFC(View view) {
        new ActionShowAboutNFC(this).execute();
    }

    public void doChangeUser(View view) {
        new ActionActivityLoginChangePerson(getActivity(), true).execute();
    }

    public void signUp(View view) {
        new ActionActivityLoginSignUp(this).execute();
    }
}
