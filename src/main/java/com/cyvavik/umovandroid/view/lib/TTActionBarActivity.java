/*
 * Base activity that every screen extends: it wraps the screen's layout in a themed toolbar and,
 * on the tasks screen, in a navigation drawer with an agent header. onCreate picks one of three
 * paths. It restores the saved task-execution context from the bundle, restarts the app when
 * Android recreated the activity without a restorable context, or shows the activity fresh.
 * showActivity builds the services that later methods read. onSaveInstanceState writes the shared
 * singletons (task execution manager, field pages manager, hidden-sections registry) that onCreate
 * and onStart read back. Back navigation runs a registered LinkedAction from both the toolbar home
 * item and the hardware back key. Scan and NFC results arriving in onActivityResult feed the
 * protected itemsAndTasksSearchManager, which this class reads but never assigns.
 */
package com.cyvavik.umovandroid.view.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.action.ActionRestartAppAfterAndroidRestoreContext;
import com.cyvavik.umovandroid.action.ActionShowMapDataLocationTaskAndAnaliticalQueryOption;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionManagerStorable;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SaveAndRestoreUmovContext;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.util.SearchUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Overridable hooks such as getAdapterForNavigationDrawer, getListItemClickListener,
 * saveActivityProperties, restoreActivityProperties and mustFinishWhenStartAnotherActivity return
 * null, false or nothing here, so a subclass gets drawer contents, item clicks and extra saved
 * state only by overriding them.
 */
public abstract class TTActionBarActivity extends AppCompatActivity implements TTActivityBase {

    private DrawerLayout drawerLayout;
    private View drawerLayoutContainer;
    private ListView listViewNavigationDrawer;
    private ActionBarDrawerToggle actionBarDrawerToogle;
    /**
     * Read only by onKeyDown; while it is true the back key skips the back action and drawer
     * handling and goes straight to the default key handling.
     */
    private boolean menuItemExpanded;
    /**
     * Recomputed on each call to mustShowChatButtonAsMenuItem; updateChatStatusButton rebuilds the
     * options menu only while this is true.
     */
    private boolean hasChatButton;
    private LinkedAction backAction;
    /**
     * Fixed at construction and true only for ActivityTasks instances; it decides between the
     * drawer layout and the plain toolbar in setContentView, setActionBarBackButton, onKeyDown and
     * onResume.
     */
    private final boolean actionBarWithNavigationDrawer;
    /**
     * Last intent handed to onActivityResult while mustExecuteOnActivityResult is true, stored
     * whatever the result code, and exposed through getData.
     */
    private Intent data;
    private FloatingActionButton floatingActionButton;
    /**
     * Set only after a successful context restore in onCreate and never cleared, so every later
     * onStart of this instance restores services again.
     */
    private boolean activityRestored;
    /**
     * Starts true; when a caller sets it false, onActivityResult only calls super and neither
     * stores the intent nor runs a search.
     */
    private boolean mustExecuteOnActivityResult = true;
    protected boolean materialDesignSearchLayoutOpenned;
    private final AgentService agentService;
    /**
     * Set by restartApp before the restart action runs; showActivity is skipped on that path, so
     * onPostCreate and onResume test this flag before touching themed views or services.
     */
    private boolean appWillBeRestarted;
    protected EcaFlowBehavior ecaFlowBehavior;
    protected boolean executeActionFlowAfterBackFromConnectorApplication;
    protected ItemsAndTasksSearchManager itemsAndTasksSearchManager;
    private final SettingsProperties settingsProperties;
    protected CustomThemeService customThemeService;
    /**
     * Built during field initialisation with this activity as context, before onCreate runs; the
     * drawer header reads system parameters from it.
     */
    protected SystemParametersService systemParametersService = new SystemParametersService(this);
    protected FeatureToggleService featureToggleService = new FeatureToggleService();
    /**
     * Created in showActivity on the thread running onCreate, so it stays null on the restart path
     * and before onCreate.
     */
    protected Handler handler;
    protected CustomThemeParser customThemeParser;
    private PhoneParametersService phoneParametersService;
    private MobileParametersService mobileParametersService;
    private MultimediaLinksService multimediaLinksService;

    public TTActionBarActivity() {
        // The instanceof check works in the constructor because the runtime subclass type is
        // already fixed, even though subclass fields are not yet initialised.
        actionBarWithNavigationDrawer = this instanceof ActivityTasks;
        agentService = new AgentService(this);
        // Settings are read once per instance; the header colour choices in
        // createHeaderNavigationDrawer use this snapshot rather than a fresh read.
        settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
    }

    /**
     * Every layout passed to setContentView must contain R.id.toolbar. Drawer screens get the
     * "icon_list" navigation icon from the current icon group. The overflow tint reads
     * customThemeService, which only showActivity creates, so this must run after onCreate took
     * the show path.
     */
    private Toolbar createAndConfigureToolbar(View rootContentView) {
        Toolbar toolbar = rootContentView.findViewById(R.id.toolbar);
        if (actionBarWithNavigationDrawer) {
            CustomThemeService themeService = new CustomThemeService(this);
            toolbar.setNavigationIcon(themeService.getDrawableIdByButtonsIconsGroup("icon_list"));
        }
        Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            // mutate() gives this toolbar its own drawable state, so the tint does not spread to
            // other places sharing the same overflow drawable.
            overflowDrawable.mutate().setTint(getCustomThemeService().getColorByButtonsIconsGroup());
            toolbar.setOverflowIcon(overflowDrawable);
        }
        return toolbar;
    }

    private void createDrawerLayout() {
        drawerLayout = drawerLayoutContainer.findViewById(R.id.drawerLayout);
    }

    private void createDrawerLayoutContainer() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent; the container holds the drawer layout, the navigation list
        // and the content frame that setContentView later fills.
        drawerLayoutContainer = layoutInflater.inflate(R.layout.drawer_layout_lr, null);
    }

    @SuppressLint("InflateParams")
    private void createHeaderNavigationDrawer() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View headerNavigationDrawer = layoutInflater.inflate(R.layout.header_navigation_drawer_task, null, false);
        if (settingsProperties.isWhiteHeaderColorOfMenu()) {
            headerNavigationDrawer.setBackgroundColor(getResources().getColor(R.color.neutral_color_high_pure));
        } else {
            if (customThemeService.getCustomTheme().isPrimaryColorUpdatedFromWhiteToDefaultSystemGray()) {
                headerNavigationDrawer.setBackgroundColor(getResources().getColor(R.color.neutral_color_high_pure));
            } else {
                headerNavigationDrawer.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
            }
        }
        TextView txtAppDescription = headerNavigationDrawer.findViewById(R.id.appDescription);
        TextView txtHelloUser = headerNavigationDrawer.findViewById(R.id.helloUser);
        // The white-header setting gets the dark low-pure text colour so the text stays readable;
        // otherwise both labels take the colour of the current buttons icon group.
        if (settingsProperties.isWhiteHeaderColorOfMenu()) {
            txtAppDescription.setTextColor(ContextCompat.getColor(this, R.color.neutral_color_low_pure));
            txtHelloUser.setTextColor(ContextCompat.getColor(this, R.color.neutral_color_low_pure));
        } else {
            customThemeParser.applyTextColorByButtonsGroup(txtAppDescription, false);
            customThemeParser.applyTextColorByButtonsGroup(txtHelloUser, false);
        }
        CircleImageView circleImageView = headerNavigationDrawer.findViewById(R.id.agentImage);
        circleImageView.setBorderColor(customThemeService.getCustomTheme().getColorByButtonGroup(this));
        ImageView logo = headerNavigationDrawer.findViewById(R.id.logo);
        setHeaderData(circleImageView, logo, txtAppDescription, txtHelloUser);
        // Added as a header, the view sits at position 0, so any item click listener sees list
        // positions shifted by one.
        listViewNavigationDrawer.addHeaderView(headerNavigationDrawer);
    }

    private void createListViewNavigationDrawer() {
        listViewNavigationDrawer = drawerLayoutContainer.findViewById(R.id.listNavigationDrawer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK leads to a search. Barcode extras take priority over NFC. For example, an
        // intent carrying SCAN_RESULT is cleaned and searched, while a null intent falls back to
        // the application's stored NFC value. If that value is empty, nothing is searched.
        super.onActivityResult(requestCode, resultCode, data);

        if (mustExecuteOnActivityResult) {
            this.data = data;
            if (resultCode == RESULT_OK) {
                if (data != null && hasBarcodeResult(data)) {
                    String barcode = getBarcodeFromIntent(data);
                    doSearchTasksOrItems(barcode);
                } else {
                    String nfcValue = getUMovApplication().getNFCCollectedValue();
                    if (!TextUtils.isEmpty(nfcValue)) {
                        doSearchTasksOrItems(nfcValue);
                    }
                }
            }
        }
    }

    /**
     * SCAN_RESULT is checked before the second extra, so when both are present the first one wins.
     * Unprintable characters are stripped except enter, tab and return. The result then passes
     * through SearchUtils.addZeroInAnswerWhenContainsZeroInStartBarcodeRead before it is returned.
     */
    private String getBarcodeFromIntent(Intent data) {
        String barcode;
        if (data.hasExtra("SCAN_RESULT")) {
            barcode = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(data.getStringExtra("SCAN_RESULT"));
        } else if (data.hasExtra("la.droid.qr.result")) {
            barcode = UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(data.getStringExtra("la.droid.qr.result"));
        } else {
            barcode = "";
        }
        return SearchUtils.addZeroInAnswerWhenContainsZeroInStartBarcodeRead(this, barcode);
    }

    private boolean hasBarcodeResult(Intent data) {
        return data.hasExtra("SCAN_RESULT") || data.hasExtra("la.droid.qr.result");
    }

    public void showSnackBarNewChatMessage() {
        createSnackBar(getString(R.string.newChatMessage), BaseTransientBottomBar.LENGTH_SHORT).show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mustRestoreContext(savedInstanceState)) {
            TaskExecutionManager taskExecutionManagerInstance = TaskExecutionManager.getInstance();
            // Context-restore mode is switched on only for the duration of the restore call and
            // switched off again before the result is examined.
            taskExecutionManagerInstance.setContextRestoreMode(true);
            SaveAndRestoreUmovContext saveAndRestoreUmovContext = new SaveAndRestoreUmovContext(savedInstanceState, this);
            boolean success = saveAndRestoreUmovContext.restore(taskExecutionManagerInstance, FieldsPagesManager.getInstance(), ActivityTasksAndSectionsHiddenByValidationExpression.getInstance());
            taskExecutionManagerInstance.setContextRestoreMode(false);
            if (success) {
                // Restore steps mirror onSaveInstanceState: first the singletons, then the saved
                // intent for ActivityFields, then subclass properties, and only then showActivity
                // with the same bundle.
                if (this instanceof ActivityFields) {
                    saveAndRestoreUmovContext.restoreActivityIntent(getIntent());
                }
                restoreActivityProperties(savedInstanceState);

                activityRestored = true;
                showActivity(savedInstanceState);
            } else {
                restartApp();
            }
        } else {
            // A non-null bundle that did not qualify for restore covers several cases: the toggle
            // is off, the screen is ActivityItems, there is no stored record, or the stored task
            // is finalised. Each of these restarts the app instead of showing this screen.
            if (isActivityRestoredByAndroid(savedInstanceState)) {
                restartApp();
            } else {
                showActivity(null);
            }
        }
    }

    private boolean isActivityRestoredByAndroid(Bundle savedInstanceState) {
        return savedInstanceState != null;
    }

    /**
     * Empty hook that onCreate calls after a successful restore; subclasses read back here what
     * they wrote in saveActivityProperties.
     */
    public void restoreActivityProperties(Bundle savedInstanceState) {

    }


    private boolean isLoginTypeByVisitorOrAutomatic() {
        return getCurrentAgent().getLoginType() == LoginType.VISITOR || getCurrentAgent().getLoginType() == LoginType.AUTOMATIC;
    }

    /**
     * True only when all of these hold: the bundle is non-null, the save-and-restore toggle is
     * enabled, this is not an ActivityItems screen, a stored TaskExecutionManagerStorable exists,
     * and its activity task is not finalised. Only the first stored record from retrieveAll is
     * examined.
     */
    private boolean mustRestoreContext(Bundle savedInstanceState) {
        if (isActivityRestoredByAndroid(savedInstanceState)) {
            if (featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext()) {
                if (!(getActivity() instanceof ActivityItems)) {
                    TaskExecutionManagerStorable taskExecutionManagerStorable = AsyncHelper.runWaitAndReturnValue(() -> {
                        TaskExecutionManagerStorableService taskExecutionManagerStorableService = new TaskExecutionManagerStorableService(TTActionBarActivity.this);
                        return (TaskExecutionManagerStorable) taskExecutionManagerStorableService.retrieveAll().getFirstElementFromQueryResult();
                    });
                    if (taskExecutionManagerStorable != null) {
                        return !taskExecutionManagerStorable.isActivityTaskFinalized();
                    }
                }
            }
        }

        return false;
    }

    private void restartApp() {
        // Set before the restart action executes, so lifecycle callbacks arriving afterwards
        // already see the pending restart.
        appWillBeRestarted = true;
        new ActionRestartAppAfterAndroidRestoreContext(this).execute();
    }

    private void showActivity(Bundle savedInstanceState) {
        // Order matters: customThemeParser takes customThemeService, and
        // manageMotoGHardwareKeyboard reads phoneParametersService, so each is created just before
        // its user. The application then continues creation, getting the bundle on the restore
        // path and null on a fresh start.
        handler = new Handler();
        customThemeService = new CustomThemeService(this);
        customThemeParser = new CustomThemeParser(this, customThemeService);
        phoneParametersService = new PhoneParametersService(this);
        manageMotoGHardwareKeyboard();
        mobileParametersService = new MobileParametersService(this);
        UMovApplication uMovApplication = getUMovApplication();
        uMovApplication.doOnCreateBusinessOrResetApplication(this, savedInstanceState);
    }

    private void setHeaderData(CircleImageView agentImage, ImageView logo, TextView appDescription, TextView helloUser) {
        // An agent with no image URL gets the avatar hidden. Otherwise the image loads at half the
        // maximum icon size for the screen density.
        if (TextUtils.isEmpty(getCurrentAgent().getUrlImageAgent())) {
            agentImage.setVisibility(View.GONE);
        } else {
            MultimediaLinksService multimediaLinksService = getMultimediaLinksService();
            multimediaLinksService.setImageByUrlOrDefaultImage(null, getCurrentAgent().getUrlImageAgent(), agentImage, false,
                    phoneParametersService.getImageMaxSizeIconByScreenDensity(systemParametersService.getSystemParameters()) / 2, 0, 0);
        }
        loadHeaderLogo(logo);

        // The server-provided application description wins; when it is empty, the second element
        // of the agent's login-and-workspace pair is shown instead.
        String applicationDescriptionGetFromEnterpriseServer = systemParametersService.getSystemParameters().getApplicationDescription();
        if (TextUtils.isEmpty(applicationDescriptionGetFromEnterpriseServer)) {
            appDescription.setText(getCurrentAgent().getLoginAndWorkspace()[1]);
        } else {
            appDescription.setText(applicationDescriptionGetFromEnterpriseServer);
        }
        // An empty agent name hides the greeting. Otherwise it reads "<localised hello>, <name>",
        // and visitor and automatic logins show the localised visitor label instead of the agent's
        // name.
        String agentName = getCurrentAgent().getName();
        if (TextUtils.isEmpty(agentName)) {
            helloUser.setVisibility(View.GONE);
        } else {
            helloUser.setVisibility(View.VISIBLE);
            String userName = isLoginTypeByVisitorOrAutomatic() ? getActivity().getResources().getString(R.string.visitor) : getCurrentAgent().getName();
            helloUser.setText(LanguageService.getStringByResources(getActivity(), R.string.hello) + ", " + userName);
        }
    }

    /**
     * Each call creates its own single-thread executor. shutdown() right after execute lets the
     * queued fetch finish and then ends the thread without blocking the caller.
     */
    private void loadHeaderLogo(ImageView logo) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> fetchHeaderLogo(logo));
        executor.shutdown();
    }

    /**
     * Runs on the executor thread; the bitmap is handed back through runOnUiThread because the
     * ImageView may only be changed on the UI thread.
     */
    private void fetchHeaderLogo(ImageView logo) {
        Bitmap bitmap = getMultimediaLinksService().getLogo("LOGO_2");
        runOnUiThread(() -> setLogoBitmap(logo, bitmap));
    }

    private static void setLogoBitmap(ImageView logo, Bitmap bitmap) {
        logo.setImageBitmap(bitmap);
    }

    @Override
    public boolean isExecuteActionFlowAfterBackFromConnectorApplication() {
        return executeActionFlowAfterBackFromConnectorApplication;
    }

    @Override
    public void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication) {
        this.executeActionFlowAfterBackFromConnectorApplication = executeActionFlowAfterBackFromConnectorApplication;
    }

    @Override
    public void clearEcaExecution() {

        if (executeActionFlowAfterBackFromConnectorApplication && ecaFlowBehavior != null) {
            ecaFlowBehavior.doActionFlow(null, false);
            executeActionFlowAfterBackFromConnectorApplication(false);
            setEcaFlowBehavior(null);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // syncState aligns the toggle with the drawer's restored open or closed state; it is
        // skipped while a restart is pending or when this screen has no drawer toggle.
        super.onPostCreate(savedInstanceState);

        if (!appWillBeRestarted) {
            if (thereIsNavigationDrawerOnActionBar()) {
                actionBarDrawerToogle.syncState();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (backAction != null) {
                    backAction.execute();
                }
                break;
        }

        return true;
    }

    public void updateChatStatusButton() {
        if (hasChatButton) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Has a side effect: hasChatButton reflects only the task type's chat setting, not the
     * forced-visible flag. Example: with no current task type and the connector-failure flag true,
     * this returns true but hasChatButton is false, so updateChatStatusButton will not rebuild the
     * menu.
     */
    public boolean mustShowChatButtonAsMenuItem() {
        TaskExecutionManager taskExecutionManagerInstance = TaskExecutionManager.getInstance();
        TaskType taskType = taskExecutionManagerInstance.getCurrentTaskType();
        boolean menuItemVisible = taskExecutionManagerInstance.isMustShowChatIconByConnectorCommunicationFailureOrValidationExpression();
        hasChatButton = taskType != null && taskType.isEnableChat();
        return hasChatButton || menuItemVisible;
    }

    public void verifyAndroidPermissions() {
        AsyncHelper.runAndWait(() -> runPermissionVerification());
    }

    /**
     * Runs through AsyncHelper.runAndWait from verifyAndroidPermissions, using a fresh permissions
     * service each time.
     */
    private void runPermissionVerification() {
        new MarshmallowOrHigherVersionDangerousPermissionsService(this).verifyPermissionsOnShowTasks();
    }

    public boolean mustSaveContext() {
        return featureToggleService.getFeatureToggle().isEnableSaveAndRestoreAndroidContext();
    }


    /**
     * The condition groups as (task type enables chat) || forced-visible flag, matching
     * mustShowChatButtonAsMenuItem. Whenever chat is shown the current task is read for unread
     * messages, so it must be non-null then. The result is "chat_with_badge" when messages are
     * unread, "chat" otherwise, and an empty string when chat is hidden.
     */
    public String getChatIconStyle() {
        TaskExecutionManager taskExecutionManagerInstance = TaskExecutionManager.getInstance();
        TaskType taskType = taskExecutionManagerInstance.getCurrentTaskType();

        Task currentTask = taskExecutionManagerInstance.getCurrentTask();
        boolean menuItemVisible = taskExecutionManagerInstance.isMustShowChatIconByConnectorCommunicationFailureOrValidationExpression();
        if (taskType != null && taskType.isEnableChat() || menuItemVisible) {
            if (currentTask.isHasChatMessageNotRead()) {
                return "chat_with_badge";
            } else {
                return "chat";
            }
        } else {
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while a restart is pending. Otherwise it records this class as the application's
        // last activity and refreshes the drawer adapter on every resume. The adapter is null
        // unless a subclass overrides the hook. It also registers this as ViewController's current
        // activity and reapplies the custom theme to the whole content view with a fresh parser.
        if (!appWillBeRestarted) {
            UMovApplication uMovApplication = (UMovApplication) getApplication();
            uMovApplication.setLastActivityClass(this.getClass());
            if (actionBarWithNavigationDrawer) {
                if (listViewNavigationDrawer != null) {
                    listViewNavigationDrawer.setAdapter(getAdapterForNavigationDrawer());
                }
            }

            ViewController.setCurrentActivity(this);
            View rootContentView = findViewById(android.R.id.content);
            CustomThemeParser customThemeParser = new CustomThemeParser(this);
            customThemeParser.applyCustomThemeOnActivity(rootContentView, this);
            updateChatStatusButton();

        }
    }

    private boolean thereIsNavigationDrawerOnActionBar() {
        return actionBarWithNavigationDrawer && actionBarDrawerToogle != null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MarshmallowOrHigherVersionDangerousPermissionsService dangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this);
        dangerousPermissionsService.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a context restore, services are restored here rather than in onCreate, once the
        // activity has gone through creation.
        if (activityRestored) {
            new SaveAndRestoreUmovContext(null, this).restoreServices();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        if (mustSaveContext()) {
            SaveAndRestoreUmovContext saveAndRestoreUmovContext = new SaveAndRestoreUmovContext(savedInstanceState, this);
            saveAndRestoreUmovContext.save(TaskExecutionManager.getInstance(), FieldsPagesManager.getInstance(), ExpressionsController.getInstance(this), ActivityTasksAndSectionsHiddenByValidationExpression.getInstance());
            if (this instanceof ActivityFields) {
                saveAndRestoreUmovContext.saveActivityIntent(getIntent());
            }
            saveActivityProperties(savedInstanceState);
        }

        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Empty hook called only when context saving is enabled; anything a subclass puts in the
     * bundle here comes back in restoreActivityProperties.
     */
    public void saveActivityProperties(Bundle savedInstanceState) {

    }

    public boolean isActivityRestored() {
        return activityRestored;
    }

    public CustomThemeService getCustomThemeService() {
        return customThemeService;
    }

    /**
     * Requires itemsAndTasksSearchManager to be set; the value is stored first because doSearch
     * uses the manager's current value.
     */
    public void doSearchTasksOrItems(String textSearched) {
        itemsAndTasksSearchManager.setValue(textSearched);
        itemsAndTasksSearchManager.doSearch();
    }

    @Override
    public void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior) {
        this.ecaFlowBehavior = ecaFlowBehavior;
    }

    /**
     * drawerLayout exists only on drawer screens after setContentView, so this and isDrawerOpened
     * require that setup.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openMaterialDesignSearchLayout() {
        materialDesignSearchLayoutOpenned = true;
        itemsAndTasksSearchManager.open();
    }

    public void closeMaterialDesignSearchLayout() {
        materialDesignSearchLayoutOpenned = false;
        itemsAndTasksSearchManager.close();
    }

    public void removeFocusFromSearchValueComponent() {
        itemsAndTasksSearchManager.removeFocusFromSearchValueComponent();
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    /**
     * A null action is ignored by all three overloads, so the previously registered back action
     * and toolbar setup stay in place.
     */
    public void setBackAction(String title, LinkedAction backAction) {
        if (backAction != null) {
            setActionBarBackButton(title, backAction);
        }
    }

    public void setBackAction(LinkedAction backAction) {
        if (backAction != null) {
            setActionBarBackButton("", backAction);
        }
    }

    public void setBackAction(LinkedAction backAction, boolean buttonVisible) {
        if (backAction != null) {
            setActionBarBackButton("", backAction, buttonVisible);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backAction != null) {
            if (!menuItemExpanded) {
                if (actionBarWithNavigationDrawer && isDrawerOpened()) {
                    closeDrawer();
                    return false;
                } else {
                    backAction.execute();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setActionBarBackButton(String title, LinkedAction backAction) {
        setActionBarBackButton(title, backAction, true);
    }

    public boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public boolean isShowNavigationDrawer() {
        return actionBarWithNavigationDrawer;
    }

    /**
     * The action is always stored, but on drawer screens the toolbar is left untouched so the
     * navigation icon keeps opening the drawer. Icon group 1 uses the white back icon, 2 the black
     * and 3 the gray; any other value leaves the default indicator. For example, group 2 with
     * title "Tasks" shows the black arrow and a title spanned in neutral_color_low_pure. An empty
     * or null title hides the title entirely.
     */
    public void setActionBarBackButton(String title, LinkedAction backAction, boolean buttonVisible) {
        this.backAction = backAction;

        if (!actionBarWithNavigationDrawer) {

            if (buttonVisible) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                switch (customThemeService.getCustomTheme().getButtonsIconsGroup()) {
                    case 1:
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backmd_white);
                        break;
                    case 2:
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backmd_black);
                        break;
                    case 3:
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backmd_gray);
                        break;
                }
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            if (TextUtils.isEmpty(title)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            } else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                // The span covers the whole title from 0 to its length; an icon group other than 1
                // to 3 leaves the title without a colour span.
                SpannableString text = new SpannableString(title);
                switch (customThemeService.getCustomTheme().getButtonsIconsGroup()) {
                    case 1:
                        text.setSpan(new ForegroundColorSpan(getColor(R.color.neutral_color_high_pure)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    case 2:
                        text.setSpan(new ForegroundColorSpan(getColor(R.color.neutral_color_low_pure)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    case 3:
                        text.setSpan(new ForegroundColorSpan(getColor(R.color.neutral_color_low_pure_transparent)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                }
                getSupportActionBar().setTitle(text);
            }
        }
    }

    public void openChat() {
        // Requires a current task, whose id identifies the chat to open.
        ActionOpenChat actionOpenChat = new ActionOpenChat(this, TaskExecutionManager.getInstance().getCurrentTask().getId());
        actionOpenChat.execute();
    }

    public Agent getCurrentAgent() {
        return agentService.getCurrentAgent();
    }

    @Override
    public void startActivity(Intent intent) {
        // The new activity is started first and this one finished afterwards, only when the hook
        // returns true; the base hook returns false.
        super.startActivity(intent);
        if (mustFinishWhenStartAnotherActivity()) {
            finish();
        }
    }

    @Override
    public boolean mustFinishWhenStartAnotherActivity() {
        return false;
    }

    public void setMustExecuteOnActivityResult(boolean mustExecuteOnActivityResult) {
        this.mustExecuteOnActivityResult = mustExecuteOnActivityResult;
    }

    public boolean isAppWillBeRestarted() {
        return appWillBeRestarted;
    }

    public void openMenuBottomSheet(ActivityType activityType, Location location) {
        // Copies the location's coordinate into the shared current task before the bottom-sheet
        // action runs, so the change stays on that task afterwards.
        Task task = TaskExecutionManager.getInstance().getCurrentTask();
        task.setGeoCoordinateFromLocation(location.getGeoCoordinate());
        ActionShowMapDataLocationTaskAndAnaliticalQueryOption actionShowMapDataLocationTaskAndAnaliticalQueryOption =
                new ActionShowMapDataLocationTaskAndAnaliticalQueryOption(this, task, activityType, true);
        actionShowMapDataLocationTaskAndAnaliticalQueryOption.execute();
    }

    @Override
    public UMovApplication getUMovApplication() {
        return (UMovApplication) getApplication();
    }

    /**
     * The id must exist in the current content view; the icon is chosen by name from the active
     * buttons icons group.
     */
    public void configureFloatingActionButtonOnView(int idFloatingActionButton, String buttonIconNameOfButtonsIconsGroup) {
        floatingActionButton = findViewById(idFloatingActionButton);
        floatingActionButton.setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup(buttonIconNameOfButtonsIconsGroup));
    }

    public Intent getData() {
        return data;
    }

    public void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        drawerLayout.addDrawerListener(drawerListener);
    }

    public BaseAdapter getAdapterForNavigationDrawer() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public MobileParametersService getMobileParametersService() {
        return mobileParametersService;
    }

    public AdapterView.OnItemClickListener getListItemClickListener() {
        return null;
    }

    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int indexOfPermission) {
        return null;
    }

    public void createActionBarDrawerToggle(DrawerLayout drawerLayout, Toolbar toolbar) {
        // Both drawer callbacks are overridden as empty and final, so opening or closing the
        // drawer triggers no extra work through this toggle.
        actionBarDrawerToogle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {

            @Override
            public final void onDrawerOpened(View drawerView) {
            }

            @Override
            public final void onDrawerClosed(View view) {
            }
        };

        // The toggle was just assigned, so this reduces to the drawer check. Disabling its
        // indicator keeps the themed "icon_list" navigation icon from createAndConfigureToolbar,
        // and clicks go to the listener set in setContentView.
        if (thereIsNavigationDrawerOnActionBar()) {
            actionBarDrawerToogle.setDrawerIndicatorEnabled(false);
        }

    }

    public Snackbar createSnackBar(String text, int duration) {
        // The snackbar is anchored on the window's content root, and its message is centred before
        // it is returned unshown.
        View parentView = findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parentView, text, duration);
        View snackbarView = snackbar.getView();
        TextView snackTextView = snackbarView.findViewById(R.id.snackbar_text);
        snackTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        if (UMovUtils.isAndroid15OrHigherVersion()) {
            // Drops the snackbar's bottom margin and consumes the window insets
            ViewCompat.setOnApplyWindowInsetsListener(snackbarView, (view, insets) -> {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.bottomMargin = 0;
                    view.setLayoutParams(marginLayoutParams);
                }
                return WindowInsetsCompat.CONSUMED;
            });
        }
        return snackbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        View rootContentView = getLayoutInflater().inflate(layoutResID, null);
        Toolbar toolbar = createAndConfigureToolbar(rootContentView);
        setSupportActionBar(toolbar);
        if (actionBarWithNavigationDrawer) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            createDrawerLayoutContainer();
            createDrawerLayout();
            createActionBarDrawerToggle(drawerLayout, toolbar);
            createListViewNavigationDrawer();
            toolbar.setNavigationOnClickListener(v -> onNavigationIconClicked(v));
            if (getActivity() instanceof ActivityTasks) {
                createHeaderNavigationDrawer();
                listViewNavigationDrawer.setTag("menuNavigationDrawerWithMenu");
            } else {
                listViewNavigationDrawer.setTag("menuNavigationDrawerWithData");
            }
            // The click listener comes from the overridable hook and is null in this base class,
            // leaving list items without a click action.
            listViewNavigationDrawer.setOnItemClickListener(getListItemClickListener());
            FrameLayout actionBarDrawerActivityContentView = drawerLayoutContainer.findViewById(br.com.fenvilix.R.id.content);
            actionBarDrawerActivityContentView.addView(rootContentView);
            setContentView(drawerLayoutContainer);
            Android15OrHigherSettings.adjustStatusBarNavigationBarAndKeyboard(this);
        } else {
            setContentView(rootContentView);
            Android15OrHigherSettings.adjustStatusBarNavigationBarAndKeyboard(this);
        }
    }

    private void onNavigationIconClicked(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void manageMotoGHardwareKeyboard() {
        // Applies only when phoneParametersService.isMotoG() is true and a hardware keyboard is
        // exposed; the system input method picker is then shown during showActivity.
        if (phoneParametersService.isMotoG() && getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showInputMethodPicker();
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToogle;
    }

    /**
     * Created lazily on first use and then reused. Both the header image load and the background
     * logo fetch go through this accessor.
     */
    public MultimediaLinksService getMultimediaLinksService() {
        if (multimediaLinksService == null) {
            multimediaLinksService = new MultimediaLinksService(getActivity());
        }

        return multimediaLinksService;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
