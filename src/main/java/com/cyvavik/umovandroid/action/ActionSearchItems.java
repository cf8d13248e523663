/*
 * Searches the current section's items by the keywords in an ItemQuery, then either opens the
 * single match directly or shows the result list in the items fragment. The constructor registers
 * availability and downtime constraints and captures the current section once; doAction reads the
 * rest of its state from the TaskExecutionManager singleton. The section's beep mode picks which
 * sound plays, the search field may be cleared, and results reach the fragment on the UI thread.
 * undoAction shows the search bar again for sections that execute items by search.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SoundPlayerService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.List;

public class ActionSearchItems extends LinkedAction {

    private final EditText searchValue;
    private final ItemsFragment itemsFragment;
    private final ItemService itemService;
    private final ItemQuery itemQuery;
    /**
     * Captured at construction; doAction uses this copy, while the master and item group check
     * reads the manager's section again.
     */
    private final Section currentSection;

    public ActionSearchItems(Activity activity, ItemsFragment itemsFragment, ItemQuery itemQuery, EditText searchValue) {
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(getActivity()));
        this.itemsFragment = itemsFragment;
        this.itemQuery = itemQuery;
        this.itemService = new ItemService(activity);
        this.currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        this.searchValue = searchValue;
    }

    private void clearUISearchValue() {
        if (searchValue != null) {
            // Cleared on the UI thread because the EditText is a view; a null field is simply
            // skipped.
            getActivity().runOnUiThread(() -> ActionSearchItems.this.searchValue.setText(""));
        }
    }

    @Override
    public void doAction() {
        // Selected tags are reset before any check, so even a rejected or empty search clears
        // them.
        TaskExecutionManager.getInstance().setSelectedItemsTags(null);

        // A null fragment or query, or empty keywords, ends the action with no message and no
        // search.
        if (verifyNullAttributes()) {

            // Keywords holding a single quote, such as "O'Brien", are rejected with a message and
            // the stored search value is cleared.
            if (itemQuery.getSearchKeywords().contains("'")) {
                TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch();
                getResult().setMessage(LanguageService.getValue(getActivity(), "messages.invalidCharacters"));
            } else {

                MasterGroup masterGroup = null;
                ItemGroup itemGroup = null;

                // Master group and item group stay null, so they are not used as criteria, unless
                // the section and feature toggle both allow it.
                if (mustUsesMasterGroupAndItemGroupAsCriteriaOnSearch(TaskExecutionManager.getInstance().getCurrentSection())) {
                    masterGroup = TaskExecutionManager.getInstance().getCurrentMasterGroup();
                    itemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
                }

                DataResult<Item> dataResult = itemService.searchItems(itemQuery, TaskExecutionManager.getInstance().getCurrentTask(), currentSection, masterGroup, itemGroup, TaskExecutionManager.getInstance());

                // Single-match path: it clears the search, stores the result in the manager and
                // queues ActionExecuteItem for element 0, the only element.
                if (mustExecuteItem(dataResult.getQueryResult())) {
                    clearUISearchValue();
                    TaskExecutionManager.getInstance().clearValueToFindOnItemsSearch();
                    TaskExecutionManager.getInstance().setItems(dataResult.getQueryResult());

                    // Beep modes 2 and 3 play beep2 when something is found; mode 1 plays it only
                    // on an empty result and mode 3 in both cases.
                    if (currentSection.getPlayBeepOnItemsSearchMode() == 2 || currentSection.getPlayBeepOnItemsSearchMode() == 3) {
                        new SoundPlayerService(ActionSearchItems.this.getActivity(), R.raw.beep2).playSound();
                    }

                    getResult().setNextAction(new ActionExecuteItem(ActionSearchItems.this.getActivity(), dataResult.getQueryResult().get(0), currentSection));

                } else {
                    // From here on the results are listed rather than executed, with show-items
                    // mode set to 1.
                    TaskExecutionManager.getInstance().setModeShowItems(1);

                    if (dataResult.getQueryResult().isEmpty()) {

                        if (currentSection.isMustCleanSearchCriteriaAfterItemNotLocalized()) {
                            clearUISearchValue();
                        }

                        if (currentSection.getPlayBeepOnItemsSearchMode() == 1 || currentSection.getPlayBeepOnItemsSearchMode() == 3) {
                            new SoundPlayerService(ActionSearchItems.this.getActivity(), R.raw.beep).playSound();
                        }

                        // An empty result is marked not ok with a message, e.g. keywords abc give
                        // the no-results text followed by " 'abc'".
                        dataResult.setOk(false);
                        dataResult.setMessage(getActivity().getResources().getString(R.string.noSearchResults) + " '" + itemQuery.getSearchKeywords() + "'");
                    } else {
                        if (currentSection.getPlayBeepOnItemsSearchMode() == 2 || currentSection.getPlayBeepOnItemsSearchMode() == 3) {
                            new SoundPlayerService(ActionSearchItems.this.getActivity(), R.raw.beep2).playSound();
                        }
                    }

                    // Called for empty results too, so the fragment receives the not-ok result and
                    // its message.
                    loadResultFromItemSearch(dataResult);
                }
            }
        }
    }

    /**
     * Returns true only for exactly one result when the section executes on a single result or
     * only by search. For sections allowing duplicate items, a feature toggle decides instead. Two
     * results give false even in search-only mode.
     */
    private boolean mustExecuteItem(List<Item> items) {
        boolean mustExecuteItemBySearch = this.currentSection.isExecuteItemOnSearchResultWithOnlyOneElement() || this.currentSection.isExecuteItemOnlyBySearch();

        if (items.size() == 1 && mustExecuteItemBySearch) {

            if (this.currentSection.isAllowDuplicateItems()) {
                return new FeatureToggleService(getActivity()).getFeatureToggle().isAllowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem();
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    private void loadResultFromItemSearch(final DataResult<Item> dataResult) {
        getActivity().runOnUiThread(() -> ActionSearchItems.this.itemsFragment.loadResultFromItemsFilter(dataResult));
    }

    /**
     * Requires both a vibra combo structural function on the section and the matching feature
     * toggle.
     */
    private boolean mustUsesMasterGroupAndItemGroupAsCriteriaOnSearch(Section currentSection) {
        return currentSection.isVibraComboStructuralFunction() && new FeatureToggleService(getActivity()).getFeatureToggle().isEnableSearchItemsOverSelectedMasterGroupAndItemGroupOnVibraComboSection();
    }

    private boolean verifyNullAttributes() {
        return this.itemsFragment != null && this.itemQuery != null && !TextUtils.isEmpty(this.itemQuery.getSearchKeywords());
    }

    /**
     * Undo re-shows the search bar on the UI thread, but only for sections that execute items by
     * search, and only when the activity is an ActivityItems.
     */
    @Override
    public void undoAction() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();

        if (currentSection != null && (currentSection.isExecuteItemBySearchOrSelectWithFocus() || currentSection.isExecuteItemOnlyBySearch())) {
            if (getActivity() instanceof ActivityItems) {
                getActivity().runOnUiThread(() -> ((ActivityItems) getActivity()).showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus());
            }
        }
    }

    @Override
    public void saveStateForRestore() {
        // Do nothing
    }
}
