/*
 * Shows the items of the current section in a RecyclerView, with a master-group header and a
 * subgroup strip above it, and reflects search, filter and collected-item results. onCreate
 * inflates and binds every view once, and onCreateView configures the host activity and starts
 * ActionExecuteItemFragment. loadMasterGroups and loadSubgroups set the header flags and can
 * trigger execute actions, and loadItems applies those flags before it either shows a given list
 * or starts an asynchronous load. Load callbacks are posted to the main thread and append to the
 * current items list. Most state (section, groups, show-items mode, items, selected tags) lives in
 * the TaskExecutionManager singleton.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.umovandroid.action.ActionExecuteItemFragment;
import com.cyvavik.umovandroid.action.ActionExecuteItemsGroup;
import com.cyvavik.umovandroid.action.ActionExecuteMasterGroup;
import com.cyvavik.umovandroid.action.ActionManageCollectedItemsViewMode;
import com.cyvavik.umovandroid.action.ActionSelectItemGroup;
import com.cyvavik.umovandroid.action.ActionSelectMasterGroup;
import com.cyvavik.umovandroid.action.ActionShowMasterGroups;
import com.cyvavik.umovandroid.action.ActionShowSubgroups;
import com.cyvavik.umovandroid.action.ActionShowVibraComboMenu;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapter;
import com.cyvavik.umovandroid.component.materialdesign.SubgroupsHorizontalScrollView;
import com.cyvavik.umovandroid.listener.ItemsLoadListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The InflateParams warning is suppressed because onCreate inflates the root layout with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class ItemsFragment extends Fragment implements ItemsLoadListener {
	/**
	 * Inflated once in onCreate and returned from every onCreateView call, so the same view tree
	 * is reused if the view is recreated.
	 */
	public View rootView;

    /**
     * Master-group header views: these are shown or hidden as a block through masterGroupsVisible.
     */
    public LinearLayout groupContainer;
    public ImageView groupIcon;
    public ImageView statusIcon;
    public TextView groupDescription;
    public LinearLayout itemsSearchMessageContainer;
    public ImageView clearItemFilterButton;
    public ImageView searchOrCollectedIcon;
    public TextView itemsFilterMessage;
    public ImageView priorGroupButton;
    public ImageView nextGroupButton;
   
    /**
     * Subgroup strip views: these are shown or hidden as a block through subgroupsVisible.
     */
    public LinearLayout subgroupContainer;
    public SubgroupsHorizontalScrollView subgroupsScrollView;
    public TextView allSubgroupsButton;

    public RecyclerView itemsRecyclerView;
    public TextView noItemMessage;

    /**
     * The list the adapter displays. An asynchronous load replaces it with a fresh ArrayList, and
     * search or collected results replace it with their own list. postLoadedItems compares against
     * this reference to discard rows from an outdated load.
     */
    public List<Item> items;
    public ItemsAdapter itemsAdapter;

	public Section section;

	/**
	 * These flags only change visibility when showOrHideGroupsAndSubgroups runs, which loadItems
	 * does first.
	 */
	public boolean masterGroupsVisible;
	public boolean subgroupsVisible;

	public ProcessingDialog processingDialog;

    public ActivityItems activity;

	public SystemParameters systemParameters;
	public CustomThemeService customThemeService;
	public ItemService itemService;

	/**
	 * These three fields and mustExecuteExpressionOnList are read only when an ItemsAdapter is
	 * constructed. Setting them afterwards affects only the next adapter.
	 */
	public Field readOnlySectionField;
	public Field editableNumericTextField;
	public Field editableLogicField;

	public boolean mustExecuteExpressionOnList;

	/**
	 * Passed to the subgroup scroll view every time loadSubgroupsHorizontalScrollView rebuilds it.
	 */
	public boolean thereAreNotItemsValidationExpressions;
	
    /**
     * Views, services and the section are set up here rather than in onCreateView, so onCreateView
     * and the load callbacks find them already bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the fragment to be hosted by ActivityItems; any other host fails with
        // a ClassCastException.
        activity = (ActivityItems) getActivity();

		// Inflating with a null parent means the root's layout params are not taken from a
		// container.
		rootView = LayoutInflater.from(getContext()).inflate(com.cyvavik.gorgulho.R.layout.items_fragment_material_design, null);

		groupContainer = rootView.findViewById(com.cyvavik.gorgulho.R.id.groupContainer);

        groupIcon = (ImageView)rootView.findViewById(com.cyvavik.gorgulho.R.id.groupIcon);
        statusIcon = (ImageView)rootView.findViewById(com.cyvavik.gorgulho.R.id.groupStatus);
        
        groupDescription = (TextView)rootView.findViewById(com.cyvavik.gorgulho.R.id.groupDescription);
        itemsSearchMessageContainer = (LinearLayout)rootView.findViewById(com.cyvavik.gorgulho.R.id.itemsSearchMessageContainer);
		// The clear button is looked up inside the search-message container rather than the whole
		// root.
		clearItemFilterButton = itemsSearchMessageContainer.findViewById(com.cyvavik.gorgulho.R.id.clearItemFilter);
        searchOrCollectedIcon = (ImageView)rootView.findViewById(com.cyvavik.gorgulho.R.id.imageSearchOrCollectedItems);
        itemsFilterMessage = (TextView)rootView.findViewById(com.cyvavik.gorgulho.R.id.itemsFilterMessage);
        priorGroupButton = rootView.findViewById(com.cyvavik.gorgulho.R.id.priorGroup);
		nextGroupButton = rootView.findViewById(com.cyvavik.gorgulho.R.id.nextGroup);

        subgroupContainer = rootView.findViewById(com.cyvavik.gorgulho.R.id.subgroupContainer);
        subgroupsScrollView = (SubgroupsHorizontalScrollView) rootView.findViewById(com.cyvavik.gorgulho.R.id.uMovHorizontalScrollView);
        allSubgroupsButton = rootView.findViewById(com.cyvavik.gorgulho.R.id.allSubgroups);
		itemsRecyclerView = rootView.findViewById(com.cyvavik.gorgulho.R.id.recyclerViewItems);
        noItemMessage = rootView.findViewById(com.cyvavik.gorgulho.R.id.noItemMessage);
						
		systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		customThemeService = new CustomThemeService(getActivity());

		itemService = new ItemService(getActivity());

		// The section is captured once at creation. Later methods use this reference even if the
		// manager's current section changes.
		section = TaskExecutionManager.getInstance().getCurrentSection();

        createProcessingDialog();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the activity reports that the app will be restarted, the existing rootView is
        // returned without configuring the activity or loading anything.
        if (!((TTActionBarActivity) getActivity()).isAppWillBeRestarted()) {
            activity.configureWithSection(section);

            // Registers this fragment with the activity so the activity's search handling can call
            // back into it.
            activity.setSectionFragmentForItemsAndTasksSearchManagerMD(this);

            setThereAreHistoricals();

            // The execute action receives the activity's master-group-navigation state before it
            // runs.
            ActionExecuteItemFragment actionExecuteItemFragment = new ActionExecuteItemFragment(getActivity(), this);
            actionExecuteItemFragment.setActionFromMasterGroupNavigation(activity.getActionFromMasterGroupNavigation());
            actionExecuteItemFragment.execute(true);
        }

		return rootView;
	}

	/**
	 * Unlike the wrapped listener built in createItemsAdapterAndStartLoadItems, this entry point
	 * targets whatever list is current when it is called.
	 */
	@Override
	public void onItemsLoaded(List<Item> items) {
		postLoadedItems(this.items, items);
	}

	/**
	 * Appends to the list instance the load was started for (see
	 * createItemsAdapterAndStartLoadItems). If items were reassigned since, the rows are dropped.
	 */
	private void postLoadedItems(final List<Item> target, final List<Item> loaded) {
		// RecyclerView adapter updates must run on the main thread, so the append and notify are
		// posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This is a reference comparison. For example, if a search result replaces items
				// while an earlier load is still delivering rows, those rows fail this check and
				// are dropped instead of mixing into the search list.
				if (target != ItemsFragment.this.items) {
					return;
				}
				target.addAll(loaded);
				itemsAdapter.notifyDataSetChanged();
				// The dialog is dismissed after each delivered batch as well as in
				// onItemsLoadFinished.
				processingDialog.dismiss();
			}
		});
	}

	@Override
	public void onItemsLoadBegin() {
		// Posted to the main looper like the other callbacks, because showing a dialog is a UI
		// operation.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				processingDialog.show();
			}
		});
	}

	/**
	 * Reads the items field at the time the posted task runs. An empty result shows the no-items
	 * text and clears the incomplete section, subgroup and item state. Otherwise the list scrolls
	 * to the last selected item and the activity's historicals flag is refreshed.
	 */
	@Override
	public void onItemsLoadFinished() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				processingDialog.dismiss();

				if (items.isEmpty()) {
					showNoItemsMessage(getActivity().getResources().getString(com.cyvavik.gorgulho.R.string.noItemsMaterialDesign));

					new ExecutionStateService(getActivity()).clearIncompleteSectionSubgroupAndItemInformation();
				} else {
					hideNoItemsMessage();

					setLastSelectedIndex();

					activity.setThereAreHistoricals(FieldHistoricalService.thereAreHistoricalsFromSection(section,
							TaskExecutionManager.getInstance()));
				}
			}
		});
	}

	/**
	 * The empty list and its adapter are created before the load starts, so the rows that
	 * postLoadedItems appends later appear in the adapter already on screen.
	 */
	private void createItemsAdapterAndStartLoadItems(final boolean showDeleteAndDeleteAllItemsAction, Task task){

		ItemGroup currentItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();

		items = new ArrayList<>();
		itemsAdapter = new ItemsAdapter(getActivity(), items, section, showDeleteAndDeleteAllItemsAction, this, null,
				readOnlySectionField, editableNumericTextField, editableLogicField, mustExecuteExpressionOnList);

		// Captures this load's list instance. The wrapper passes it to postLoadedItems so a newer
		// load or result list can be told apart from this one.
		final List<Item> loadList = items;
        itemService.startLoadOfItemsForList(new ItemsLoadListener() {
			@Override
			public void onItemsLoaded(List<Item> loaded) {
				postLoadedItems(loadList, loaded);
			}

			@Override
			public void onItemsLoadBegin() {
				ItemsFragment.this.onItemsLoadBegin();
			}

			@Override
			public void onItemsLoadFinished() {
				ItemsFragment.this.onItemsLoadFinished();
			}
		}, section, currentItemGroup, task, TaskExecutionManager.getInstance());
	}

	/**
	 * Relies on loadItems having assigned this.items to the caller's list just before this call.
	 */
	private void createItemsAdapterFromSearchOrCollected(final boolean showDeleteAndDeleteAllItemsAction){

		itemsAdapter = new ItemsAdapter(getActivity(), items, section, showDeleteAndDeleteAllItemsAction, this, null,
				readOnlySectionField, editableNumericTextField, editableLogicField, mustExecuteExpressionOnList);
	}

	/**
	 * Created once in onCreate and reused by every load's begin, batch and finish callbacks.
	 */
	private void createProcessingDialog(){

		processingDialog = new ProcessingDialog(getActivity());
		processingDialog.setMode(ProcessingDialog.MODE_PROCESSING);
	}
	
	/**
	 * An alpha of 126 out of 255 (about half opacity) greys the button, and removing the listener
	 * makes taps do nothing.
	 */
	private void disableNextGroup(){

		nextGroupButton.setImageAlpha(126);
		nextGroupButton.setOnClickListener(null);
	}
	
	private void disablePriorAndNextGroup(){
		
		disablePriorGroup();
		disableNextGroup();
	}
	
	private void disablePriorGroup(){

		priorGroupButton.setImageAlpha(126);
        priorGroupButton.setOnClickListener(null);
	}
	
	/**
	 * The listener captures the target position and group at the moment it is enabled.
	 * loadMasterGroups calls this only after hasNextGroup returns true, so index i + 1 exists.
	 */
	private void enableNextGroup(){

		nextGroupButton.setImageAlpha(255);
        nextGroupButton.setOnClickListener(new ActionSelectMasterGroup(getActivity(), getGroupPositionFromList(true),
                getGroupFromList(true), true));
	}
	
	/**
	 * As with enableNextGroup, this is reached only after hasPriorGroup returns true, so index i -
	 * 1 exists.
	 */
	private void enablePriorGroup(){

		priorGroupButton.setImageAlpha(255);
        priorGroupButton.setOnClickListener(new ActionSelectMasterGroup(getActivity(), getGroupPositionFromList(false),
                getGroupFromList(false), true));
	}

	/**
	 * Static entry point that refreshes a given fragment's status icon for a master group.
	 */
	@SuppressWarnings("unused")
	public static void updateMasterGroupStatus(ItemsFragment fragment, MasterGroup currentGroup){
		fragment.manageMasterGroupStatusIcon(currentGroup);
	}

	/**
	 * Static entry point that scrolls a given fragment's list to the manager's last selected item
	 * index.
	 */
	@SuppressWarnings("unused")
	public static void scrollToLastSelectedItem(ItemsFragment fragment){
		fragment.setLastSelectedIndex();
	}

	/**
	 * Builds the tag list that follows the filter message, in the set's iteration order. For
	 * example, tags a and b give " 'a', 'b'", and an empty set gives just the leading space.
	 */
	private String getFormattedSelectedItemsTags(){
		StringBuilder builder = new StringBuilder(" ");
		Set<String> selectedItemsTags = TaskExecutionManager.getInstance().getSelectedItemsTags();
		Iterator<String> iterator = selectedItemsTags.iterator();
		while (iterator.hasNext()){
			String tag = iterator.next();
			if (iterator.hasNext()){
				builder.append("'"+tag+"', ");
			} else {
				builder.append("'"+tag+"'");
			}
		}
		return builder.toString();
	}

	/**
	 * Finds the current master group by id in the manager's full list and returns its neighbour,
	 * or null if the current group is not in the list. For example, with ids 10, 20, 30 and
	 * current 20, next gives 30 and prior gives 10.
	 */
	private MasterGroup getGroupFromList(boolean next){
		MasterGroup currentMasterGroup = (MasterGroup) TaskExecutionManager.getInstance().getCurrentMasterGroup();
		List<MasterGroup> listMasterGroup = TaskExecutionManager.getInstance().getAllGroups();
		for (int i = 0; i < listMasterGroup.size(); i++) {
			if (currentMasterGroup.getId() == listMasterGroup.get(i).getId()) {
				if (next) {
					return (MasterGroup) listMasterGroup.get(i + 1);
				}else{
					return (MasterGroup) listMasterGroup.get(i - 1);
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getGroupFromList but returns the neighbour's index, or 0 if the current group
	 * is not found. For example, with current at index 1, next gives 2 and prior gives 0.
	 */
	private int getGroupPositionFromList(boolean next){
		MasterGroup currentMasterGroup = (MasterGroup) TaskExecutionManager.getInstance().getCurrentMasterGroup();
		List<MasterGroup> listMasterGroup = TaskExecutionManager.getInstance().getAllGroups();
		for (int i = 0; i < listMasterGroup.size(); i++) {
			if (currentMasterGroup.getId() == listMasterGroup.get(i).getId()) {
				if (next) {
					return i + 1;
				}else{
					return i - 1;
				}
			}
		}
		return 0;	
	}
	
	/**
	 * Compares by id with the last entry, so the group list must be non-empty and a current master
	 * group must be set.
	 */
	private boolean hasNextGroup(){
		MasterGroup currentMasterGroup = (MasterGroup) TaskExecutionManager.getInstance().getCurrentMasterGroup();
		MasterGroup lastMasterGroup = (MasterGroup) TaskExecutionManager.getInstance().getAllGroups().get(TaskExecutionManager.getInstance().getAllGroups().size() - 1);
		return currentMasterGroup.getId() != lastMasterGroup.getId();
	}
	
	/**
	 * Compares by id with the first entry, under the same preconditions as hasNextGroup.
	 */
	private boolean hasPriorGroup(){
		MasterGroup currentMasterGroup = (MasterGroup) TaskExecutionManager.getInstance().getCurrentMasterGroup();
		MasterGroup firstMasterGroup = (MasterGroup) TaskExecutionManager.getInstance().getAllGroups().get(0);
		return currentMasterGroup.getId() != firstMasterGroup.getId();
	}
		
	/**
	 * Only clears the flags. The containers are hidden when loadItems next calls
	 * showOrHideGroupsAndSubgroups.
	 */
	private void hideMasterAndItemGroup(){
		masterGroupsVisible = false;
		subgroupsVisible = false;
	}
	
	/**
	 * A new MasterGroupService is created per call. The status is computed from the section, the
	 * group and field historicals, and is written into statusIcon.
	 */
	private void manageMasterGroupStatusIcon(MasterGroup masterGroup){
		MasterGroupService masterGroupService = new MasterGroupService(getContext());
		masterGroupService.manageStatusIcon(section, masterGroup, new FieldHistoricalService(getContext()), statusIcon); 
	}

	/**
	 * Counterpart of setLastMasterAndItemGroupSelected: it restores the selection that
	 * loadSubgroups saved into the section.
	 */
	private void loadLastMasterAndItemGroupSelected(){

        TaskExecutionManager.getInstance().setCurrentMasterGroup(section.getLastMasterGroupSelected());
        TaskExecutionManager.getInstance().setCurrentItemGroup(section.getLastItemGroupSelected());
    }
	
	/**
	 * The strip is released and refilled on every call, so earlier entries and their actions do
	 * not accumulate. Each entry gets a select action, plus a combo menu action when the section
	 * uses the vibra-combo structural function. The entry whose id matches the current item group
	 * is drawn as selected, which requires a current item group to be set.
	 */
	private void loadSubgroupsHorizontalScrollView(List<ItemGroup> itemGroups){

        manageAllSubgroupsButton(itemGroups);

		subgroupsVisible = true;

        subgroupsScrollView.release();
        subgroupsScrollView.setList(itemGroups);
        subgroupsScrollView.setThereAreNotItemsValidationExpressions(thereAreNotItemsValidationExpressions);
        
        for (ItemGroup itemGroup : subgroupsScrollView.getList()) {
        	
        	ActionSelectItemGroup actionSelectItemGroup = new ActionSelectItemGroup(getActivity(), this, itemGroup);
        	
        	if (section.isVibraComboStructuralFunction()){
        		
        		ActionShowVibraComboMenu vibraComboMenu = 
        				new ActionShowVibraComboMenu(getActivity(), section, itemGroup, TaskExecutionManager.getInstance());
        		subgroupsScrollView.addViewOnUMovHorizontalScrollViewAndActionForEachView(actionSelectItemGroup, vibraComboMenu, itemGroup.getId());
        	} else {
        		subgroupsScrollView.addViewOnUMovHorizontalScrollViewAndActionForEachView(actionSelectItemGroup, null, itemGroup.getId());
        	}

            subgroupsScrollView.setImageAndDescription(itemGroup, TaskExecutionManager.getInstance().
                    getCurrentItemGroup().getId() == itemGroup.getId());
        }
    }

    /**
     * The all-subgroups button appears only for more than three groups. For example, four groups
     * show it with an action listing all of them, while three hide it.
     */
    private void manageAllSubgroupsButton(List<ItemGroup> itemGroups) {

	    if (itemGroups.size() > 3){

            allSubgroupsButton.setVisibility(View.VISIBLE);
            allSubgroupsButton.setOnClickListener(new ActionShowSubgroups(getActivity(), itemGroups));

        } else {

            allSubgroupsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls to the index stored in the manager. Nothing checks it against the list size here.
     */
    private void setLastSelectedIndex(){
		itemsRecyclerView.scrollToPosition(TaskExecutionManager.getInstance().getIndexOfLastSelectedItem());
	}

	private void setThereAreHistoricals(){
		if (FieldHistoricalService.thereAreHistoricalsFromSection(section, TaskExecutionManager.getInstance())){
			activity.setThereAreHistoricals(true);
		} else {
			activity.setThereAreHistoricals(false);
		}
	}

	/**
	 * With both the section's collected-items mode and the show-items mode at 2, clearItemFilter
	 * would only return to mode 2, so the clear button is hidden.
	 */
	private void showOrHideClearItemFilter(){

		TaskExecutionManager manager = TaskExecutionManager.getInstance();

		if (section.getCollectedItemsMode() == 2 && manager.getModeShowItems() == 2){

			clearItemFilterButton.setVisibility(View.GONE);

		} else {

			clearItemFilterButton.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Only makes the RecyclerView visible; nothing else is hidden here.
     */
    private void showRecyclerViewAndHideViewPager(){

        itemsRecyclerView.setVisibility(View.VISIBLE);
    }

    public void setEditableNumericTextFieldToShowOnListItems(Field editableNumericTextField){
		this.editableNumericTextField = editableNumericTextField;
	}

	public void setEditableLogicFieldToShowOnListItems(Field editableLogicField){

		this.editableLogicField = editableLogicField;
	}

	/**
	 * True only in show-items mode 1 when the manager holds a null or empty item list.
	 */
	public boolean flowFromSearchItemsAndHasNoData(){

		if (TaskExecutionManager.getInstance().getModeShowItems() == 1){

			List<Item> itemList = TaskExecutionManager.getInstance().getItems();

			return itemList == null || itemList.isEmpty();
		}
		return false;
	}

	public void hideNoItemsMessage(){
		noItemMessage.setVisibility(View.GONE);
	}

	/**
	 * With showDeleteAndDeleteAllButton true the caller's list is shown directly. With false, a
	 * new empty list is published and filled asynchronously. The adapter flag passed on comes from
	 * section.isExecuteItemOnlyBySearch rather than from this parameter. The no-items text is
	 * shown for an empty given list only in mode 1.
	 */
	public void loadItems(boolean showDeleteAndDeleteAllButton, List<Item> items){

		showOrHideGroupsAndSubgroups();

		boolean showSelectedItemAction = !section.isExecuteItemOnlyBySearch();

		if (showDeleteAndDeleteAllButton){

			if (items.isEmpty()){
				if (TaskExecutionManager.getInstance().getModeShowItems() == 1) {
					showNoItemsMessage(getActivity().getResources().getString(com.cyvavik.gorgulho.R.string.noItemsFound));
				} else {
					hideNoItemsMessage();
				}
			} else {
				hideNoItemsMessage();
			}

			this.items = items;

			createItemsAdapterFromSearchOrCollected(showSelectedItemAction);
			
		} else {

			Task task = TaskExecutionManager.getInstance().getCurrentTask();

			createItemsAdapterAndStartLoadItems(showSelectedItemAction, task);
		}

		// In the asynchronous branch this publishes the still-empty list that postLoadedItems
		// later fills in place.
		TaskExecutionManager.getInstance().setItems(this.items);

		showItemsAsListGridOrOnlyOneItem();
	}

	/**
	 * Hides the search message, then sets the header flag from whether a current master group
	 * exists. Prior, next and header-tap navigation are wired only when the section uses a
	 * master-group list; otherwise both arrows are greyed. The status icon, image and themed
	 * description are then filled in, and the execute action runs when requested.
	 */
	public void loadMasterGroups(boolean executeItemsMasterGroup){

		itemsSearchMessageContainer.setVisibility(LinearLayout.GONE);
	    
	    if (TaskExecutionManager.getInstance().getCurrentMasterGroup() == null){
	    	
	    	masterGroupsVisible = false;
		} else {
			
			masterGroupsVisible = true;

			boolean isSectionMasterDetail = TaskExecutionManager.getInstance().isUsingMasterGroupList();
			
			if (isSectionMasterDetail){
				
				if (hasPriorGroup()){
					enablePriorGroup();
				} else {
					disablePriorGroup();
				}
				
				if (hasNextGroup()){
					enableNextGroup();
				} else {
					disableNextGroup();
				}
				
				groupContainer.setOnClickListener(new ActionShowMasterGroups(getActivity()));				
				
			} else {
				disablePriorAndNextGroup();
			}

			MasterGroup masterGroup = TaskExecutionManager.getInstance().getCurrentMasterGroup();

			// The status icon is computed through AsyncHelper.runAndWait, and the image and
			// description below are set after that call returns.
			AsyncHelper.runAndWait(() -> manageMasterGroupStatusIcon(masterGroup));

			new MultimediaLinksService(getActivity()).setImageByUrlOrDefaultImage(systemParameters.getUrlMasterGroupImageDefault(),
					masterGroup.getUrlIconDownload(), groupIcon, false, 0, 0, 0);
					
			groupDescription.setText(masterGroup.getDescription());
			groupDescription.setTextColor(ColorStateList.valueOf(customThemeService.getCustomTheme().getComponentsPrimaryColor()));
		}

		if (executeItemsMasterGroup){
            ActionExecuteMasterGroup actionExecuteMasterGroup = new ActionExecuteMasterGroup(getActivity(), this);
            actionExecuteMasterGroup.execute(true);
        }
	}

	/**
	 * Updates the filter banner icon and text for show-items modes 1 to 5. Modes 2 and 4 turn
	 * historicals off, while modes 1, 3 and 5 recompute them. Any other mode leaves the banner as
	 * it was. The group and subgroup flags are cleared, and the result list goes to loadItems'
	 * given-list branch.
	 */
	public void loadResultFromItemsFilter(DataResult<Item> dataResult){

		hideMasterAndItemGroup();

		switch (TaskExecutionManager.getInstance().getModeShowItems()) {

			case 2:
				searchOrCollectedIcon.setImageResource(com.cyvavik.gorgulho.R.drawable.icon_filter_gray);
				itemsFilterMessage.setText(LanguageService.getValue(getActivity(), "general.collectedItems"));
				activity.setThereAreHistoricals(false);
				break;

			case 4:
				searchOrCollectedIcon.setImageResource(com.cyvavik.gorgulho.R.drawable.icon_filter_gray);
				itemsFilterMessage.setText(LanguageService.getValue(getActivity(), "general.notCollectedItems"));
				activity.setThereAreHistoricals(false);
				break;

			case 1:
				searchOrCollectedIcon.setImageResource(com.cyvavik.gorgulho.R.drawable.icon_search_gray);
				setThereAreHistoricals();
				// For example, a search for bolt shows the searchResultMessage text followed by "
				// 'bolt'".
				itemsFilterMessage.setText(getActivity().getResources().getString(com.cyvavik.gorgulho.R.string.searchResultMessage)
						+ " '"+TaskExecutionManager.getInstance().getValueToFindOnItemsSearch()+"'");
				break;

			case 3:
				searchOrCollectedIcon.setImageResource(com.cyvavik.gorgulho.R.drawable.icon_filter_gray);
				setThereAreHistoricals();
				itemsFilterMessage.setText(getActivity().getResources().getString(com.cyvavik.gorgulho.R.string.filterResultMessage)
						+ getFormattedSelectedItemsTags());
				break;

			case 5:
				searchOrCollectedIcon.setImageResource(com.cyvavik.gorgulho.R.drawable.icon_filter_gray);
				setThereAreHistoricals();
				itemsFilterMessage.setText(getActivity().getResources().getString(com.cyvavik.gorgulho.R.string.featuredItems));
				break;
		}

        // The adapter is detached here and reattached by showItemsAsListGridOrOnlyOneItem at the
        // end of loadItems.
        itemsRecyclerView.setAdapter(null);
		itemsSearchMessageContainer.setVisibility(LinearLayout.VISIBLE);

		showOrHideClearItemFilter();

		loadItems(true, dataResult.getQueryResult());
	}
	
	/**
	 * The current master and item group are saved into the section first, so clearItemFilter can
	 * restore them later. With a group list, every item group of the current master group is
	 * shown. Otherwise only the current item group is shown, or the strip is flagged hidden when
	 * there is none.
	 */
	public void loadSubgroups(boolean executeItemsSubgroup) {

		setLastMasterAndItemGroupSelected();

	    boolean isSectionUsingGroupList = TaskExecutionManager.getInstance().isUsingGroupList();
	    
	    if (isSectionUsingGroupList){
	    	
	    	List<ItemGroup> itemGroupsToShowOnSubgroupHorizontalScrollView = TaskExecutionManager.getInstance().getCurrentItemGroupsFromCurrentMasterGroup();
	    	loadSubgroupsHorizontalScrollView(itemGroupsToShowOnSubgroupHorizontalScrollView);
	    } else {
			if (TaskExecutionManager.getInstance().getCurrentItemGroup() != null) {
				List<ItemGroup> itemGroups = new ArrayList<ItemGroup>();
				itemGroups.add(TaskExecutionManager.getInstance().getCurrentItemGroup()) ;
                loadSubgroupsHorizontalScrollView(itemGroups);
			}else{
				subgroupsVisible = false;
			}
	    }

		if (executeItemsSubgroup){
            ActionExecuteItemsGroup actionExecuteItemsGroup = new ActionExecuteItemsGroup(getActivity(), this);
            actionExecuteItemsGroup.execute(true);
        }
	}

	/**
	 * Notifies whichever adapter is attached. This does nothing while loadResultFromItemsFilter
	 * has it detached.
	 */
	public void refreshItemsList() {

		if (itemsRecyclerView.getAdapter() != null){

			itemsRecyclerView.getAdapter().notifyDataSetChanged();
        }
	}

	/**
	 * Clears the cached expression value for one item in the attached adapter, if any, so it is
	 * computed again.
	 */
	public void removeValueExpressionFromCache(long itemId) {

		if (itemsRecyclerView.getAdapter() != null){
			ItemsAdapter itemsAdapter = (ItemsAdapter) itemsRecyclerView.getAdapter();
			itemsAdapter.removeValueExpressionFromCache(itemId);
		}
	}

	public void setLastMasterAndItemGroupSelected(){

        section.setLastMasterGroupSelected(TaskExecutionManager.getInstance().getCurrentMasterGroup());
        section.setLastItemGroupSelected(TaskExecutionManager.getInstance().getCurrentItemGroup());
    }

	public void setMustExecuteExpressionOnItemsList(boolean mustExecuteExpressionOnList){
		this.mustExecuteExpressionOnList = mustExecuteExpressionOnList;
	}

	public void setReadOnlySectionFieldToShowOnListItems(Field readOnlyFieldFromSection){
		readOnlySectionField = readOnlyFieldFromSection;
	}

	public void setThereAreNotItemsValidationExpressions(boolean thereAreNotItemsValidationExpressions){
		this.thereAreNotItemsValidationExpressions = thereAreNotItemsValidationExpressions;
	}

	/**
	 * Does nothing until both the RecyclerView and an adapter exist. LIST and MOBILECOMMERCE use a
	 * vertical linear layout, the latter in banner mode. GRID uses 2 columns in portrait and 3
	 * otherwise. Other exhibition types keep the current layout manager, and the adapter is
	 * attached in every case.
	 */
	public void showItemsAsListGridOrOnlyOneItem(){

		if (itemsRecyclerView != null && itemsAdapter != null) {

			showRecyclerViewAndHideViewPager();
			
			switch (section.getItemExhibitionType()){
			
				case LIST:
					itemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemsRecyclerView.getContext()));
					itemsAdapter.setShowAsGrid(false);
					itemsAdapter.setShowAsBanner(false);
					break;

				case MOBILECOMMERCE:

					itemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemsRecyclerView.getContext()));
					itemsAdapter.setShowAsGrid(false);
					itemsAdapter.setShowAsBanner(true);
					break;

				case GRID:
					int gridColumns = 2;

					if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
						gridColumns = 3;
					}

					final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), gridColumns);

					// Header-only items span the whole row
					gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							// Reads the items field at lookup time, and guards the empty case so
							// get(position) is not called on an empty list.
							if (ItemsFragment.this.items.isEmpty()){
								return 1;
							}

							return ItemsFragment.this.items.get(position).isOnlyHeader() ? gridLayoutManager.getSpanCount() : 1;
						}
					});

					itemsRecyclerView.setLayoutManager(gridLayoutManager);
					itemsAdapter.setShowAsGrid(true);
					break;
			}

			itemsRecyclerView.setAdapter(itemsAdapter);
		}
    }
    
    /**
     * Replaces the whole fragment content with a message and configures the activity with a null
     * section.
     */
    public void showMessage(String message){
    	
    	View fragmentContent = rootView.findViewById(com.cyvavik.gorgulho.R.id.item_fragment_content);
    	TextView fragmentMessage = (TextView) rootView.findViewById(com.cyvavik.gorgulho.R.id.item_fragment_message);
    	
    	fragmentContent.setVisibility(View.GONE);
    	fragmentMessage.setVisibility(View.VISIBLE);
    	
    	fragmentMessage.setText(message);

        activity.configureWithSection(null);
    }
    
    public void showNoItemsMessage(String noItemsMessage){
    	noItemMessage.setText(noItemsMessage);
    	noItemMessage.setVisibility(View.VISIBLE);
    }

	/**
	 * Applies masterGroupsVisible and subgroupsVisible to their containers.
	 */
	public void showOrHideGroupsAndSubgroups(){
		if (masterGroupsVisible) {
			groupContainer.setVisibility(View.VISIBLE);
		} else {
			groupContainer.setVisibility(View.GONE);
		}

		if (subgroupsVisible) {
			subgroupContainer.setVisibility(View.VISIBLE);
		} else {
			subgroupContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes the current filter: mode 1 clears the search value and search layout, mode 3 closes
	 * the layout and clears the selected tags, and modes 2 and 5 only close the layout. Other
	 * modes skip the switch. The view then returns to collected items when the section's collected
	 * mode is 2. Otherwise it goes to mode 0, restores the saved groups, reloads the master groups
	 * with execution, and applies the section's barcode focus rule.
	 */
	public void clearItemFilter(){

		switch (TaskExecutionManager.getInstance().getModeShowItems()){

			case 1:

				TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch();
				closeAndClearMaterialDesignSearchLayout();
				break;

			case 3:

				activity.closeMaterialDesignSearchLayout();
				TaskExecutionManager.getInstance().setSelectedItemsTags(null);
				break;

			case 2:
			case 5:

				activity.closeMaterialDesignSearchLayout();
				break;
		}

		setThereAreHistoricals();
		
		itemsSearchMessageContainer.setVisibility(LinearLayout.GONE);
		
		if (section.getCollectedItemsMode() == 2) {

			TaskExecutionManager.getInstance().setModeShowItems(2);
			new ActionManageCollectedItemsViewMode(getActivity(), this, ActionManageCollectedItemsViewMode.VIEW_MODE_COLLECTED_ITEMS).execute();
		} else {
			
			TaskExecutionManager.getInstance().setModeShowItems(0);
			
			loadLastMasterAndItemGroupSelected();
				
			loadMasterGroups(true);

			SectionService sectionService = new SectionService(getActivity());
			sectionService.readBarcodeWhenExecuteItemBarcodeFocus(getActivity(), section);
		}
	}

	/**
	 * Delegates to the activity, which owns the search layout.
	 */
	public void closeAndClearMaterialDesignSearchLayout() {

		activity.closeAndClearMaterialDesignSearchLayout();
	}
}
