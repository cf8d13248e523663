/*
 * Lists ItemGroup entries through GenericListAdapterNew in list mode with no header and no action
 * icon. Each row shows the description with an optional item count, a status overlay icon computed
 * for the current section, and the group's icon image with a default fallback. Selecting a row
 * records the group and its position in TaskExecutionManager, then opens the item screen through
 * ActionShowItems.
 */
package com.cyvavik.umovandroid.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.umovandroid.action.ActionShowItems;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ItemGroupListAdapter extends GenericListAdapterNew<ItemGroup> {

    public final ItemGroupService itemGroupService;
    public final FieldHistoricalService fieldHistoricalService;
    public final Section currentSection;

    public ItemGroupListAdapter(TTActionBarActivity activity, List<ItemGroup> groups) {
        super(activity, groups);
        this.itemGroupService = new ItemGroupService(super.getActivity());
        this.fieldHistoricalService = new FieldHistoricalService(super.getActivity());
        // The current section is read once at construction. Later changes in TaskExecutionManager
        // do not reach rows bound by this adapter.
        this.currentSection = TaskExecutionManager.getInstance().getCurrentSection();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getListHeader() {
        return null;
    }

    @Override
    public void onSelectedFlow(ItemGroup itemGroup, int position) {
        // The group and its index are stored before ActionShowItems runs, so the action can read
        // them from TaskExecutionManager.
        TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);
        TaskExecutionManager.getInstance().setIndexOfLastSelectedItemGroup(position);
        new ActionShowItems(super.getActivity()).execute();
    }

    @Override
    public void setActionIcon(ImageView actionIcon, final ItemGroup itemGroup) {
        actionIcon.setVisibility(View.GONE);
    }

    @Override
    public void setDescription(TextView description, ItemGroup itemGroup) {
        // The visible text may carry a count suffix, but the accessibility description uses the
        // bare description.
        description.setText(super.getDescriptionAndCountItems(itemGroup.getDescription(), itemGroup.getCountItems()));
        description.setContentDescription(itemGroup.getDescription());
    }

    @Override
    public void setIcon(ImageView icon, ImageView overIcon, ItemGroup itemGroup, final int position) {
        this.setOnLongClickListenerOnImageViewForShowImage(icon, itemGroup.getUrlIconDownload(), itemGroup, position);
        // The overlay status is computed through AsyncHelper.runAndWait, and the call finishes
        // before the main icon image is requested below.
        AsyncHelper.runAndWait(() -> itemGroupService.manageStatusIcon(currentSection, itemGroup, fieldHistoricalService,
                overIcon));
        this.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                super.getSystemParamaeters().getUrlSubgroupImageDefault(),
                itemGroup.getUrlIconDownload(), icon, false, 0,
                getImageViewDimension(), getImageViewDimension());
    }

    @Override
    public void onAction(ItemGroup item, int position) {
    }

}
