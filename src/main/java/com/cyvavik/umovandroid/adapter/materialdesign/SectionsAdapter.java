/*
 * Shows section cards in a RecyclerView. The constructor filters the given sections to the visible
 * ones and loads the system parameters and custom theme once. Each bind sets the description,
 * status icon and image, colors the delete label, dims sections that cannot run yet, and attaches
 * click handlers. A card click runs ActionExecuteSection, and a status-icon click runs
 * ActionCancelSection. Both handlers cast the adapter's Context to Activity, so the adapter must
 * be built with an Activity context.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.service.SystemParametersService;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionCancelSection;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ExecutionState executionState;
    public final Context context;
    public final List<Section> sections;

    public final SectionService sectionService;
    public final MultimediaLinksService multimediaLinksService;
    public final int iconSize;
    public final SystemParameters systemParameters;
    public final CustomTheme theme;

    public SectionsAdapter(Context context, List<Section> sections,
                           ExecutionState executionState) {
        this.context = context;
        this.executionState = executionState;
        sectionService = new SectionService(context);
        // Positions and getItemCount refer to this filtered list, not to the list passed in. It is
        // also the list handed to the finisher-section check.
        this.sections = sectionService.getVisibleSections(sections);
        multimediaLinksService = new MultimediaLinksService(context);
        // getDimension returns pixels as a float and the cast truncates it. The value serves as
        // both width and height of the icon.
        iconSize = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
        systemParameters = new SystemParametersService(context).getSystemParameters();
        theme = new CustomThemeService(context).getCustomTheme();
    }

    /**
     * True when this section is the one ExecutionState records as holding an incomplete item.
     */
    private boolean isSectionHasIncompleteItem(Section section) {
        return executionState.getIncompleteItemSectionId() == section.getId();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;
        Section section = sections.get(position);

        setIconDescriptionAndStatus(section, sectionViewHolder);

        setSectionDeleteDescriptionColor(sectionViewHolder);

        setSectionAsEnableOrDisable(section, sectionViewHolder);

        setOnSelectedClickListener(section, sectionViewHolder);

        setSectionDeleteListener(section, sectionViewHolder);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SectionViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.section_card, viewGroup, false));
    }

    private void setIconDescriptionAndStatus(Section section, SectionViewHolder sectionViewHolder) {
        TextView description = sectionViewHolder.description;
        View sectionDeleteContainer = sectionViewHolder.deleteContainer;
        ImageView status = sectionViewHolder.status;

        description.setText(section.getDescription());

        // The status icon is shown both for the section with the incomplete item and for a
        // complete section. Tapping it cancels the section. Otherwise it is hidden. The delete
        // container is hidden in every branch.
        if (isSectionHasIncompleteItem(section)) {
            status.setVisibility(View.VISIBLE);
            status.setImageResource(R.drawable.icon_remove_gray);
            sectionDeleteContainer.setVisibility(View.GONE);
        } else {
            if (section.isComplete()) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.icon_remove_gray);
                sectionDeleteContainer.setVisibility(View.GONE);
            } else {
                status.setVisibility(View.GONE);
                sectionDeleteContainer.setVisibility(View.GONE);
            }
        }

        // The section's own icon URL and the system default URL both go to the multimedia service.
        // It draws into the holder's icon at iconSize by iconSize.
        String defaultUrlForDownload = systemParameters.getUrlSectionImageDefault();
        String sectionUrlForUpload = section.getUrlIconDownload();
        multimediaLinksService.setImageByUrlOrDefaultImage(defaultUrlForDownload, sectionUrlForUpload,
                sectionViewHolder.icon, false, 0, iconSize, iconSize);
    }

    private void setOnSelectedClickListener(final Section section, SectionViewHolder sectionViewHolder) {
        sectionViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClassCastException here if the adapter was built with a non-Activity context.
                ActionExecuteSection actionExecuteSection = new ActionExecuteSection((Activity) context, section);
                actionExecuteSection.execute();
            }
        });
    }

    public void setSectionAsEnableOrDisable(Section section, SectionViewHolder sectionViewHolder) {
        // The finisher flag is recalculated and stored on the Section itself on every bind, before
        // the condition below reads it.
        section.setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(sectionService
                .isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(section, sections));
        // && binds tighter than ||, so the row is dimmed when (not complete and no incomplete item
        // and a predecessor section exists) or the finisher flag is set. For example, a complete
        // finisher section whose other mandatory sections are not yet executed is still dimmed.
        if (!section.isComplete() && !isSectionHasIncompleteItem(section) &&
                sectionService.hasPredecessorSection(section, TaskExecutionManager.getInstance()) ||
                section.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted()) {

            // 126 of 255 is roughly half opacity, matching the 0.5 text alpha.
            sectionViewHolder.icon.setImageAlpha(126);
            //description alpha = 0.5
            sectionViewHolder.description.setTextColor(UMovUtils.adjustAlpha(context.getColor(R.color.neutral_color_low_pure),
                    0.5f));
        } else {
            // Full opacity is set explicitly because a recycled holder may still carry the dimmed
            // values.
            sectionViewHolder.icon.setImageAlpha(255);
            //description alpha = 1
            sectionViewHolder.description.setTextColor(UMovUtils.adjustAlpha(context.getColor(R.color.neutral_color_low_pure),
                    1f));
        }
    }

    private void setSectionDeleteDescriptionColor(SectionViewHolder sectionViewHolder) {
        sectionViewHolder.deleteDescription.setTextColor(theme.getComponentsPrimaryColor());
    }

    private void setSectionDeleteListener(final Section section, SectionViewHolder sectionViewHolder) {
        // The click only matters while the status icon is visible, that is, for complete sections
        // or the one with the incomplete item.
        sectionViewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionCancelSection actionSectionDelete = new ActionCancelSection((Activity) context, section);
                actionSectionDelete.execute();
            }
        });
    }

    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView icon;
        public final TextView description;
        public final ImageView status;
        public final TextView deleteDescription;
        public final LinearLayout deleteContainer;

        public SectionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.sectionIcon);
            description = itemView.findViewById(R.id.sectionDescription);
            status = itemView.findViewById(R.id.sectionStatus);
            deleteDescription = itemView.findViewById(R.id.sectionDeleteDescription);
            deleteContainer = itemView.findViewById(R.id.sectionDeleteContainer);
        }
    }

}
