/*
 * Builds the ordered list of side-menu entries for an Android activity. The constructor gathers
 * system parameters, feature toggles, settings properties and the login and version services once.
 * Each private add method reads them to decide whether to append one MenuItem with an icon, a
 * localized description and an action. getMenuItems first appends the side-menu activity tasks,
 * followed by a divider when any exist. It then appends the fixed entries in a set order, with
 * dividers between the groups, and each call builds a new list while reusing the objects captured
 * in the constructor.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityMenuMessages;
import com.cyvavik.umovandroid.action.ActionActivityMenuQueries;
import com.cyvavik.umovandroid.action.ActionActivityTasksAddNewTask;
import com.cyvavik.umovandroid.action.ActionCreationNewLocationByActivityTemplateOrNormalFlow;
import com.cyvavik.umovandroid.action.ActionExecuteSideMenuActivityTask;
import com.cyvavik.umovandroid.action.ActionGoToTour;
import com.cyvavik.umovandroid.action.ActionLoadDashboards;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.ActionManageUpdateVersion;
import com.cyvavik.umovandroid.action.ActionSelectActivityTypeForRouting;
import com.cyvavik.umovandroid.action.ActionShowApplicationStatus;
import com.cyvavik.umovandroid.action.ActionShowCompletedHistoricals;
import com.cyvavik.umovandroid.action.ActionShowManagementPanel;
import com.cyvavik.umovandroid.action.ActionShowSettings;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.action.ActionSyncGuide;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;

import java.util.ArrayList;
import java.util.List;

public class MenuItemService {

	public final Activity activity;
	public final SystemParametersService systemParametersService;
	/**
	 * Captured once in the constructor. Every visibility check reads this reference, except
	 * addMenuWebRouter, which asks systemParametersService.mustShowWebRouter directly.
	 */
	public final SystemParameters systemParameters;
	public final ActivityTaskService activityTaskService;
	public final SettingsProperties settingsProperties;
	public final FeatureToggle featureToggle;
	public final LoginService loginService;
	public final VersionService versionService;

	/**
	 * Every service and every later action is built from this activity, so it must be a live
	 * Activity for as long as the menu items are used.
	 */
	public MenuItemService(Activity pActivity) {
		activity = pActivity;
		systemParametersService = new SystemParametersService(activity);
		systemParameters = systemParametersService.getSystemParameters();
		activityTaskService = new ActivityTaskService(activity);
		settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
		featureToggle = new FeatureToggleService().getFeatureToggle();
		loginService = new LoginService(activity);
		versionService = new VersionService(activity);
	}

	/**
	 * Dynamic activity-task entries always come before the static ones. Example: with no side-menu
	 * tasks, every optional entry off, settings and app status hidden, the tour off and the login
	 * screen unavailable, the result is just two dividers, from the unconditional one and the
	 * trailing one.
	 */
	public List<MenuItem> getMenuItems() {
		List<MenuItem> listOfMenuItems = new ArrayList<>();
		addSideMenuActivityTasks(listOfMenuItems);
		addStaticMenus(listOfMenuItems);
		return listOfMenuItems;
	}

	/**
	 * A divider item only has the divider flag set; no icon, description or action is assigned, so
	 * consumers must check the flag before using those fields.
	 */
	private void addDivider(List<MenuItem> menuItems) {
		MenuItem menuItem = new MenuItem();
		menuItem.setDivider(true);
		menuItems.add(menuItem);
	}

	/**
	 * Shown unless the toggle hides it. The text comes from a string resource through
	 * LanguageService.getStringByResources rather than a key lookup with getValue.
	 */
	private void addMenuAppStatus(List<MenuItem> menuItems) {
		if (!featureToggle.isHideAppStatusMenu()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconAppStatus());
			menuItem.setDescription(LanguageService.getStringByResources(activity, R.string.applicationStatus));
			menuItem.setAction(new ActionShowApplicationStatus(activity));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Reuses the management panel icon and action class, but switches the action into daily resume
	 * mode. It can therefore appear next to the regular management panel entry when both toggles
	 * are on.
	 */
	private void addMenuDailyResume(List<MenuItem> menuItems) {
		if (featureToggle.isShowDailyResumeOnSideMenu()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconManagementPanel());
			menuItem.setDescription(activity.getString(R.string.dailyResume));
			ActionShowManagementPanel actionShowManagementPanel = new ActionShowManagementPanel(activity);
			actionShowManagementPanel.setEnableDailyResumeMode(true);
			menuItem.setAction(actionShowManagementPanel);
			menuItems.add(menuItem);
		}
	}

	/**
	 * Uses the same icon as the queries entry.
	 */
	private void addMenuDashboards(List<MenuItem> menuItems) {
		if (systemParameters.isShowDashboards()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuQueriesLR());
			menuItem.setDescription(LanguageService.getValue(activity, "menu.dashboards"));
			menuItem.setAction(new ActionLoadDashboards(activity));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Added only when the logoff button is not placed in the settings menu and the login screen is
	 * available. Both conditions must hold.
	 */
	private void addMenuLogoff(List<MenuItem> menuItems) {
		if (!featureToggle.isShowLogoffButtonInSettingsMenu() && loginService.isLoginScreenAvailable()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuExitLR());
			menuItem.setDescription(LanguageService.getValue(activity, "general.exit"));
			menuItem.setAction(new ActionLogoff(activity, true));
			menuItems.add(menuItem);
		}
	}

	private void addMenuManagementPanel(List<MenuItem> menuItems) {
		if (featureToggle.isEnableManagementPanel()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconManagementPanel());
			menuItem.setDescription(LanguageService.getValue(activity, "menu.managementPanel"));
			menuItem.setAction(new ActionShowManagementPanel(activity));
			menuItems.add(menuItem);
		}
	}

	private void addMenuMessages(List<MenuItem> menuItems) {
		if (featureToggle.isEnableMessaging()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuMessages());
			menuItem.setDescription(LanguageService.getValue(activity, "general.messages"));
			menuItem.setAction(new ActionActivityMenuMessages(activity));
			menuItem.setShowCountMessagesPending(true);
			menuItems.add(menuItem);
		}
	}

	private void addMenuNewLocation(List<MenuItem> menuItems) {
		if (systemParameters.canCreateLocation()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuNewLocationLR());
			menuItem.setDescription(LanguageService.getValue(activity, "listTasks.action.createNewLocal"));
			menuItem.setAction(new ActionCreationNewLocationByActivityTemplateOrNormalFlow(activity, true));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Either the system parameter or the agent-based toggle is enough to show this entry.
	 */
	private void addMenuNewTask(List<MenuItem> menuItems) {
		if (systemParameters.canCreateTask() || featureToggle.isEnableTaskCreationAccordingToTheAgent()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuNewTaskLR());
			menuItem.setDescription(LanguageService.getValue(activity, "listTasks.action.includeTask"));
			menuItem.setAction(new ActionActivityTasksAddNewTask(activity));
			menuItems.add(menuItem);
		}
	}

	/**
	 * The && short-circuits, so the historicals service is only created and its record count only
	 * queried when the parameter is on. The entry then appears only when at least one record
	 * exists.
	 */
	private void addMenuPendingHistoricalsToSend(List<MenuItem> menuItems) {
		if (systemParameters.isShowPendingHistoricalsToDelete() && (new ActivityHistoricalReadyToBeSentService(activity).getRecordsCount()) > 0) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconData());
			menuItem.setDescription(LanguageService.getValue(activity, "menu.pendingHistoricalsToSend"));
			menuItem.setAction(new ActionShowCompletedHistoricals(activity));
			menuItems.add(menuItem);
		}
	}

	private void addMenuQueries(List<MenuItem> menuItems) {
		if (systemParameters.isShowQueriesButton()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuQueriesLR());
			menuItem.setDescription(LanguageService.getValue(activity, "menu.queries"));
			menuItem.setAction(new ActionActivityMenuQueries(activity));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Shares the routes icon with the web router entry, but its action is a guide sync.
	 */
	private void addMenuRoutes(List<MenuItem> menuItems) {
		if (systemParameters.mustShowRoutesButton()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuRoutesLR());
			menuItem.setDescription(LanguageService.getValue(activity, "menu.guide"));
			menuItem.setAction(new ActionSyncGuide(activity, true));
			menuItems.add(menuItem);
		}
	}

	private void addMenuSettings(List<MenuItem> menuItems) {
		if (!featureToggle.isHideSettingsMenu()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuSettingsLR());
			menuItem.setDescription(LanguageService.getStringByResources(activity, R.string.settings));
			menuItem.setAction(new ActionShowSettings(activity));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Requires the tour to be enabled and the help option not disabled. The Login object is
	 * created while the menu is built, even if the entry is never tapped.
	 */
	private void addMenuTour(List<MenuItem> menuItems) {
		if (settingsProperties.isTourEnabled() && !settingsProperties.isDisableHelpOptionWhenTourEnabled()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconHelp());
			menuItem.setDescription(LanguageService.getStringByResources(activity, R.string.help));
			Login login =  loginService.createLogin(null, null);
			menuItem.setAction(new ActionGoToTour(activity, true, login));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Being the first static entry, an update prompt appears right after any activity-task entries
	 * whenever the current version is below the minimum.
	 */
	private void addMenuUpdateVersion(List<MenuItem> menuItems) {
		if (versionService.currentVersionIsMinorThanMinimalVersion()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuSync());
			menuItem.setDescription(activity.getString(R.string.updateVersion));
			menuItem.setAction(new ActionManageUpdateVersion(activity, true));
			menuItems.add(menuItem);
		}
	}

	/**
	 * Needs both the service check and thereAreScriptableTasks; the second is only evaluated when
	 * the first is true.
	 */
	private void addMenuWebRouter(List<MenuItem> menuItems) {
		if (systemParametersService.mustShowWebRouter() && thereAreScriptableTasks()) {
			MenuItem menuItem = new MenuItem();
			menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuRoutesLR());
			menuItem.setDescription(LanguageService.getValue(activity, "general.router"));
			// When tasks are grouped by activity type, the user picks a type first. Otherwise the
			// web router opens directly with a null argument.
			menuItem.setAction(
					systemParameters.isGroupsTasksByActivityType() ? new ActionSelectActivityTypeForRouting(activity) : new ActionShowWebRouter(activity, null));
			menuItems.add(menuItem);
		}
	}

	/**
	 * The tasks come from AsyncHelper.runWaitAndReturnValue and are used directly, so a null
	 * result would throw at size(). Each task gets the generic tasks icon, its own description, an
	 * execute action and a reference to the task itself.
	 */
	private void addSideMenuActivityTasks(List<MenuItem> menuItems) {
		List<ActivityTask> activityTasks = AsyncHelper.runWaitAndReturnValue(activityTaskService::retrieveSideMenuActivitiesTasks);
		if (activityTasks.size() > 0) {
			for (ActivityTask activityTask : activityTasks) {
				MenuItem menuItem = new MenuItem();
				menuItem.setIcon(BitmapSingletonIcons.getInstance().getIconMenuTasks());
				menuItem.setDescription(activityTask.getDescription());
				menuItem.setAction(new ActionExecuteSideMenuActivityTask(activity, activityTask));
				menuItem.setActivityTask(activityTask);
				menuItems.add(menuItem);
			}
			// The divider separating tasks from static entries is added only when at least one
			// task exists. An empty list adds nothing.
			addDivider(menuItems);
		}
	}

	/**
	 * Call order here is the on-screen order, so moving a call moves the entry.
	 */
	private void addStaticMenus(List<MenuItem> menuItems) {
		addMenuUpdateVersion(menuItems);
		addMenuMessages(menuItems);
		addMenuWebRouter(menuItems);
		addMenuRoutes(menuItems);
		addMenuQueries(menuItems);
		addMenuManagementPanel(menuItems);
		addMenuDailyResume(menuItems);
		addMenuDashboards(menuItems);
		addMenuNewLocation(menuItems);
		addMenuNewTask(menuItems);
		addMenuPendingHistoricalsToSend(menuItems);
		// The divider before the tour, settings and app status group is added when settings or app
		// status will be visible. A visible tour entry alone does not trigger it.
		if (!featureToggle.isHideSettingsMenu() || !featureToggle.isHideAppStatusMenu()) {
			addDivider(menuItems);
		}
		addMenuTour(menuItems);
		addMenuSettings(menuItems);
		addMenuAppStatus(menuItems);
		// This divider is added unconditionally, even when the logoff entry below is skipped.
		addDivider(menuItems);
		addMenuLogoff(menuItems);
		// Depends only on the toggle. When the toggle is false but the login screen is
		// unavailable, this divider still follows the previous one with no entry in between.
		if (!featureToggle.isShowLogoffButtonInSettingsMenu()){
			addDivider(menuItems);
		}
	}

	/**
	 * Tasks are only counted when the hide-router toggle is on. Otherwise this returns true, so
	 * the router entry depends solely on mustShowWebRouter.
	 */
	private boolean thereAreScriptableTasks() {
		if (featureToggle.isEnableHideRouterMenu()) {
			TaskService taskService = new TaskService(activity);
			return taskService.getScriptableTasksCount() > 0;
		} else {
			return true;
		}
	}
}
