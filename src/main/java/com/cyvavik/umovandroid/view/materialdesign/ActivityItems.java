/*
 * Shows the items of the current section in an ItemsFragment, with a floating menu that switches
 * the display type, a search layout and an options menu for search, chat, tag filtering and
 * finalizing. onCreateBusiness gets the section from the TaskExecutionManager singleton, wires the
 * views and the ItemsAndTasksSearchManager, adds the fragment and registers the barcode scanner
 * launcher. The section object is shared by the view-type buttons, the menu and the fragment: a
 * button click changes its exhibition type, saves it through SectionService and asks the fragment
 * to redraw. The menu's contents come from fields such as thereAreHistoricals and
 * mustSearchMenuBeVisible, and are rebuilt whenever supportInvalidateOptionsMenu is called.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityItemsBack;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionFinalizeSection;
import com.cyvavik.umovandroid.action.ActionShowFilterItemsOptions;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.HeaderService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanContract;

/**
 * Most work is sent on to the ItemsFragment created in addItemsFragment, so methods that call
 * getItemsFragment expect creation to have finished.
 */
public class ActivityItems extends TTActionBarActivity {
    
	private FloatingActionMenu itemsViewTypeMenu;
	private FloatingActionButton itemsViewTypeAsList, itemsViewTypeAsGrid, itemsViewTypeOnlyOneItem;
	private ItemsFragment itemsFragment; 
	private Section section;
	private SectionService sectionService;
	private CustomThemeService customThemeService;
	
	/**
	 * Intent extra keys that a caller sets when starting this screen; addItemsFragment reads them
	 * and passes the values to the fragment.
	 */
	public static final String ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST =
								  				  "com.cyvavik.umovandroid.view.ActivitySectionsNew.readOnlySectionFieldToShowOnListItems";
	public static final String ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST =
									      		  "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableNumericTextFieldToShowOnListItems";
	public static final String ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST =
																  "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableLogicFieldToShowOnListItems";
	public static final String ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST =
									      				  "com.cyvavik.umovandroid.view.ActivitySectionsNew.mustExecuteExpressionsOnItemsList";
	public static final String ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO =
			  				  "com.cyvavik.umovandroid.hasAdditionalItemInfo";
	public static final String ID_EXTRA_EXECUTION_STATE =
								"com.cyvavik.umovandroid.view.ActivitySectionsNew.executionState";
	/**
	 * Read in onStart rather than in onCreateBusiness, and exposed through
	 * getActionFromMasterGroupNavigation.
	 */
	public static final String ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION = "actionFromMasterGroupNavigation";
	private boolean actionFromMasterGroupNavigation;
	
	/**
	 * Turns the tag filter menu item on or off; setThereAreHistoricals changes it and rebuilds the
	 * menu.
	 */
	private boolean thereAreHistoricals;
	/**
	 * Stays null until onPrepareOptionsMenu runs the first time, so code that touches it must
	 * check for null.
	 */
	private MenuItem searchMenuItem;
	private boolean hasAdditionalItemInfo;

	private AppBarLayout appBarLayout;
	
	/**
	 * Holds the wanted visibility of the search item so that onPrepareOptionsMenu can apply it
	 * when the menu does not exist yet or is rebuilt.
	 */
	private boolean mustSearchMenuBeVisible;

	/**
	 * Created in registerActivityResultLaunchers; launchEmbeddedBarcodeScanner calls it.
	 */
	private ActivityResultLauncher<ScanOptions> openEmbeddedBarcodeScannerLauncher;
	
	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_items_md);
		
		// Runs right after setContentView because it looks up a view in that layout.
		disableCollapsingToolbarLayoutTitleToShowActionBarTitleCorrectly();
		
		HeaderService headerService = new HeaderService(this);
		String tituloTela = headerService.getTitleForMaterialItemsAndFieldsScreen();
		setActionBarBackButton(tituloTela, new ActionActivityItemsBack(this));
		
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		
		itemsViewTypeMenu = (FloatingActionMenu) findViewById(R.id.itemsViewTypeMenu);
		itemsViewTypeAsList = (FloatingActionButton) findViewById(R.id.itemsViewTypeAsList);
		itemsViewTypeAsGrid = (FloatingActionButton) findViewById(R.id.itemsViewTypeAsGrid);
		itemsViewTypeOnlyOneItem = (FloatingActionButton) findViewById(R.id.itemsViewTypeOnlyOneItem);
		
		// The section must not be null here, because showOrHideViewTypeMenu and
		// configureViewTypeMenuOptions call methods on it without checking.
		section = TaskExecutionManager.getInstance().getCurrentSection();
		sectionService = new SectionService(this);
		customThemeService = new CustomThemeService(this);
		// Defaults to false when the caller did not set the extra; it is one of the three
		// conditions that keep the tag filter menu item.
		hasAdditionalItemInfo = getIntent().getBooleanExtra(ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO, false);
		
		// Both calls need the FAB fields found above and the section loaded on the line before.
		showOrHideViewTypeMenu();
		configureViewTypeMenuOptions();
		
		// Starts with the app bar collapsed and no animation; expandAppBar opens it again when
		// search is needed.
		collapseToolbar();
		
		// Must run during creation because onResume, closeAndClearMaterialDesignSearchLayout and
		// the permission runnable call the search manager without checking it for null.
		initializeConfiguratorSearch();
		
		addItemsFragment();
		
		// Registering here, during creation, meets the AndroidX rule that result launchers are
		// registered before the activity is started.
		registerActivityResultLaunchers();
		
		sectionService.readBarcodeWhenExecuteItemBarcodeFocus(this, section);
    }
	
	private void disableCollapsingToolbarLayoutTitleToShowActionBarTitleCorrectly() {

		CollapsingToolbarLayout collapsingToolbar =
				(CollapsingToolbarLayout) findViewById(R.id.itemCollapsingToolbarLayout);
		// With the collapsing layout's own title turned off, the title set by
		// setActionBarBackButton is the one shown.
		collapsingToolbar.setTitleEnabled(false);
	}

	public void updateStatusItemsGroups(){
		getItemsFragment().loadSubgroups(false);
	}

	public void updateStatusMasterGroup(){
		getItemsFragment().loadMasterGroups(false);
	}

	/**
	 * GONE also removes the space the buttons take in the layout, unlike INVISIBLE.
	 */
	private void showOrHideFABs(boolean showFABs) {
		findViewById(R.id.fabs).setVisibility(showFABs? View.VISIBLE : View.GONE);
	}

	private void showOrHideSearch(boolean showSearch) {
		
		// The flag is stored first so that a menu built later still gets the right visibility.
		mustSearchMenuBeVisible = showSearch;
		if (searchMenuItem != null)
			searchMenuItem.setVisible(showSearch);
	}

	private void initializeConfiguratorSearch() {

		// The number 1 and the section are passed to the search manager as they are.
		itemsAndTasksSearchManager = new ItemsAndTasksSearchManager(this, findViewById(R.id.searchLayoutMaterialDesign), 1, section);
		itemsAndTasksSearchManager.doConfiguration();
	}

	/**
	 * Each optional extra stays null (or false) when missing, and the fragment is set up before it
	 * is added so it has these values when it starts.
	 */
	private void addItemsFragment() {

		Intent intent = getIntent();
		Field readOnlySectionFieldToShowOnListItems = null;
		if (intent.hasExtra(ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST))
			readOnlySectionFieldToShowOnListItems = (Field) intent.getSerializableExtra(ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST);
		
		Field editableNumericTextFieldToShowOnListItems = null;
		if (intent.hasExtra(ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST))
			editableNumericTextFieldToShowOnListItems = (Field) intent.getSerializableExtra(ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST);
		
		Field editableLogicFieldToShowOnListItems = null;
		if (intent.hasExtra(ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST))
			editableLogicFieldToShowOnListItems = (Field) intent.getSerializableExtra(ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST);

		boolean mustExecuteExpressionOnItemsList = false;
		if (intent.hasExtra(ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST))
			mustExecuteExpressionOnItemsList = intent.getBooleanExtra(ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST, false);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The field holds this instance at once, but commit runs the transaction asynchronously,
		// so the fragment's views may not exist yet when this method returns.
		itemsFragment = new ItemsFragment();

		itemsFragment.setReadOnlySectionFieldToShowOnListItems(readOnlySectionFieldToShowOnListItems);
		itemsFragment.setEditableNumericTextFieldToShowOnListItems(editableNumericTextFieldToShowOnListItems);
		itemsFragment.setEditableLogicFieldToShowOnListItems(editableLogicFieldToShowOnListItems);
		
		itemsFragment.setMustExecuteExpressionOnItemsList(mustExecuteExpressionOnItemsList);
		
		ft.add(R.id.itemsFragmentContainer, itemsFragment);
		ft.commit();
	}
	
	private void collapseToolbar() {

    	AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    	// The first false collapses the bar, the second turns the animation off.
    	appBarLayout.setExpanded(false, false);
	}

	@Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
    	
    	// The request code is ignored: any permission grant that this method handles runs the
    	// additional search again.
    	return new Runnable() {
			
			@Override
			public void run() {
				itemsAndTasksSearchManager.executeAdditionalSearch();
			}
		};
    }
    
	@Override
	public void onStart(){

		super.onStart();

		// The intent extra is only read when the superclass does not report a pending app restart;
		// otherwise the field keeps its old value.
		if (!isAppWillBeRestarted()) {
			actionFromMasterGroupNavigation = getIntent().getBooleanExtra(ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION, false);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();

		if (!isAppWillBeRestarted()) {
			// Forces onPrepareOptionsMenu to run again so the menu shows the current task and
			// section state.
			supportInvalidateOptionsMenu();
			showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();

			// Puts back a search value saved in TaskExecutionManager, so a search typed before
			// leaving the screen shows again on return.
			if (!TextUtils.isEmpty(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch()))
				itemsAndTasksSearchManager.setValue(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());

			manageScrollFromSubgroupsView();
		}
	}
	
	// Waits briefly in the background, then re-lays out the subgroups scroll view on the UI thread
	private void manageScrollFromSubgroupsView() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The 200 ms pause runs on a background thread so the UI is not blocked;
				// requestLayout is then posted to the UI thread because views may only be changed
				// there.
				UMovUtils.sleep(200);
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						itemsFragment.subgroupsScrollView.requestLayout();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Called from onResume and again from onPrepareOptionsMenu, so it runs each time the menu is
	 * rebuilt.
	 */
	public void showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus() {
		
		if (sectionService.mustFocusSearchTextFieldWhenStartSection(section, TaskExecutionManager.getInstance().getCurrentActivityTask())) {
			
			// The app bar is expanded before the search layout opens, since it starts collapsed.
			expandAppBar();
			
			super.openMaterialDesignSearchLayout();
			
			FeatureToggleService featureToggleService = new FeatureToggleService(this);
			// Only with this feature toggle on, and only when the fragment says the flow came from
			// an item search that found no data, is focus taken off the search field.
			if (featureToggleService.getFeatureToggle().isEnableControlOverOnAndOffZebraBarcodeReader()) {
				
				ItemsFragment itemsFragment = getItemsFragment();
				boolean flowFromSearchItemsAndHasNoData = itemsFragment.flowFromSearchItemsAndHasNoData();
				if (flowFromSearchItemsAndHasNoData)
					removeFocusFromSearchValueComponent();
			}
		}
	}
	
	public ItemsFragment getItemsFragment() {
		return itemsFragment;
	}
	
	public boolean getActionFromMasterGroupNavigation() {
		return actionFromMasterGroupNavigation;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_activity_sections_with_groups_itemgroups_and_items, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Looked up again on each prepare because the menu can be rebuilt, then given the stored
		// mustSearchMenuBeVisible value.
		searchMenuItem = menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search);
		searchMenuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "screen.items.search")));
		searchMenuItem.setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
		searchMenuItem.setVisible(mustSearchMenuBeVisible);
		
		showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();

		boolean currentTaskIsConsultation = isConsultationCurrentActivityTask();
		boolean currentSectionIsConsultation = isConsultationCurrentSection();
		// Tags come from the shared TaskExecutionManager, so tags added elsewhere show up here
		// once the menu is rebuilt.
		boolean thereAreItemsTags = TaskExecutionManager.getInstance().getItemsTags().size() > 0;

		// Otherwise the chat item is removed, so it does not appear in this menu.
		if (super.mustShowChatButtonAsMenuItem()) {
			
			menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_chat)
				.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, getResources().getString(R.string.chat))));
			menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_chat)
				.setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup(getChatIconStyle()));
		} else
			menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_chat);

		// Finalizing is removed when the task or the section is a consultation; both checks treat
		// a null as not consultation.
		if (currentTaskIsConsultation || currentSectionIsConsultation)
			menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity);
		else {
			
			menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity).setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.finalizeActivity")));
			menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity).setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup(getFinalizationSectionIconName()));
		}
		
		// The filter item stays if any of the three flags is true; for example no historicals and
		// no extra info but two item tags still keeps it.
		if (!thereAreHistoricals && !hasAdditionalItemInfo && !thereAreItemsTags)
			menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags);
		else {

			menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags).setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.collectedItems")));
			menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_filter"));
		}
		
		// Returning true tells Android to show the menu.
		return true;
	}

	/**
	 * An icon value of 1 gives the cart icon; any other value, such as 0 or 2, gives the check
	 * icon.
	 */
	private String getFinalizationSectionIconName() {
		if (section.getFinalizationSectionIcon() == 1)
			return "icon_shopping_cart";
		else
			return "icon_check";
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass handler runs first but its return value is not used; this method returns
		// true for every item.
		super.onOptionsItemSelected(item);
		
		int itemId = item.getItemId();
		if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_chat)
			super.openChat();
		else if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search) {
			
			// If the task has its own search section, that section is run instead of opening the
			// search layout on this screen.
			Section localizarSection = sectionService.retrieveSearchSection(TaskExecutionManager.getInstance().getCurrentActivityTask());
			if (localizarSection != null)
				new ActionExecuteSection(this, localizarSection).execute();
			else {
				
				expandAppBar();
				// Otherwise the same menu item toggles the search layout open or closed.
				if (materialDesignSearchLayoutOpenned)
					super.closeMaterialDesignSearchLayout();
				else
					super.openMaterialDesignSearchLayout();
			}	
			
		} else if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags) {
			
			// The search layout is closed first so it is not left open behind the filter options
			// or the finalize step.
			super.closeMaterialDesignSearchLayout();
			
			new ActionShowFilterItemsOptions(this, thereAreHistoricals, getItemsFragment(), hasAdditionalItemInfo).execute();
		} else if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity) {
			
			super.closeMaterialDesignSearchLayout();
			
			new ActionFinalizeSection(this).execute();
		} 

    	return true;
	} 
	
	private void expandAppBar() {
		appBarLayout.setExpanded(true, true);
	}
	
	public void setThereAreHistoricals(boolean thereAreHistoricals) {
		this.thereAreHistoricals = thereAreHistoricals;
		// Rebuilding the menu lets onPrepareOptionsMenu add or remove the filter item at once.
		supportInvalidateOptionsMenu();
	}
	
	public void clearItemSearchOrCollected(View v) {
		getItemsFragment().clearItemFilter();
	}
	
	public void closeAndClearMaterialDesignSearchLayout() {
		// The value is cleared before the layout closes, so reopening it starts empty.
		itemsAndTasksSearchManager.setValue("");
		super.closeMaterialDesignSearchLayout();
	}
	
	public void showOrHideViewTypeMenu() {
		
		if (section.isCanChangeExibitionType())
			itemsViewTypeMenu.setVisibility(View.VISIBLE);
		else
			itemsViewTypeMenu.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only grid display is drawn again after a configuration change such as rotation; list and
		// single-item display are left as they are.
		if (section.getItemExhibitionType() == ItemExhibitionType.GRID)
			getItemsFragment().showItemsAsListGridOrOnlyOneItem();
	}

	/**
	 * A null section hides both the FABs and the search item; any other section shows them.
	 */
	public void configureWithSection(Section section) {

		if(section == null){

			showOrHideFABs(false);
			showOrHideSearch(false);
		}else{

			showOrHideFABs(true);
			showOrHideSearch(true);
		}
	}
	
	public void removeValueExpressionFromCache(long expressionId) {
		getItemsFragment().removeValueExpressionFromCache(expressionId);
	}
	
	public void setSectionFragmentForItemsAndTasksSearchManagerMD(ItemsFragment itemsFragment) {
		itemsAndTasksSearchManager.setSectionFragment(itemsFragment);
	}
	
	public void refreshItemsList() {
		getItemsFragment().refreshItemsList();
		 
	}
	/**
	 * Each of the three buttons works the same way: if its type is already active it only closes
	 * the menu, otherwise it sets the type on the section and redraws.
	 */
	private void configureViewTypeMenuOptions() {

		itemsViewTypeAsList.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_list_mini_fab"));
		itemsViewTypeAsList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ItemExhibitionType itemExhibitionType = section.getItemExhibitionType();
				if (itemExhibitionType == ItemExhibitionType.LIST)
					itemsViewTypeMenu.close(true);
				else {
					section.setItemExhibitionType(ItemExhibitionType.LIST);
					showItemsAsListGridOrOnlyOneItem();
				}
			}
		});
		
		itemsViewTypeAsGrid.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_grid_mini_fab"));
		itemsViewTypeAsGrid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ItemExhibitionType itemExhibitionType = section.getItemExhibitionType();
				if (itemExhibitionType == ItemExhibitionType.GRID)
					itemsViewTypeMenu.close(true);
				else {
					section.setItemExhibitionType(ItemExhibitionType.GRID);
					showItemsAsListGridOrOnlyOneItem();
				}
			}
		});
		
		itemsViewTypeOnlyOneItem.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_picture_mini_fab"));
		itemsViewTypeOnlyOneItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ItemExhibitionType itemExhibitionType = section.getItemExhibitionType();
				if (itemExhibitionType == ItemExhibitionType.MOBILECOMMERCE)
					itemsViewTypeMenu.close(true);
				else {
					section.setItemExhibitionType(ItemExhibitionType.MOBILECOMMERCE);
					showItemsAsListGridOrOnlyOneItem();
				}
			}
		});
	}
	
	/**
	 * The section is saved before the fragment redraws, so the chosen type lasts past this screen
	 * and the fragment reads the new value.
	 */
	private void showItemsAsListGridOrOnlyOneItem() {
		
		itemsViewTypeMenu.close(true);
		sectionService.update(section);
		getItemsFragment().showItemsAsListGridOrOnlyOneItem();
	}
	
	private boolean isConsultationCurrentSection() {
		return section != null && section.isConsultationSection();
	}
	
	/**
	 * Null-safe, so with no current task the finalize item is kept unless the section is a
	 * consultation.
	 */
	private boolean isConsultationCurrentActivityTask() {
		ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		return currentActivityTask != null && currentActivityTask.isConsultation();
	}

	/**
	 * Only works after onCreateBusiness has run, because the launcher is created there.
	 */
	public void launchEmbeddedBarcodeScanner(ScanOptions segmentsBarcodeService) {
		openEmbeddedBarcodeScannerLauncher.launch(segmentsBarcodeService);
	}

	private void registerActivityResultLaunchers() {

		openEmbeddedBarcodeScannerLauncher = registerForActivityResult(new ScanContract(), scanResult -> {

			// TextUtils.isEmpty also covers null, so a cancelled scan without contents does not
			// start a search.
			if (!TextUtils.isEmpty(scanResult.getContents())) {
				super.doSearchTasksOrItems(scanResult.getContents());
			}
		});
	}
}
