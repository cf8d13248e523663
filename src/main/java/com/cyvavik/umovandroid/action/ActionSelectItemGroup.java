/*
 * Selects an item group on the items screen. doAction makes the group current in
 * TaskExecutionManager, clears the last item index and search, then runs the parent's group
 * execution. The scroll view and description label arrive through the interface setters and are
 * used when the items list is shown, to reset every label and color this group's label with the
 * theme's primary color.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.cyvavik.umovandroid.component.materialdesign.UMovHorizontalScrollView;
import com.cyvavik.umovandroid.component.materialdesign.UpdateViewFromHorizontalScrollViewInterface;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class ActionSelectItemGroup extends ActionExecuteItemsGroup implements UpdateViewFromHorizontalScrollViewInterface {

    private final ItemGroup itemGroup;
    private TextView descriptionTextView;
    private UMovHorizontalScrollView uMovHorizontalScrollView;
    private final CustomTheme customTheme;

    public ActionSelectItemGroup(Activity activity, ItemsFragment fragment, ItemGroup itemGroup) {
        super(activity, fragment);
        this.itemGroup = itemGroup;
        CustomThemeService customThemeService = new CustomThemeService(activity);
        this.customTheme = customThemeService.getCustomTheme();
    }

    @Override
    public void doAction() {
        TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);
        // Clearing happens after setting the group and before super.doAction, so the parent starts
        // the new group without the previous position or search.
        TaskExecutionManager.getInstance().clearLastItemIndexAndSearch();
        super.doAction();
    }

    @Override
    public void setDescriptionTextView(TextView descriptionTextView) {
        this.descriptionTextView = descriptionTextView;

    }

    @Override
    public void setUMovHorizontalScrollView(UMovHorizontalScrollView uMovHorizontalScrollView) {
        this.uMovHorizontalScrollView = uMovHorizontalScrollView;
    }

    @Override
    public void setUsingItemsListAndShowItems() {
        // Both setters must have been called before this runs, since the posted update
        // dereferences the scroll view and the label; the update is queued to the UI thread while
        // the parent call proceeds at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uMovHorizontalScrollView.restoreAllDescriptionsToUnselectedState();
                descriptionTextView.setTextColor(ColorStateList.valueOf(customTheme.getComponentsPrimaryColor()));
            }
        });
        super.setUsingItemsListAndShowItems();
    }
}
