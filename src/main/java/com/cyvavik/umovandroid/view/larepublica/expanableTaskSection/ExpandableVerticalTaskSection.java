/*
 * Shows a list of tasks as vertical cards in one section of a SectionedRecyclerViewAdapter, under
 * a header whose tap collapses or expands the section. The adapter asks getContentItemsTotal for
 * the row count, builds holders through the get*ViewHolder methods, then calls
 * onBindItemViewHolder for each row. That method fills the card and hands off to the private show*
 * helpers for the optional icons. The expanded flag inherited from the superclass is shared state:
 * the header click flips it, a global expand or collapse choice from the menu can overwrite it,
 * and notifyDataSetChanged makes the adapter count rows again.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.action.ActionShowMapDataLocationTaskAndAnaliticalQueryOption;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;


import java.util.List;

public class ExpandableVerticalTaskSection extends ExpandableTaskSection
{
	/**
	 * The item layout id is also kept here so binding can tell whether the banner layout is in
	 * use.
	 */
	private final int layout;

	/**
	 * Read once when the section is built and reused on every bind to decide whether the WhatsApp
	 * icon may show.
	 */
	private final FeatureToggle featureToggle;

	public ExpandableVerticalTaskSection(String title, Activity activity, ActivityType activityType, String taskTitle, List<Task> list, int layout, SectionedRecyclerViewAdapter sectionAdapter, boolean showHeaderDataLocationAndTask, String taskExhibitionField1,String taskExhibitionField2,String taskExhibitionField3,String taskExhibitionField4)
	{
		super(title, activity, R.layout.fragment_task_section_header,  layout, taskTitle, sectionAdapter);

		super.setTasks(list);

		this.layout = layout;

		super.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;

		super.taskExhibitionField1 = taskExhibitionField1;
		super.taskExhibitionField2 = taskExhibitionField2;
		super.taskExhibitionField3 = taskExhibitionField3;
		super.taskExhibitionField4 = taskExhibitionField4;

		featureToggle = new FeatureToggleService(activity).getFeatureToggle();
		super.setActivityType(activityType);
	}
	@Override
	public int getContentItemsTotal()
	{
		// While the menu override is set, the global choice wins and is copied into this section's
		// flag, so a later header tap starts from the state the user actually sees.
		boolean showExpanded = ExpandOrCollapseAllTasksModel.Companion.getAdjustExpandOrCollapseByMenu() ? ExpandOrCollapseAllTasksModel.Companion.getExpanded() : expanded;
		expanded = showExpanded;
		// When collapsed, the section reports zero rows unless the show-tasks mode is 1. For
		// example, collapsed with mode 0 gives 0 rows, and collapsed with mode 1 gives every task.
		if(!expanded && TaskExecutionManager.getModeShowTasks()!= 1)
		{
			return 0;
		}else
		{
			return getTasks().size(); // number of items of this section;
		}
	}

	@Override
	public RecyclerView.ViewHolder getFooterViewHolder(View view)
	{
		return new FooterViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(View view)
	{
		return new HeaderViewHolder(activity,view);
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view)
	{
		return new ExpandableVerticalTaskCardViewHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
	{
		HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

		headerHolder.tvTitle.setText(title);
		headerHolder.tvTitle.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
		headerHolder.line.setBackgroundColor(activity.getColor(R.color.neutral_color_low_medium));
		// A null title hides the whole header row. The title text and colours are still set first,
		// so a recycled header is always left consistent.
		if(title == null)
		{
			headerHolder.rootView.setVisibility(View.GONE);
		}
		else
		{
			headerHolder.rootView.setVisibility(View.VISIBLE);
		}

		headerHolder.rootView.setOnClickListener(view ->
		{
			// The menu override is cleared first; otherwise the next getContentItemsTotal would
			// copy the global value back over this toggle and the tap would have no effect.
			ExpandOrCollapseAllTasksModel.Companion.clearExpandOrCollapseByMenu();
			this.expanded = !expanded;
			headerHolder.imgArrow.setImageResource(
					expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
			);
			// Refreshing the whole adapter makes it count this section's rows again, so the cards
			// appear or disappear.
			sectionAdapter.notifyDataSetChanged();
		});

		//reset
		headerHolder.imgArrow.setImageResource(
				expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
		);


	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ExpandableVerticalTaskCardViewHolder itemHolder = (ExpandableVerticalTaskCardViewHolder) holder;

		if(itemHolder.sideColoredBar != null) {
			itemHolder.sideColoredBar.setBackgroundColor(getCustomTheme().getComponentsPrimaryColor());
		}
		if(itemHolder.imgItem instanceof CircleImageView)
			((CircleImageView) itemHolder.imgItem).setBorderColor(getCustomTheme().getComponentsPrimaryColor());

		// The position is relative to this section and indexes straight into its task list.
		final Task task = getTasks().get(position);

		// Each detail WebView gets the same selection handler as the card, so tapping the detail
		// content also opens the task.
		setClickListenerOnUMovWebView(task, position, itemHolder.taskSectionFirstDetailAsWebView);
		setClickListenerOnUMovWebView(task, position, itemHolder.taskSectionSecondDetailAsWebView);
		setClickListenerOnUMovWebView(task, position, itemHolder.taskSectionThirthDetailAsWebView);
		setClickListenerOnUMovWebView(task, position, itemHolder.taskSectionFourthDetailAsWebView);

		setValuesToDetails(task,
				itemHolder.taskSectionFirstDetail,itemHolder.taskSectionSecondDetail,itemHolder.taskSectionThirthDetail, itemHolder.taskSectionFourthDetail,
				itemHolder.taskSectionFirstDetailAsWebView, itemHolder.taskSectionSecondDetailAsWebView, itemHolder.taskSectionThirthDetailAsWebView, itemHolder.taskSectionFourthDetailAsWebView);

		final View rootView = itemHolder.rootView;

		rootView.setOnClickListener(view -> selectedTask(task, position,false));

		if(itemHolder.imgItem != null)
		{
			ImageLoaderListener imageLoaderListener = getMultimediaLinksService().createImageLoaderListener(itemHolder.progressBar);

			// Banner cards get their image sized by inflateImageViewWhenBannerLayout. Other
			// layouts load the task icon at the grid dimension in both width and height.
			if(layout == R.layout.fragment_task_section_item_banner)
			{
				inflateImageViewWhenBannerLayout(itemHolder, task, imageLoaderListener);
			}
			else
			{
				getMultimediaLinksService().setImageByUrlOrDefaultImage(
						systemParameters.getUrlLocationImageDefault(),
						task.getUrlIconDownload(), itemHolder.imgItem, false, imageLoaderListener, 0, imageViewDimensionAsGrid, imageViewDimensionAsGrid,
						PicassoService.createPicassoCallback(itemHolder.progressBar));
			}
		}

		setTaskStatus(task,itemHolder.taskStatus);

		// In the three list view types the options appear as a visible icon; in the other view
		// types they are reached by long-pressing the card.
		if(canShowMoreOptionsIcon())
		{
			showMoreOptionsIcon(task, itemHolder);
		}
		else
		{
			showLongPressOptionsMenu(rootView, task);
		}

		// The WhatsApp icon calls selectedTask with true, while the card and its WebViews pass
		// false.
		showWhatsAppIcon(task, position, itemHolder);

		showChatIcon(task, itemHolder);
	}

	private boolean canShowMoreOptionsIcon()
	{
		// The result is true only for the three list view types; grid, banner or any other type
		// falls back to the long-press menu.
		var taskViewType = systemParameters.getViewTaskTypeLR();

		return taskViewType == TaskViewType.LIST_WITHOUT_IMAGE_ONLY_TEXT || taskViewType == TaskViewType.LIST_WITH_TEXT_AND_SMALL_IMAGE || taskViewType == TaskViewType.LIST_WITH_TEXT_AND_BIG_IMAGE;
	}

	private void inflateImageViewWhenBannerLayout(ExpandableVerticalTaskCardViewHolder itemHolder, Task task, ImageLoaderListener imageLoaderListener)
	{
		// Only extra-large screens get a fixed height: 200dp converted to pixels, which is 400
		// pixels at a density of 2.0. On other screens the height from the layout is left
		// unchanged.
		if(UMovUtils.isXLargeScreen(activity))
		{
			DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
			float dimenInDp = 200;
			int dimenInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenInDp, displayMetrics);

			itemHolder.imgItem.getLayoutParams().height = dimenInPixel;
		}

		// The task description doubles as the accessibility label, since a banner image carries no
		// text of its own.
		itemHolder.imgItem.setContentDescription(task.getDescription());

		getMultimediaLinksService().setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task.getUrlIconDownload(),itemHolder.imgItem, true, imageLoaderListener, 0, 0, 0, PicassoService.createPicassoCallback(itemHolder.progressBar), false);
	}

	private void setClickListenerOnUMovWebView(Task task, int position, WebView view)
	{
		if(view != null)
		{
			view.setOnClickListener(v -> selectedTask(task, position, false));
		}
	}

	private void showChatIcon(Task task, ExpandableVerticalTaskCardViewHolder itemHolder)
	{
		if(itemHolder.chat != null)
		{
			// Every branch sets the visibility explicitly, because a recycled holder could
			// otherwise keep the chat icon of a previous task.
			if(task.isEnableChat())
			{
				boolean hasMessageNotRead = task.isHasChatMessageNotRead();

				if(hasMessageNotRead)
				{
					// Unread messages switch the icon to the badged variant; the click opens the
					// chat for this task's id either way.
					itemHolder.chat.setImageBitmap(BitmapSingletonIcons.getInstance().getIconChatWithBadge());
				}
				else
				{
					itemHolder.chat.setImageBitmap(BitmapSingletonIcons.getInstance().getIconChat());
				}

				itemHolder.chat.setVisibility(View.VISIBLE);
				itemHolder.chat.setOnClickListener(v -> new ActionOpenChat(activity,task.getId()).execute());
			}
			else
			{
				itemHolder.chat.setVisibility(View.GONE);
			}
		}
	}

	private void showMoreOptionsIcon(Task task, ExpandableVerticalTaskCardViewHolder itemHolder)
	{
		if(itemHolder.moreOptions != null)
		{
			// The icon shows when at least one of the map, data or analytical query options
			// applies, and the action opened by the icon covers all of them.
			if(super.showMapOption(task) || super.showDataOption() || super.showAnalyticalQueryOption())
			{
				itemHolder.moreOptions.setImageBitmap(BitmapSingletonIcons.getInstance().getIconMoreOptionsNew());
				itemHolder.moreOptions.setVisibility(View.VISIBLE);
				itemHolder.moreOptions.setOnClickListener(v -> new ActionShowMapDataLocationTaskAndAnaliticalQueryOption(activity, task, getActivityType(), true).execute());
			} else
			{
				itemHolder.moreOptions.setVisibility(View.GONE);
			}
		}
	}

	private void showWhatsAppIcon(Task task, int position, ExpandableVerticalTaskCardViewHolder itemHolder)
	{
		if(itemHolder.whatsApp != null)
		{
			// Both conditions must hold: the task asks for the icon, and the feature toggle does
			// not hide it. Otherwise the icon is set to GONE so a recycled card does not keep it.
			if(task.isMustShowWhatsAppActivityTaskIcon() && !featureToggle.isHideWhatsAppIconOnTaskCard())
			{
				itemHolder.whatsApp.setImageBitmap(BitmapSingletonIcons.getInstance().getIconWhatsApp());

				itemHolder.whatsApp.setVisibility(View.VISIBLE);

				itemHolder.whatsApp.setOnClickListener(v -> selectedTask(task, position,true));
			}
			else
			{
				itemHolder.whatsApp.setVisibility(View.GONE);
			}
		}
	}
}
