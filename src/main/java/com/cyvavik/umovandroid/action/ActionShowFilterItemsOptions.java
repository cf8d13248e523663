/*
 * Decides which item filters apply to the current section and either chains straight to showing
 * collected items or opens a dialog with the applicable options. The dialog offers collected,
 * not-collected and featured-item buttons, a tag list backed by ItemsTagsAdapter, and an apply
 * button. Each button is shown or hidden by its own rule based on the section's collected-items
 * mode, consultation flags, historicals and tags. After the dialog is built, showTags hands it to
 * each of the four filter actions.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsTagsAdapter;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

public class ActionShowFilterItemsOptions extends LinkedAction {

    /**
     * Required, in addition to the other checks, before the collected-items button is offered.
     */
    private final boolean thereAreHistoricals;
    private final AdditionalItemInfoService additionalItemInfoService;
    private final boolean hasAdditionalItemInfo;
    private final ActionManageCollectedItemsViewMode actionShowCollectedItems;
    private final ActionManageCollectedItemsViewMode actionShowNotCollectedItems;
    private final ActionShowOnlyItemsWithAdditionalInfo actionShowOnlyItemsWithAdditionalInfo;
    private ItemsTagsAdapter itemsTagsAdapter;
    private ActionApplyItemsTagsFilter actionApplyItemsTagsFilter;
    private final ItemsFragment itemsFragment;
    private final Section section;

    /**
     * Field initializers run after super(activity) returns, so getActivity() is already available
     * here.
     */
    private final CustomTheme customTheme = new CustomThemeService(getActivity()).getCustomTheme();
    private final CustomThemeParser customThemeParser = new CustomThemeParser(getActivity());

    public ActionShowFilterItemsOptions(Activity activity, boolean thereAreHistoricals, ItemsFragment itemsFragment, boolean hasAdditionalItemInfo) {
        super(activity);
        // The two collected-items actions differ only in the mode argument, 1 here and 2 below,
        // and each is wired to its own button.
        actionShowCollectedItems = new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 1);
        actionShowNotCollectedItems = new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 2);
        actionShowOnlyItemsWithAdditionalInfo = new ActionShowOnlyItemsWithAdditionalInfo(getActivity(), itemsFragment);
        additionalItemInfoService = new AdditionalItemInfoService(getActivity());
        this.thereAreHistoricals = thereAreHistoricals;
        this.itemsFragment = itemsFragment;
        this.hasAdditionalItemInfo = hasAdditionalItemInfo;
        // The section is read once here, and every later visibility check uses this snapshot
        // rather than the manager's current value.
        section = TaskExecutionManager.getInstance().getCurrentSection();
    }

    @Override
    public void doAction() {
        // When no collected option, no tags and no additional info apply, the dialog is skipped
        // and the collected-items action runs as the next action. The additional-info test here
        // queries the service, while the featured button inside the dialog uses the constructor
        // flag instead.
        if (!mustShowCollectedItemsOption() && !hasItemsTags() && !mustShowAdditionalItemInfo()) {
            getResult().setNextAction(actionShowCollectedItems);
        } else {
            openFilterList();
        }
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * True only when neither the current activity task nor the captured section is of consultation
     * type.
     */
    private boolean isNotConsultationActivityTaskAndSection() {
        boolean isConsultation = TaskExecutionManager.getInstance().getCurrentActivityTask().isConsultation();
        boolean isSectionOfTypeConsultation = section.isConsultationSection();
        return !isConsultation && !isSectionOfTypeConsultation;
    }

    private boolean hasItemsTags() {
        return TaskExecutionManager.getInstance().getItemsTags().size() > 0;
    }

    private boolean mustShowAdditionalItemInfo() {
        long locationId = TaskExecutionManager.getInstance().getCurrentTask().getLocationId();
        long sectionId = section.getId();
        return additionalItemInfoService.hasAdditionalItemInfoByLocationAndSection(locationId, sectionId);
    }

    /**
     * The views and dialog are built inside runOnUiThread because views may only be touched on the
     * UI thread. showTags must come last, since it uses actionApplyItemsTagsFilter, which is
     * created in manageButtonApplyFilters.
     */
    private void openFilterList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                View layoutGrupoFiltros = getActivity().getLayoutInflater().inflate(R.layout.layout_list_tags, null);
                setTitle(layoutGrupoFiltros);
                manageButtonCollectedItems(layoutGrupoFiltros);
                manageButtonNotCollectedItems(layoutGrupoFiltros);
                manageButtonFeaturedItems(layoutGrupoFiltros);
                manageAdapterItemsTags(layoutGrupoFiltros);
                manageButtonApplyFilters(layoutGrupoFiltros);
                showTags(layoutGrupoFiltros);
            }
        });
    }

    private void setTitle(View layoutGrupoFiltros) {
        TextView title = layoutGrupoFiltros.findViewById(R.id.title);
        title.setText(LanguageService.getValue(getActivity(), "general.dofilter"));
        title.setTextColor(customTheme.getComponentsPrimaryColor());
    }

    /**
     * Visible only when mustShowCollectedItemsOption holds, and a click runs
     * actionShowCollectedItems directly.
     */
    private void manageButtonCollectedItems(View layoutGrupoFiltros) {
        Button collectedItemsButton = layoutGrupoFiltros.findViewById(R.id.collectedItems);
        if (mustShowCollectedItemsOption()) {
            customThemeParser.setButtonTextColorByIconsColorGroup(collectedItemsButton);
            collectedItemsButton.setText(LanguageService.getValue(getActivity(), "general.collectedItems"));
            setPaintedDrawable(collectedItemsButton);
            collectedItemsButton.setOnClickListener(actionShowCollectedItems);
            collectedItemsButton.setVisibility(View.VISIBLE);
        } else {
            collectedItemsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shown under a looser rule than the collected button because it does not need historicals.
     */
    private void manageButtonNotCollectedItems(View layoutGrupoFiltros) {
        Button notCollectedItemsButton = layoutGrupoFiltros.findViewById(R.id.notCollectedItems);
        if (mustShowNotCollectedItemsOption()) {
            customThemeParser.setButtonTextColorByIconsColorGroup(notCollectedItemsButton);
            notCollectedItemsButton.setText(LanguageService.getValue(getActivity(), "general.notCollectedItems"));
            setPaintedDrawable(notCollectedItemsButton);
            notCollectedItemsButton.setOnClickListener(actionShowNotCollectedItems);
            notCollectedItemsButton.setVisibility(View.VISIBLE);
        } else {
            notCollectedItemsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility follows the hasAdditionalItemInfo constructor argument, not
     * mustShowAdditionalItemInfo.
     */
    private void manageButtonFeaturedItems(View layoutGrupoFiltros) {
        Button featuredItems = layoutGrupoFiltros.findViewById(R.id.featuredItems);
        if (hasAdditionalItemInfo) {
            customThemeParser.setButtonTextColorByIconsColorGroup(featuredItems);
            featuredItems.setText(getActivity().getString(R.string.featuredItems));
            setPaintedDrawable(featuredItems);
            featuredItems.setOnClickListener(actionShowOnlyItemsWithAdditionalInfo);
            featuredItems.setVisibility(View.VISIBLE);
        } else {
            featuredItems.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the rounded-corner background and tints it with the theme's primary color using
     * SRC_ATOP, so only the drawable's opaque pixels take the color.
     */
    private void setPaintedDrawable(Button button) {
        Drawable drawable = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.button_with_round_corners, null);
        drawable.setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        button.setBackground(drawable);
    }

    /**
     * The adapter receives all tags plus the currently selected ones and is kept in a field so the
     * apply click can read the user's current selection.
     */
    private void manageAdapterItemsTags(View layoutGrupoFiltros) {
        RecyclerView tags = layoutGrupoFiltros.findViewById(R.id.tags);
        tags.setLayoutManager(new LinearLayoutManager(tags.getContext()));
        itemsTagsAdapter = new ItemsTagsAdapter(getActivity(), TaskExecutionManager.getInstance().getItemsTags(),
                TaskExecutionManager.getInstance().getSelectedItemsTags(), customTheme);
        tags.setAdapter(itemsTagsAdapter);
    }

    /**
     * A new ActionApplyItemsTagsFilter is created each time the dialog is built. The selected tags
     * are read when the button is clicked, not when the dialog is built.
     */
    public void manageButtonApplyFilters(View layoutGrupoFiltros) {
        actionApplyItemsTagsFilter = new ActionApplyItemsTagsFilter(getActivity(), itemsFragment);
        Button applyFilters = layoutGrupoFiltros.findViewById(R.id.applyFilters);
        if (hasItemsTags()) {
            customThemeParser.setButtonTextColorByIconsColorGroup(applyFilters);
            applyFilters.setText(LanguageService.getValue(getActivity(), "general.applyFilters"));
            setPaintedDrawable(applyFilters);
            applyFilters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionApplyItemsTagsFilter
                            .setSelectedItemsTags(itemsTagsAdapter.getSelectedItemTags());
                    actionApplyItemsTagsFilter.execute();
                }
            });
            applyFilters.setVisibility(View.VISIBLE);
        } else {
            applyFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Collected-items mode 2 hides the option outright. Otherwise it needs historicals and a
     * non-consultation context: for example, mode 1 with historicals and no consultation flags
     * shows it, while mode 1 without historicals hides it.
     */
    private boolean mustShowCollectedItemsOption() {
        if (section.getCollectedItemsMode() == 2) {
            return false;
        } else {
            return (thereAreHistoricals && this.isNotConsultationActivityTaskAndSection());
        }
    }

    /**
     * Same rule as the collected option but without the historicals requirement, so with mode 1 in
     * a non-consultation context it is shown even when there are no historicals.
     */
    private boolean mustShowNotCollectedItemsOption() {
        if (section.getCollectedItemsMode() == 2) {
            return false;
        } else {
            return this.isNotConsultationActivityTaskAndSection();
        }
    }

    /**
     * Touching outside the dialog cancels it. The same dialog instance is given to all four filter
     * actions, so each of them holds a reference to it.
     */
    private void showTags(View layoutGrupoFiltros) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(layoutGrupoFiltros);
        AlertDialog dialog = dialogBuilder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionShowCollectedItems.setItemsTagsDialog(dialog);
        actionShowNotCollectedItems.setItemsTagsDialog(dialog);
        actionApplyItemsTagsFilter.setItemsFilterDialog(dialog);
        actionShowOnlyItemsWithAdditionalInfo.setItemsFilterDialog(dialog);
        dialog.show();
    }

}
