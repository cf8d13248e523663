/*
 * Base section for a sectioned task list. It holds one section's tasks and, once at construction,
 * loads the system parameters, theme, execution state and suspended-task list that its helpers
 * read later. Subclasses supply the tasks, the four exhibition field expressions and the activity
 * type, then call setValuesToDetails, setTaskStatus and selectedTask from their bind code. A
 * header click flips the shared expanded flag and refreshes the whole adapter, and subclasses read
 * that flag when they size their content. On selection, a position inside the section becomes a
 * list-wide position by adding the item counts of every section tagged with a smaller number.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShowMapDataLocationTaskAndAnaliticalQueryOption;
import com.cyvavik.umovandroid.action.ActionValidationsBeforeSelectTask;
import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.BitmapSingletonIcons;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public abstract class ExpandableTaskSection extends StatelessSection {
    protected Activity activity;
    protected SectionedRecyclerViewAdapter sectionAdapter;
    protected String title;
    protected boolean expanded = true;
    /**
     * Tasks shown by this section; left null until a subclass calls setTasks, so the helpers that
     * read it need that call first.
     */
    private List<Task> tasks;
    /**
     * Numeric string that is also this section's tag in the adapter; sections are expected to be
     * tagged "0", "1", "2" and so on, in display order.
     */
    private final String sectionTagIdentifier;
    protected SystemParameters systemParameters;
    protected ActivityType activityType;
    private final CustomTheme customTheme;
    private final MultimediaLinksService multimediaLinksService;
    /**
     * The execution state and suspended list below are read once here, so status icons reflect the
     * state at construction until the section is rebuilt.
     */
    private final ExecutionState executionState;
    private final List<SuspendedActivityAndTask> suspendedActivityAndTasks;
    private final OperandParser operandParser;

    /*Indica se a lista deve mostrar os dados do local e da tarefa.*/
    protected boolean showHeaderDataLocationAndTask;

    /*Atributos que possuirão o 1, 2, 3 e 4 campos preenchidos na configuração do sistema para exibição
    na lista de tarefas.*/
    protected String taskExhibitionField1;
    protected String taskExhibitionField2;
    protected String taskExhibitionField3;
    protected String taskExhibitionField4;

    /*Atributo para informar qual a dimensão a imagem deve ter caso a visualização deva trabalhar
    como grid.*/
    protected int imageViewDimensionAsGrid;

    public ExpandableTaskSection(String sectionTagIdentifier, Activity activity, int headerResourceId,
                                 int itemResourceId, String title, SectionedRecyclerViewAdapter sectionAdapter) {

        super(headerResourceId, itemResourceId);

        this.sectionTagIdentifier = sectionTagIdentifier;
        this.activity = activity;
        // getDimension returns pixels for the current density, and the cast truncates any
        // fraction.
        imageViewDimensionAsGrid = (int) this.activity.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
        systemParameters = new SystemParametersService(activity).getSystemParameters();
        customTheme = new CustomThemeService(activity).getCustomTheme();
        multimediaLinksService = new MultimediaLinksService(activity);
        operandParser = new OperandParser(activity, TaskExecutionManager.getInstance());
        this.title = title;
        this.sectionAdapter = sectionAdapter;
        executionState = new ExecutionStateService(activity).getExecutionState();
        // Kept as a snapshot used by verifiyIfExistsActivityAndTasksSuspended for the green status
        // icon.
        suspendedActivityAndTasks = TaskExecutionManager.getInstance().getSuspendedActivityAndTasks();

        // Runs last because it needs both title and systemParameters assigned above.
        hiddenHeader();
    }

    private String getTaskExhibitionFieldOfTask(String taskExhibitionField) {
        // The expression is evaluated with a null context; setValuesOnTaskCard registers the
        // current task around these calls.
        String field = operandParser.parseOperand(taskExhibitionField, null).getValue().toString();

        // An empty result becomes a plain empty string before the euro sign correction is applied.
        field = TextUtils.isEmpty(field) ? "" : field;
        return AnswerUtils.INSTANCE.replaceEuroSignWithEncodingCorrectWhenHas(field);
    }

    /**
     * Converts a section-local position into a 1-based position across all earlier sections. For
     * example, with tag "2", section "0" holding 3 items, section "1" holding 2 and
     * selectedPosition 1, it returns 1 + 2 + 3 + 1 = 7.
     */
    private int getTaskListGlobalSelectedPosition(int selectedPosition) {
        int position;
        int countPosition;

        try {
            position = selectedPosition;
            // A non-numeric tag throws here, and so does any other failure in the loop; the catch
            // then returns 0 instead of a 1-based position.
            countPosition = Integer.parseInt(sectionTagIdentifier);
            if (countPosition > 0) {
                while (countPosition > 0) {
                    countPosition = countPosition - 1;
                    // Walks down from the preceding tag to "0", so every earlier section's item
                    // total is added exactly once.
                    position += sectionAdapter.getSection(String.valueOf(countPosition)).getSectionItemsTotal();
                }
            }
        } catch (Exception e) {
            Log.e("uMov", e.toString());
            return 0;
        }

        return position + 1;
    }

    private void hiddenHeader() {
        // The header is dropped when there is no title, or when tasks are grouped by activity type
        // and shown in tabs.
        if (TextUtils.isEmpty(title)
                || (systemParameters.isGroupsTasksByActivityType() && systemParameters.getTaskExhibitionType() == TasksExhibitionType.WITH_TABS)) {
            setHasHeader(false);
        }
    }

    private void hideWebView(WebView webView) {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    private boolean locationHasGeoCoordinate(Task task) {
        return !TextUtils.isEmpty(task.getGeoCoordinateFromLocation());
    }

    /**
     * Each detail slot has a TextView and a WebView, and exactly one of them is meant to end up
     * visible; either view may be null and is then skipped.
     */
    private void setValueOnTextViewOrWebView(TextView textView, WebView webView, String field) {
        if (showFieldAsWebView(field)) {
            if (webView != null) {
                // The HTML string is passed as is, so '#' and '%' need no percent-encoding.
                webView.loadDataWithBaseURL(null, field, "text/html", "UTF-8", null);
                webView.setVisibility(View.VISIBLE);
            }

            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else {
            if (textView != null) {
                textView.setText(field);
            }

            if (webView != null) {
                webView.setVisibility(View.GONE);
            }

            // Hides the TextView when the field is empty, so blank fields take no space.
            hideOrShowTextView(textView);
        }
    }

    /**
     * Only these exact prefixes count as HTML. For example, "<html><body>x" goes to the WebView,
     * while "<Html>" or text with leading spaces goes to the TextView.
     */
    private boolean showFieldAsWebView(String field) {
        if (!TextUtils.isEmpty(field)) {
            if (field.startsWith("<HTML>") || field.startsWith("<html>")) {
                return true;

            } else return field.startsWith("<!DOCTYPE ") || field.startsWith("<!doctype ");

        } else {
            return false;
        }
    }

    /**
     * True when any suspended entry carries this task's id; a null list means nothing is
     * suspended.
     */
    private boolean verifiyIfExistsActivityAndTasksSuspended(Task task) {
        if (suspendedActivityAndTasks != null) {
            for (SuspendedActivityAndTask item : suspendedActivityAndTasks) {
                if (item.getTaskId() == task.getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public CustomTheme getCustomTheme() {
        return customTheme;
    }

    public MultimediaLinksService getMultimediaLinksService() {
        return multimediaLinksService;
    }

    public SystemParameters getSystemParameters() {
        return systemParameters;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void hideOrShowTextView(TextView textView) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(textView.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arrow is set both on bind and on click, so a recycled header always shows the current
     * expanded state.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) headerViewHolder;
        headerHolder.tvTitle.setText(title);
        headerHolder.tvTitle.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
        headerHolder.line.setBackgroundColor(activity.getColor(R.color.neutral_color_low_medium));

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Clearing the menu-wide expand or collapse override stops getContentItemsTotal in
                // subclasses from overwriting the flag toggled here.
                ExpandOrCollapseAllTasksModel.Companion.clearExpandOrCollapseByMenu();

                expanded = !expanded;
                headerHolder.imgArrow.setImageResource(
                        expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
                );

                // A full refresh makes the adapter ask every section again for its item count,
                // which now reflects the new expanded value.
                sectionAdapter.notifyDataSetChanged();
            }
        });

        headerHolder.imgArrow.setImageResource(
                expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp :  R.drawable.ic_keyboard_arrow_down_black_18dp);

    }

    /**
     * The fromViaXMPP flag is passed on as the flag that triggers the WhatsApp activity task, and
     * the position is turned into a list-wide value before the action runs.
     */
    public void selectedTask(Task task, int position, boolean fromViaXMPP) {
        ActionValidationsBeforeSelectTask action = new ActionValidationsBeforeSelectTask(activity, activityType, 1, task.getId());
        action.setMustExecuteSendWhatsAppActivityTask(fromViaXMPP);
        action.setTaskListGlobalSelectedPosition(getTaskListGlobalSelectedPosition(position));

        action.execute();
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * Icon priority, first match wins: an incomplete item on this task gives yellow, then a
     * suspended activity gives green, then the completed icon appears only if the parameter is on
     * and some activity was executed; otherwise the icon is hidden.
     */
    public void setTaskStatus(Task task, ImageView imageStatus) {
        if (executionState.getIncompleteItemTaskId() == task.getId()) {
            imageStatus.setImageBitmap(BitmapSingletonIcons.getInstance().getIconAlertYellow());
            imageStatus.setVisibility(View.VISIBLE);

        } else if (verifiyIfExistsActivityAndTasksSuspended(task)) {
            imageStatus.setImageBitmap(BitmapSingletonIcons.getInstance().getIconAlertGreen());
            imageStatus.setVisibility(View.VISIBLE);

        } else if (systemParameters.isShowAlertIconOnTaskWithSomeExecution() && task.isHasSomeActivityTaskExecuted()) {
            imageStatus.setImageBitmap(BitmapSingletonIcons.getInstance().getIconCompleted());
            imageStatus.setVisibility(View.VISIBLE);

        } else {
            imageStatus.setVisibility(View.GONE);
        }
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public void setValuesOnTaskCard(final Task task,
            TextView sectionFirstDetailAsTextView, TextView sectionSecondDetailAsTextView,
            TextView sectionThirthDetailAsTextView, TextView sectionFourthDetailAsTextView,
            WebView sectionFirstDetailAsWebView, WebView sectionSecondDetailAsWebView,
            WebView sectionThirthDetailAsWebView, WebView sectionFourthDetailAsWebView) {
        // The task is registered as current only while the four expressions are evaluated, and
        // then reset to null so no later evaluation sees this card's task.
        TaskAttributeRetriever.setCurrentTaskFromTaskListAdapter(task);
        String field1 = getTaskExhibitionFieldOfTask(taskExhibitionField1);
        String field2 = getTaskExhibitionFieldOfTask(taskExhibitionField2);
        String field3 = getTaskExhibitionFieldOfTask(taskExhibitionField3);
        String field4 = getTaskExhibitionFieldOfTask(taskExhibitionField4);
        setValueOnTextViewOrWebView(sectionFirstDetailAsTextView, sectionFirstDetailAsWebView, field1);
        setValueOnTextViewOrWebView(sectionSecondDetailAsTextView, sectionSecondDetailAsWebView, field2);
        setValueOnTextViewOrWebView(sectionThirthDetailAsTextView, sectionThirthDetailAsWebView, field3);
        setValueOnTextViewOrWebView(sectionFourthDetailAsTextView, sectionFourthDetailAsWebView, field4);
        TaskAttributeRetriever.setCurrentTaskFromTaskListAdapter(null);
    }

    /**
     * With the show-first-task-only parameter on, a task not flagged to show its data gets a
     * localized availability message in the first slot. Its other three slots are emptied.
     * Otherwise the full card is filled.
     */
    public void setValuesToDetails(final Task task,
            TextView sectionFirstDetailAsTextView, TextView sectionSecondDetailAsTextView,
            TextView sectionThirthDetailAsTextView, TextView sectionFourthDetailAsTextView,
            WebView sectionFirstDetailAsWebView, WebView sectionSecondDetailAsWebView,
            WebView sectionThirthDetailAsWebView, WebView sectionFourthDetailAsWebView) {
        if (systemParameters.isShowFirstTaskOnlyData()) {
            if (task.isShowTaskDataWhenShowFirstTaskOnlyDataIsTrue()) {
                setValuesOnTaskCard(task, sectionFirstDetailAsTextView, sectionSecondDetailAsTextView,
                        sectionThirthDetailAsTextView, sectionFourthDetailAsTextView,
                        sectionFirstDetailAsWebView, sectionSecondDetailAsWebView,
                        sectionThirthDetailAsWebView, sectionFourthDetailAsWebView);
            } else {
                // The first slot gets "availableSoon" when the task is the first available one, or
                // "availableTaskAfterExecutePrior" otherwise.
                if (task.isFirstTaskAvailable()) {
                    setValueOnTextViewOrWebView(sectionFirstDetailAsTextView, sectionFirstDetailAsWebView, LanguageService.getValue(activity, "availableSoon"));
                } else {
                    setValueOnTextViewOrWebView(sectionFirstDetailAsTextView, sectionFirstDetailAsWebView, LanguageService.getValue(activity, "availableTaskAfterExecutePrior"));
                }

                // These TextViews are emptied but left VISIBLE, unlike the hideOrShowTextView
                // path. They are used without null checks, so they must exist in this branch.
                sectionSecondDetailAsTextView.setText("");
                sectionSecondDetailAsTextView.setVisibility(View.VISIBLE);
                hideWebView(sectionSecondDetailAsWebView);

                sectionThirthDetailAsTextView.setText("");
                sectionThirthDetailAsTextView.setVisibility(View.VISIBLE);
                hideWebView(sectionThirthDetailAsWebView);

                sectionFourthDetailAsTextView.setText("");
                sectionFourthDetailAsTextView.setVisibility(View.VISIBLE);
                hideWebView(sectionFourthDetailAsWebView);
            }

        } else {
            setValuesOnTaskCard(task, sectionFirstDetailAsTextView, sectionSecondDetailAsTextView,
                    sectionThirthDetailAsTextView, sectionFourthDetailAsTextView,
                    sectionFirstDetailAsWebView, sectionSecondDetailAsWebView,
                    sectionThirthDetailAsWebView, sectionFourthDetailAsWebView);
        }
    }

    /**
     * When tasks are grouped by activity type, the section's activity type decides and a null type
     * means no option; otherwise the global parameter decides.
     */
    public boolean showAnalyticalQueryOption() {
        if (systemParameters.isGroupsTasksByActivityType()) {
            return activityType == null ? false : activityType.isShowAnaliticalQueryOptionInTask();
        } else {
            return systemParameters.isShowAnaliticalQueryOptionInTask();
        }
    }

    public boolean showDataOption() {
        if (systemParameters.isGroupsTasksByActivityType()) {
            return activityType != null && activityType.isShowHeaderDataLocationAndTask();
        } else {
            return systemParameters.isShowHeaderDataLocationAndTask();
        }
    }

    /**
     * Returning true consumes the long press, so a normal click does not fire after it; the action
     * is built with the current activity type at press time.
     */
    public void showLongPressOptionsMenu(View root, Task task) {
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new ActionShowMapDataLocationTaskAndAnaliticalQueryOption(activity, task,
                        getActivityType(), false).execute();
                return true;
            }
        });
    }

    /**
     * Either source of the flag also needs a geo coordinate on the task's location, so a task
     * without one never offers the map.
     */
    public boolean showMapOption(Task task) {
        // Sem tipo de atividade, vale a configuração geral do sistema
        if (systemParameters.isGroupsTasksByActivityType() && activityType != null) {
            return activityType.isShowMapOptionInTask()
                    ? locationHasGeoCoordinate(task)
                    : false;
        }
        return systemParameters.isShowMapOptionInTask() ? locationHasGeoCoordinate(task) : false;
    }

    /**
     * Returns the index of the first task whose token matches, after setting its unread flag, so
     * the caller can refresh that item; -1 means no match or no task list.
     */
    public int updateTaskChatMessageStatus(String taskToken, boolean hasMessageNotRead) {
        if (getTasks() != null) {
            for (int i = 0; i < getTasks().size(); i++) {
                if (getTasks().get(i).getTaskToken().equals(taskToken)) {
                    getTasks().get(i).setHasChatMessageNotRead(hasMessageNotRead);
                    return i;
                }
            }
        }

        return -1;
    }
}
