/*
 * Lists MasterGroup entries through GenericListAdapterNew in list mode with no header and no
 * action icon. Each row shows the description with an optional item count, a status overlay
 * computed for the current section, and the group's icon image with a default fallback. Selecting
 * a row hands the position and group to ActionSelectMasterGroup.
 */
package com.cyvavik.umovandroid.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.umovandroid.action.ActionSelectMasterGroup;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class MasterGroupListAdapter extends GenericListAdapterNew<MasterGroup> {

    public final MasterGroupService masterGroupService;
    public final FieldHistoricalService fieldHistoricalService;
    public final Section currentSection;

    public MasterGroupListAdapter(TTActionBarActivity activity, List<MasterGroup> groups) {
        super(activity, groups);
        this.masterGroupService = new MasterGroupService(super.getActivity());
        this.fieldHistoricalService = new FieldHistoricalService(super.getActivity());
        // The current section is read once at construction, and rows bound by this adapter keep
        // using that value.
        this.currentSection = TaskExecutionManager.getInstance().getCurrentSection();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getListHeader() {
        return null;
    }

    @Override
    public void onAction(MasterGroup masterGroup, int position) {
    }

    @Override
    public void onSelectedFlow(MasterGroup masterGroup, int position) {
        // Both the adapter position and the group are passed to the action. With no header, the
        // position equals the list index.
        new ActionSelectMasterGroup(super.getActivity(), position, masterGroup, false).execute();
    }

    @Override
    public void setActionIcon(ImageView actionIcon, final MasterGroup masterGroup) {
        actionIcon.setVisibility(View.GONE);
    }

    @Override
    public void setDescription(TextView description, MasterGroup masterGroup) {
        // The visible text may carry a count suffix, while the accessibility description stays the
        // bare description.
        description.setText(super.getDescriptionAndCountItems(masterGroup.getDescription(), masterGroup.getCountItems
                ()));
        description.setContentDescription(masterGroup.getDescription());
    }

    @Override
    public void setIcon(ImageView icon, ImageView overIcon, MasterGroup masterGroup, final int position) {
        this.setOnLongClickListenerOnImageViewForShowImage(icon, masterGroup.getUrlIconDownload(), masterGroup, position);
        // The status overlay is computed directly on the calling thread while the row binds,
        // before the main icon image is requested.
        masterGroupService.manageStatusIcon(currentSection, masterGroup, fieldHistoricalService, overIcon);
        this.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                super.getSystemParamaeters().getUrlSubgroupImageDefault(),
                masterGroup.getUrlIconDownload(), icon, false, 0, getImageViewDimension(), getImageViewDimension());
    }

}
