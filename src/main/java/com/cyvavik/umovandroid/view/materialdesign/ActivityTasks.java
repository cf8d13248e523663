/*
 * Shows the task list screen as a ViewPager of TaskFragment pages, one page per activity type that
 * has tasks or a single page when grouping is off or yields nothing. onCreateBusiness builds the
 * views, drawer menu and search, then loadTasks rebuilds the pager, sets tab icons and restores
 * the tab remembered in the AppRuntime singleton. The page change listener writes that tab index
 * back, so the selection survives later reloads. Drawer clicks only store an action, which runs
 * once the drawer has closed. One indefinite Snackbar is shared by media-sending progress and the
 * data-extraction lock.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionDebug;
import com.cyvavik.umovandroid.action.ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionShowAutomaticStartNotificationDialog;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.action.ActionShowPublicLinkUrlFromTask;
import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.MenuAdapter;
import com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter;
import com.cyvavik.umovandroid.androidservice.managers.BackgroundSyncDataServiceManager;
import com.cyvavik.umovandroid.androidservice.managers.EmptyServiceManager;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.ExecutePrintLabelStructuralFunctionService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.sync.SendingMediaShowStatusCallback;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanContract;

import java.util.List;

/**
 * Acts as the drawer list's click listener through getListItemClickListener and receives
 * media-sync progress through SendingMediaShowStatusCallback once onStart registers it with
 * MediaSyncController.
 */
public class ActivityTasks
        extends TTActionBarActivity
        implements AdapterView.OnItemClickListener, SendingMediaShowStatusCallback {

    /**
     * These are positions passed to menu.getItem in onPrepareOptionsMenu, so they must match the
     * item order in menu_activity_tasks_md; reordering the menu resource without updating them
     * styles or hides the wrong item.
     */
    private static final int MENU_SEARCH_TASK = 0;
    private static final int MENU_SYNC = 1;
    public static final int MENU_EXPAND_ALL_TASKS = 2;
    public static final int MENU_COLLAPSE_ALL_TASKS = 3;
    public static final int MENU_DEBUG = 4;

    /**
     * Intent extra keys read during creation; callers that start this activity must use the same
     * names for the values to be picked up.
     */
    public static final String EXTRA_COUNT_UNREAD_MESSAGES = "countUnreadMessages";
    public static final String EXTRA_TASK_LIST_GLOBAL_SELECTED_POSITION = "taskListGlobalSelectedPosition";
    public static final String EXTRA_SHOW_AUTOMATIC_START_TASK_MESSAGE_AFTER_SHOW_TASKS = "showAutomaticStartTaskMessageAfterShowTasks";
    public static final String EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS = "showPushNotificationMessageAfterShowTasks";
    public static final String EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK = "showPublicLinkUrlFromTask";
    public static final String EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID = "mandatoryAsFirstExecutionSideMenuActivityTaskId";

    private ImageView logo;
    private TextView activityTypeDescription;
    private TabLayout activitiesTypeTabLayout;
    private ActivityTypeService activityTypeService;

    private TaskFragmentStatePagerAdapter fragmentStatePagerAdapterTasks;
    private MenuAdapter menuAdapter;
    /**
     * The action chosen in the drawer is kept here until onDrawerClosed runs it and sets this back
     * to null, so each click runs at most once.
     */
    private LinkedAction menuAction;

    private FeatureToggle featureToggle;

    private AppBarLayout appBarLayout;

    private ActivityResultLauncher<ScanOptions> openEmbeddedBarcodeScannerLauncher;

    private SettingsProperties settingsProperties;

    private ViewPager viewPager;

    /**
     * Holds the result of loadLocale; onStart checks it and recreates the activity so the screen
     * is rebuilt under the new locale.
     */
    private boolean languageHasChanged;

    /**
     * Created once with LENGTH_INDEFINITE and reused, so media status and the extraction message
     * overwrite each other's text, and any dismiss hides both.
     */
    private Snackbar snackbar;

    private void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Reads the fragment through the pager's current adapter by position; both casts assume the
     * adapter is a TaskFragmentStatePagerAdapter and its items implement FragmentInterface.
     */
    private FragmentInterface getCurrentFragment(int position) {
        TaskFragmentStatePagerAdapter adapter = (TaskFragmentStatePagerAdapter) viewPager.getAdapter();
        return (FragmentInterface) adapter.getItem(position);
    }

    /**
     * Builds a new adapter on every call and attaches it to the pager, so reloads fully replace
     * the pages. Each path adds at least one fragment: tabs are used only when grouping is on, the
     * exhibition type is not WITHOUT_TABS and some activity type has tasks; every other case falls
     * back to showTasksWithoutTabs. Example: with types A, B, C where only A and C have tasks, two
     * pages are made with tab indexes 0 and 2 and the tab bar stays visible.
     */
    private void groupingTasks() {
        fragmentStatePagerAdapterTasks = new TaskFragmentStatePagerAdapter(getSupportFragmentManager());

        if (systemParametersService.getSystemParameters().isGroupsTasksByActivityType()) {

            if (systemParametersService.getSystemParameters().getTaskExhibitionType() == TasksExhibitionType.WITHOUT_TABS){
                showTasksWithoutTabs();
            }else {
                // The header visibility is set only on the tabbed path; showTasksWithoutTabs
                // always hides it.
                if (featureToggle.isHideHeaderWithActivityTypeDescriptionOnTasksScreen()){
                    activityTypeDescription.setVisibility(View.GONE);
                }else{
                    activityTypeDescription.setVisibility(View.VISIBLE);
                }

                List<ActivityType> activitiesTypes = activityTypeService.getActivitiesTypes();

                if (activitiesTypes.isEmpty()) {
                    showTasksWithoutTabs();
                } else {

                    TaskFragment fragment;
                    boolean hasTabWithTasks = false;

                    for (int i = 0; i < activitiesTypes.size(); i++) {
                        ActivityType activityType = activitiesTypes.get(i);

                        if (activityType.isHasTasks()) {
                            fragment = new TaskFragment();
                            fragment.setActivityTasks(this);
                            // The index is the position in the full activity type list, not the
                            // pager position, so types without tasks leave gaps.
                            fragment.setTabIndex(i);
                            fragment.setTabDescription(activityType.getDescription());
                            fragment.setActivityType(activityType);
                            // Every page receives the same stored list position from the Intent,
                            // defaulting to 0.
                            fragment.setTaskListGlobalSelectedPosition(getIntent().getIntExtra(EXTRA_TASK_LIST_GLOBAL_SELECTED_POSITION, 0));

                            fragmentStatePagerAdapterTasks.addFragment(fragment);
                            hasTabWithTasks = true;
                        }
                    }

                    // Covers a non-empty type list where no type has tasks, so the pager never
                    // ends up with zero pages.
                    if (!hasTabWithTasks){
                        showTasksWithoutTabs();
                    }
                }
            }
        } else {
            showTasksWithoutTabs();
        }

        // setupWithViewPager creates one tab per adapter page, so the theme must be applied after
        // it to reach the new tabs.
        viewPager.setAdapter(fragmentStatePagerAdapterTasks);
        activitiesTypeTabLayout.setupWithViewPager(viewPager);
        customThemeParser.applyCustomThemeOnTabLayout(activitiesTypeTabLayout);

        // A single page, as in every fallback path, hides the tab bar; the tab still exists, so
        // selectTab can select index 0.
        if (viewPager.getAdapter().getCount() == 1){
            activitiesTypeTabLayout.setVisibility(View.GONE);
        } else {
            activitiesTypeTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The manager is bound to the search layout view; when configuration demands a permanently
     * visible search, the layout is toggled open right away.
     */
    private void initializeConfiguratorSearch() {
        itemsAndTasksSearchManager = new ItemsAndTasksSearchManager(this, findViewById(R.id.searchLayoutMaterialDesign), 0, null);
        itemsAndTasksSearchManager.doConfiguration();

        if (itemsAndTasksSearchManager.mustAlwaysShowTaskSearchLayout()) {
            manageMaterialDesignSearchLayout();
        }
    }

    private void runAdditionalSearch() {
        itemsAndTasksSearchManager.executeAdditionalSearch();
    }

    /**
     * Called with the barcode scanner's result; a cancelled scan or blank contents is ignored,
     * anything else is fed into the shared task or item search.
     */
    private void handleActivityResult(ScanIntentResult messageManager) {
        if (!TextUtils.isEmpty(messageManager.getContents())){
            super.doSearchTasksOrItems(messageManager.getContents());
        }
    }

    /**
     * The logo is hidden either when the toggle is off or when no bitmap is returned for that key,
     * so the header never shows an empty image.
     */
    private void loadHeaderLogo(){
        if (featureToggleService.getFeatureToggle().isEnableLogoOnActivityTasks()) {
            Bitmap imageSecondLogo = getMultimediaLinksService().getLogo("LOGO_2");
            if (imageSecondLogo != null) {
                logo.setImageBitmap(imageSecondLogo);
            }else{
                logo.setVisibility(View.GONE);
            }
        }else{
            logo.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the locale from system parameters and records whether it changed; this runs right
     * after setContentView, before any view is looked up.
     */
    private void loadLocale(){
        languageHasChanged = new LanguageService(this).setDefaultLocale(
                new SystemParametersService(this).
                        getSystemParameters().getLocale());
    }

    /**
     * Runs on every onStart, even when the app is about to restart, so each service manager can
     * start or stop its service to match the current state.
     */
    private void manageForegroundServices() {

        // BackgroundSyncDataServiceManager
        BackgroundSyncDataServiceManager.getInstance().manageService(this, false);

        // GpsTrackingServiceManager
        GpsTrackingServiceManager.getInstance().manageService(this);

        // EmptyServiceManager
        EmptyServiceManager.getInstance().manageService(this, false);
    }

    /**
     * Toggles the search layout based on the base class flag, expanding the app bar with animation
     * first.
     */
    private void manageMaterialDesignSearchLayout() {
        expandAppBar();

        if (materialDesignSearchLayoutOpenned) {
            super.closeMaterialDesignSearchLayout();
        } else {
            super.openMaterialDesignSearchLayout();
        }
    }

    /**
     * Used by back, sync and clear; it leaves the layout open when configuration requires search
     * to stay visible.
     */
    private void mustCloseMaterialDesignSearchLayout(){

        if (itemsAndTasksSearchManager.mustAlwaysShowTaskSearchLayout())
            return;

        super.closeMaterialDesignSearchLayout();
    }

    /**
     * The Activity Result API requires this registration before the activity reaches STARTED,
     * which is why it happens inside onCreateBusiness.
     */
    private void registerActivityResultLaunchers() {
        openEmbeddedBarcodeScannerLauncher = registerForActivityResult(new ScanContract(), this::handleActivityResult);
    }

    /**
     * Restores the remembered tab; an index past the current tab count returns null and is reset
     * to 0. Example: stored index 3 with only two tabs after a reload selects tab 0 and stores 0.
     */
    private void selectTab(){
        TabLayout.Tab tab = activitiesTypeTabLayout.getTabAt(AppRuntime.getInstance().getSelectedTabIndexTasksScreen());
        if (tab == null){
            AppRuntime.getInstance().setSelectedTabIndexTasksScreen(0);
            tab = activitiesTypeTabLayout.getTabAt(AppRuntime.getInstance().getSelectedTabIndexTasksScreen());
        }

        tab.select();
    }

    private void setActivityTypeIcons() {
        activityTypeService.setActivityTypeIconsOnGroupingTasksTab(systemParametersService.getSystemParameters(), activitiesTypeTabLayout);
    }

    /**
     * Only pages whose fragment type is 0, the type cast to TaskFragment elsewhere, update the
     * remembered tab index.
     */
    private void setCurrentTabIndex(int position){
        FragmentInterface fragmentInterface = getCurrentFragment(position);
        if (fragmentInterface.getFragmentType() == 0) {
            AppRuntime.getInstance().setSelectedTabIndexTasksScreen(position);
        }
    }

    private void showAutomaticStartTaskMessage() {
        // The dialog is shown only when the starting Intent asked for it.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_AUTOMATIC_START_TASK_MESSAGE_AFTER_SHOW_TASKS, false)) {

            List<Task> automaticStartTasks = TaskExecutionManager.getInstance().getAutomaticStartTasksList();

            //pega somente o primeiro automaticStartTask
            new ActionShowAutomaticStartNotificationDialog(
                    this,
                    automaticStartTasks.get(0).getId())
                        .execute();
        }
    }

    /**
     * Returns true when the extra is present, which tells onCreateBusiness to skip the remaining
     * startup messages.
     */
    private boolean showMandatoryAsFirstExecutionSideMenuActivityTaskMessage(){

        if (getIntent().hasExtra(EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID)){

            long mandatoryAsFirstExecutionSideMenuActivityTaskId = getIntent().getLongExtra(EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID, 0);
            new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(this, mandatoryAsFirstExecutionSideMenuActivityTaskId).execute();

            return true;
        }

        return false;
    }

    /**
     * Returns true only for a non-empty URL extra, so a missing or blank value lets the next
     * startup message be tried.
     */
    private boolean showPublicLinkUrlFromTask(){
        String publicLinkUrl = getIntent().getStringExtra(EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK);

        if (!TextUtils.isEmpty(publicLinkUrl)){
            new ActionShowPublicLinkUrlFromTask(this, publicLinkUrl).executeOnCurrentThread();
            return true;
        }

        return false;
    }

    /**
     * Returns true when the push notification flag is set, suppressing the automatic-start
     * message.
     */
    private boolean showPushNotificationMessage() {
        if (getIntent().getBooleanExtra(EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, false)) {
            new ActionShowNotificationDialog(this).executeOnCurrentThread();
            return true;
        }

        return false;
    }

    /**
     * Builds the single ungrouped page: tab index 0, no activity type, and the activity type
     * header hidden.
     */
    private void showTasksWithoutTabs(){
        activityTypeDescription.setVisibility(View.GONE);

        TaskFragment fragment = new TaskFragment();
        fragment.setActivityTasks(this);
        fragment.setTabIndex(0);
        fragment.setTaskListGlobalSelectedPosition(getIntent().getIntExtra(EXTRA_TASK_LIST_GLOBAL_SELECTED_POSITION, 0));

        fragmentStatePagerAdapterTasks.addFragment(fragment);
    }

    /**
     * Acts only when the current page is a task fragment; the View argument is not read, so null
     * is accepted.
     */
    public void clearFilterByRouteRadius(View view){
        FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());
        if (fragmentInterface.getFragmentType() == 0){
            TaskFragment fragment = (TaskFragment) fragmentInterface;
            fragment.clearFilterByRouteRadius();
        }
    }

    /**
     * onKeyDown calls this with null, which works because the View argument is never used.
     */
    public void clearTasksSearch(View view){
        FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());
        if (fragmentInterface.getFragmentType() == 0){
            TaskFragment fragment = (TaskFragment) fragmentInterface;
            fragment.clearTasksSearch();
        }
    }

    /**
     * Empties the search text before trying to close, so the value is cleared even when the layout
     * must stay visible.
     */
    public void closeAndClearMaterialDesignSearchLayout(){
        itemsAndTasksSearchManager.setValue("");
        mustCloseMaterialDesignSearchLayout();
    }

    @Override
    public void dismissMediaStatus() {
        snackbar.dismiss();
    }

    /**
     * Undoes the FLAG_NOT_TOUCHABLE set by showExtractionSnackBarAndDisableUserInteraction and
     * hides the shared snackbar.
     */
    public void enableUserInteraction(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        snackbar.dismiss();
    }

    @Override
    public BaseAdapter getAdapterForNavigationDrawer() {
        return menuAdapter;
    }

    /**
     * Ignores which permission was granted: every granted code reruns the manager's additional
     * search.
     */
    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int permissionCodeAllowed) {
        return this::runAdditionalSearch;
    }

    @Override
    public AdapterView.OnItemClickListener getListItemClickListener() {
        return this;
    }

    public void launchEmbeddedBarcodeScanner(ScanOptions sendRequest) {
        openEmbeddedBarcodeScannerLauncher.launch(sendRequest);
    }

    /**
     * Order matters: groupingTasks creates the tabs, setActivityTypeIcons decorates those tabs,
     * and selectTab then restores the remembered selection on them.
     */
    public void loadTasks(){
        groupingTasks();
        setActivityTypeIcons();
        selectTab();
    }

    /**
     * Creation sequence: layout and locale first, then views, toggles, snackbar, drawer menu,
     * pager listener, search, logo and tasks, then the scanner launcher, permissions, label
     * printing and at most one startup message.
     */
    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {

        setContentView(R.layout.activity_tasks_md);

        loadLocale();

        activityTypeService = new ActivityTypeService(this);

        // Views
        logo = findViewById(R.id.logo);
        activityTypeDescription = findViewById(R.id.activityTypeDescription);
        activitiesTypeTabLayout = findViewById(R.id.tasksGroupingTabs);
        appBarLayout = findViewById(R.id.appbar);

        // Feature toggle
        featureToggle = new FeatureToggleService().getFeatureToggle();

        // Snackbar
        snackbar = super.createSnackBar("", Snackbar.LENGTH_INDEFINITE);

        // Settings properties
        settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

        // Menu
        int countUnreadMessages = getIntent().getIntExtra(EXTRA_COUNT_UNREAD_MESSAGES, 0);
        // The unread message count from the Intent is passed to the menu adapter; it defaults to 0
        // when absent.
        menuAdapter = new MenuAdapter(this, new MenuItemService(this).getMenuItems(), countUnreadMessages);
        super.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Refreshes the menu on every slide step, so its items are redrawn while the
                // drawer moves.
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Running the stored action only after the drawer has fully closed keeps it from
                // starting while the drawer is still animating.
                if (menuAction != null) {
                    menuAction.execute();
                }
                menuAction = null;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // viewpager
        viewPager = findViewById(R.id.viewpager);
        // Extending TabLayoutOnPageChangeListener keeps the tab indicator following swipes; the
        // super call is what does that, and the override then remembers the index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(activitiesTypeTabLayout){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setCurrentTabIndex(position);
            }
        });

        // Configuração do search
        initializeConfiguratorSearch();

        // Logo
        loadHeaderLogo();

        // Load tasks
        loadTasks();

        registerActivityResultLaunchers();

        verifyAndroidPermissions();

        new ExecutePrintLabelStructuralFunctionService(this).callUmovPrinterLabelIfNecessary();

        // Short-circuit evaluation sets the priority: mandatory side-menu task, then public link,
        // then push notification, with automatic start only when none applied. Example: an Intent
        // carrying both a link and the push flag shows only the link.
        if ((!showMandatoryAsFirstExecutionSideMenuActivityTaskMessage()) &&(!showPublicLinkUrlFromTask()) && (!showPushNotificationMessage())){
            showAutomaticStartTaskMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_tasks_md, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored; any other row closes the drawer and stores its action, which
        // onDrawerClosed then runs.
        if (position != 0) {
            closeDrawer();
            // Menu action
            MenuItem menuItem = (MenuItem) parent.getAdapter().getItem(position);
            menuAction = menuItem.getAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not key repeats. The cascade closes the drawer,
        // then the search layout; otherwise search mode 1 clears the search, a skipped login
        // screen exits through ActionExit, and anything else moves the task to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isDrawerOpened()) {
                closeDrawer();
            } else if(materialDesignSearchLayoutOpenned){
                mustCloseMaterialDesignSearchLayout();
            } else {
                if (TaskExecutionManager.getModeShowTasks() == 1){
                    clearTasksSearch(null);
                }else if(settingsProperties.getLoginSettings().getNotShowLoginScreen()){
                    new ActionExit(this).execute();
                    return true;
                }else{
                    moveTaskToBack(true);
                    return true;
                }
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The drawer toggle consumes the home button first when the drawer is enabled.
        if (isShowNavigationDrawer() && getActionBarDrawerToggle().onOptionsItemSelected(item)) {
            return true;
        }

        super.onOptionsItemSelected(item);

        int menuId = item.getItemId();

        // Before a manual sync the search layout is closed and, in search mode 1, the current
        // page's filter is cleared, so the synced list is shown unfiltered.
        if (menuId == R.id.menuSync) {
            mustCloseMaterialDesignSearchLayout();
            // Remove o filtro caso tenha sido realizado no modo procura
            if (TaskExecutionManager.getModeShowTasks() == 1){
                FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());
                if (fragmentInterface.getFragmentType() == 0){
                    TaskFragment fragment = (TaskFragment) fragmentInterface;
                    fragment.clearTasksSearch();
                }
            }
            new ActionManualSync(this, true).execute(true);
            return true;
        } else if (menuId == R.id.menuSearchTask) {
            // When search must always be visible, the toggle is skipped and the method falls
            // through to return true.
            if (!itemsAndTasksSearchManager.mustAlwaysShowTaskSearchLayout()){
                manageMaterialDesignSearchLayout();
                return true;
            }
        } else if (menuId == R.id.menuExpandAllTasks) {
            // Returning false leaves the expand and collapse items unconsumed, so the framework
            // can pass them on, such as to fragment menu handlers.
            return false;
        } else if (menuId == R.id.menuCollapseAllTasks) {
            return false;
        } else if (menuId == R.id.menuDebug) {
            new ActionDebug(this, true).execute(true);
        }

        return true;
    }

    /**
     * Items are addressed by position, relying on the index constants; search mode 0 shows the
     * search item, and the sync and debug items follow the feature toggle and settings.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        //Task Search
        if (systemParametersService.getSystemParameters().getSearchTasksMode() == 0){
            menu.getItem(MENU_SEARCH_TASK).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.searchTasks")));
            menu.getItem(MENU_SEARCH_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
            menu.getItem(MENU_SEARCH_TASK).setVisible(true);
        }else {
            menu.getItem(MENU_SEARCH_TASK).setVisible(false);
        }


        //Hide Sync Menu
        if (featureToggle.isHideSyncMenu()){
            menu.getItem(MENU_SYNC).setVisible(false);
        }else {
            menu.getItem(MENU_SYNC).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.sync")));
            menu.getItem(MENU_SYNC).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_sync"));
            menu.getItem(MENU_SYNC).setVisible(true);
        }

        menu.getItem(MENU_DEBUG).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("bug"));
        menu.getItem(MENU_DEBUG).setVisible(settingsProperties.isEnableDebugMenu());

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing runs while the app is waiting to restart; otherwise automatic background sync
        // checks for data to extract, and TaskGPS alerts are checked against the Intent.
        if (!super.isAppWillBeRestarted()) {
            if (systemParametersService.getSystemParameters().hasAutomaticBackgroundSync()) {
                new ActionVerifyIfThereAreDataToExtract(this).execute(true);
            }

            // Checa dados faltantes do TaskGPS
            TaskGPSExecutionService service = new TaskGPSExecutionService(this);
            service.checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(getIntent());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        manageForegroundServices();

        // A locale change recreates the activity and returns early, so the media callback is only
        // registered on the instance that is kept.
        if (!super.isAppWillBeRestarted()) {
            if (languageHasChanged){
                recreate();
                return;
            }

            MediaSyncController.getInstance().setSendingMediaShowStatusCallback(this);
        }
    }

    /**
     * Rebuilds pages and tabs after extraction, then restores touch input and hides the snackbar.
     */
    public void reloadTasksAfterDataExtraction(){
        loadTasks();
        enableUserInteraction();
    }

    public void setActivityTypeDescription(String value){
        activityTypeDescription.setText(value);
        customThemeParser.applyTextColorByButtonsGroup(activityTypeDescription, false);
    }

    public void setTaskFragmentForItemsAndTasksSearchManagerMD(TaskFragment fragment){
        itemsAndTasksSearchManager.setTaskFragment(fragment);
    }

    /**
     * Blocks touches on the whole window until enableUserInteraction runs, then styles the shared
     * snackbar with theme colors and shows it only if it is not already on screen.
     */
    public void showExtractionSnackBarAndDisableUserInteraction(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(super.getCustomThemeService().getCustomTheme().getComponentsPrimaryColor());

        //texto
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(16.0F);
        textView.setTextColor(super.getCustomThemeService().getCustomTheme().getColorByButtonGroup(this));

        snackbar.setText(getResources().getString(R.string.updatingAppData));

        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    @Override
    public void showMediaStatus(int countPendingItems) {

        // The pending count is appended after a space. Example: a count of 3 gives the resource
        // text followed by " 3", replacing any text already shown.
        String status = getResources().getString(R.string.sendingMediaStatus) + " " + countPendingItems;

        snackbar.setText(status);
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    /**
     * Updates only the page at position 0 of the adapter, casting it to TaskFragment.
     */
    public void updateChatMessageStatusTaskList(String chatGuid, boolean isIncoming){
        TaskFragmentStatePagerAdapter adapter = fragmentStatePagerAdapterTasks;
        TaskFragment taskFragment = (TaskFragment) adapter.getItem(0);
        taskFragment.updateChatMessageStatusOnTaskList(chatGuid, isIncoming);
    }
}
