/*
 * Shows an activity task's sections and their conference data, using values passed in the
 * launching intent. onCreateBusiness reads the extras, binds the layout views, sets up the
 * optional last-executions button and builds the adapter. It then shows a processing dialog and
 * loads the section data on a worker thread. The result is posted back to the UI thread, handed to
 * the adapter, and the dialog is closed. The finalize/cancel bar, the share, chat and executions
 * menu items depend on the intent flags, the feature toggle and the task held by
 * TaskExecutionManager; the toggle decides whether executions are offered as a button or as a menu
 * item.
 */
package com.cyvavik.umovandroid.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionBackToActivities;
import com.cyvavik.umovandroid.action.ActionCancelActivityTaskFromSectionsAndConference;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask1PrePhotos;
import com.cyvavik.umovandroid.action.ActionManageSharingConferenceData;
import com.cyvavik.umovandroid.action.ActionShowExecutionsOnDashboard;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.SectionsAndConferenceAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionsAndConferenceService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitySectionsAndConference extends TTActionBarActivity {

    /**
     * Keys the caller must use when filling the intent. loadDataFromIntent reads the boolean
     * extras with a default of false and the id extras with a default of 0; a missing string or
     * section list comes back as null.
     */
    public static final String EXTRA_ACTIVITY_TASK_DESCRIPTION = "ActivitySectionsAndConference.EXTRA_ACTIVITY_TASK_DESCRIPTION";
    public static final String EXTRA_IS_CONSULTATION_ACTIVITY_TASK = "ActivitySectionsAndConference.EXTRA_IS_CONSULTATION_ACTIVITY_TASK";
    public static final String EXTRA_HAS_COLLECTED_DATA = "ActivitySectionsAndConference.EXTRA_HAS_COLLECTED_DATA";
    public static final String EXTRA_CURRENT_SECTIONS = "ActivitySectionsAndConference.EXTRA_CURRENT_SECTIONS";
    public static final String EXTRA_ACTIVITY_HISTORICAL_ID = "ActivitySectionsAndConference.EXTRA_ACTIVITY_HISTORICAL_ID";
    public static final String EXTRA_TASK_DESCRIPTION = "ActivitySectionsAndConference.EXTRA_TASK_DESCRIPTION";
    public static final String EXTRA_TASK_ID = "ActivitySectionsAndConference.EXTRA_TASK_ID";
    public static final String EXTRA_READ_ONLY_MODE = "ActivitySectionsAndConference.EXTRA_READ_ONLY_MODE";

    /**
     * Filled only by loadDataFromIntent. They must be set before the adapter is built and before
     * loading starts, since both read them.
     */
    private String activityTaskDescription;
    private boolean isConsultationActivityTask;
    private boolean hasCollectedData;
    private List<Section> currentSections;
    private long activityHistoricalId;
    private String taskDescription;
    private long taskId;
    private boolean readOnlyMode;
    /**
     * Read once in onCreateBusiness before manageLastExecutionsButton uses it, and read again on
     * every onPrepareOptionsMenu.
     */
    private FeatureToggle featureToggle;
    private LinearLayout finalizeAndCancelActivityContainer;
    private SectionsAndConferenceAdapter sectionsAndConferenceAdapter;
    private ScrollView sectionsAndConferenceScrollView;
    /**
     * Stays null until showProcessingDialog runs, which is why onDestroy checks it before
     * dismissing.
     */
    private ProcessingDialog processingDialog;
    private RelativeLayout sectionsAndConferenceRelativeLayout;

    /**
     * Takes a View so it can serve as a click handler; the view is ignored and the cancel action
     * runs with this screen as context.
     */
    public void cancelActivityTask(View view) {
        new ActionCancelActivityTaskFromSectionsAndConference(this).execute();
    }

    public void finalizeActivityTask(View view) {
        new ActionFinalizeActivityTask1PrePhotos(this).execute();
    }

    private void dismissDialog() {
        processingDialog.dismiss();
    }

    /**
     * Runs on the UI thread. The dialog is dismissed only after the adapter has added the rows, so
     * it stays visible until the data is on screen.
     */
    private void addSectionsAndConferenceList(ArrayList<SectionConference> sections) {
        sectionsAndConferenceAdapter.addSectionsAndConference(sections);
        dismissDialog();
    }

    private void loadSectionsConference() {
        // Runs on the worker thread, so the service call stays off the UI thread. The adapter is
        // reached only through runOnUiThread, because views may be changed only on the main
        // thread.
        ArrayList<SectionConference> sections = new SectionsAndConferenceService(this, activityHistoricalId, currentSections, readOnlyMode).getSectionsConference();
        runOnUiThread(() -> addSectionsAndConferenceList(sections));
    }

    private void loadAndAddSectionAndConference() {
        // The dialog is shown on the UI thread before the thread starts;
        // addSectionsAndConferenceList closes it when the data arrives.
        showProcessingDialog();
        new Thread(() -> loadSectionsConference()).start();
    }

    private void loadDataFromIntent() {
        activityTaskDescription = this.getIntent().getStringExtra(EXTRA_ACTIVITY_TASK_DESCRIPTION);
        isConsultationActivityTask = this.getIntent().getBooleanExtra(EXTRA_IS_CONSULTATION_ACTIVITY_TASK, false);
        hasCollectedData = this.getIntent().getBooleanExtra(EXTRA_HAS_COLLECTED_DATA, false);
        // Unchecked cast of the serialized extra; this is null when the extra is absent, and that
        // null goes to the service as it is.
        currentSections = (List<Section>) this.getIntent().getSerializableExtra(EXTRA_CURRENT_SECTIONS);
        activityHistoricalId = this.getIntent().getLongExtra(EXTRA_ACTIVITY_HISTORICAL_ID, 0);
        taskDescription = this.getIntent().getStringExtra(EXTRA_TASK_DESCRIPTION);
        taskId = this.getIntent().getLongExtra(EXTRA_TASK_ID, 0);
        readOnlyMode = this.getIntent().getBooleanExtra(EXTRA_READ_ONLY_MODE, false);
    }

    /**
     * Configures the button only when a current task exists, that task asks for executions on the
     * dashboard, and the alternative-UI toggle is on; otherwise the button keeps its layout
     * visibility.
     */
    private void manageLastExecutionsButton() {
        ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        if (currentActivityTask != null && currentActivityTask.isShowExecutionsOnDashboard() && featureToggle.isEnableLastExecutionsAlternativeUi()) {
            Button btnLastExecutions = findViewById(R.id.lastExecutions);
            btnLastExecutions.setText(LanguageService.getValue(this, "general.lastExecutions"));
            Drawable incon = null;
            // Icon groups 1, 2 and 3 each pick an icon and a text color. Any other value leaves
            // the icon null, so no left drawable is set and the text color is not changed.
            switch (getCustomThemeService().getCustomTheme().getButtonsIconsGroup()) {
                case 1:
                    incon = getDrawable(R.drawable.icon_download_historical_white);
                    btnLastExecutions.setTextColor(getColor(R.color.neutral_color_high_pure));
                    break;
                case 2:
                    incon = getDrawable(R.drawable.icon_download_historical_black);
                    btnLastExecutions.setTextColor(getColor(R.color.neutral_color_low_pure));
                    break;
                case 3:
                    incon = getDrawable(R.drawable.icon_download_historical_gray);
                    btnLastExecutions.setTextColor(getColor(R.color.neutral_color_low_medium));
                    break;
            }
            btnLastExecutions.setCompoundDrawablesWithIntrinsicBounds(incon, null, null, null);
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.RECTANGLE);
            shapeDrawable.setColor(getCustomThemeService().getCustomTheme().getComponentsPrimaryColor());
            // Converts 8 dp to pixels; on a screen with density 2.0 the radius is 16 px.
            shapeDrawable.setCornerRadius(getResources().getDisplayMetrics().density * 8); // border radius in dp
            btnLastExecutions.setBackground(shapeDrawable);
            btnLastExecutions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionShowExecutionsOnDashboard(ActivitySectionsAndConference.this).execute();
                }
            });
            btnLastExecutions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setBackAction(LinkedAction backAction) {
        super.setBackAction(backAction);
    }

    private void removeMarginBottomFromScrollView() {
        // The cast requires the scroll view's parent to be a RelativeLayout. All margins are
        // zeroed on the existing params object, and this runs only when the finalize/cancel bar is
        // hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sectionsAndConferenceScrollView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
    }

    private void setCancelAndFinalizeActivityTaskDescriptions() {
        TextView cancelActivityTaskDescription = findViewById(R.id.cancelActivityTaskDescription);
        cancelActivityTaskDescription.setText(LanguageService.getValue(this, "general.delete"));
        TextView finalizeActivityTaskDescription = findViewById(R.id.finalizeActivityTaskDescription);
        finalizeActivityTaskDescription.setText(LanguageService.getValue(this, "general.finalizeActivity"));
    }

    private void showOrHideFinalizeAndCancelActivityContainer() {
        // Any single condition hides the bar. For example, collected data in read-only mode is
        // still hidden; the bar shows only for a non-consultation task that has collected data and
        // is not read-only.
        if (isConsultationActivityTask || !hasCollectedData || readOnlyMode) {
            finalizeAndCancelActivityContainer.setVisibility(View.GONE);
            removeMarginBottomFromScrollView();
        } else {
            finalizeAndCancelActivityContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        // The layout must be set first because every findViewById below depends on it. The feature
        // toggle must be loaded before manageLastExecutionsButton, and the intent data before the
        // adapter is constructed.
        setContentView(R.layout.activity_sections_and_conference);

        featureToggle = new FeatureToggleService(this).getFeatureToggle();
        loadDataFromIntent();
        LinearLayout sectionsAndConferenceContainer = findViewById(R.id.sectionsAndConferenceContainer);
        sectionsAndConferenceRelativeLayout = findViewById(R.id.sectionsAndConferenceRelativeLayout);
        sectionsAndConferenceScrollView = findViewById(R.id.sectionsAndConferenceScrollView);
        finalizeAndCancelActivityContainer = findViewById(R.id.finalizeAndCancelActivityContainer);
        manageLastExecutionsButton();

        sectionsAndConferenceAdapter = new SectionsAndConferenceAdapter(getActivity(), sectionsAndConferenceContainer, activityTaskDescription, taskDescription, taskId, readOnlyMode);
        // Read-only mode uses a plain back action; otherwise back returns to the activities
        // screen.
        setActionBarBackButton(
                activityTaskDescription,
                readOnlyMode ? new ActionBack(this) : new ActionBackToActivities(this)
        );
        setCancelAndFinalizeActivityTaskDescriptions();
        showOrHideFinalizeAndCancelActivityContainer();
        loadAndAddSectionAndConference();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_sections_and_conference, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the superclass handle the item first, then dispatches on its id; true is returned
        // for every item.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.chat) {
            super.openChat();
        } else if (id == R.id.share_data) {
            // Registers the bar with the adapter as a view to hide in the shared image, then runs
            // the sharing action on the current thread rather than in the background.
            sectionsAndConferenceAdapter.getViewsToBeGoneOnShareAsImage().add(finalizeAndCancelActivityContainer);
            new ActionManageSharingConferenceData(this, sectionsAndConferenceAdapter).executeOnCurrentThread();
        } else if (id == R.id.showExecutionsOnDashboard) {
            new ActionShowExecutionsOnDashboard(this).execute();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem shareData = menu.findItem(R.id.share_data);
        ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        // Title and icon follow the custom theme. The item is visible only when the current task
        // asks for the share button.
        shareData.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "datacheking.shareData")));
        shareData.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_share"));
        boolean mustShowShareDataMenuItem = (currentActivityTask != null && currentActivityTask.mustShowShareDataButton());
        shareData.setVisible(mustShowShareDataMenuItem);

        MenuItem showExecutionsOnDashboard = menu.findItem(R.id.showExecutionsOnDashboard);
        // This is the complement of manageLastExecutionsButton: the menu item appears only when
        // the alternative-UI toggle is off.
        if (currentActivityTask != null && currentActivityTask.isShowExecutionsOnDashboard() && !featureToggle.isEnableLastExecutionsAlternativeUi()) {
            showExecutionsOnDashboard.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_download_historical"));
            showExecutionsOnDashboard.setVisible(true);
        } else {
            showExecutionsOnDashboard.setVisible(false);
        }
        MenuItem chat = menu.findItem(R.id.chat);
        // The superclass decides whether chat is a menu item, and also supplies its icon style.
        if (super.mustShowChatButtonAsMenuItem()) {
            chat.setVisible(true);
            chat.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup(super.getChatIconStyle()));
        } else {
            chat.setVisible(false);
        }
        return true;
    }

    private void showProcessingDialog() {
        // A new dialog is created on each call, replacing the field.
        processingDialog = new ProcessingDialog(this);
        processingDialog.setMode(ProcessingDialog.MODE_LOADING_SECTION_AND_CONFERENCE_DATA);
        processingDialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog only if loading ever started, so the dialog is closed even if the
        // screen goes away mid-load.
        if (processingDialog != null) {
            dismissDialog();
        }
        super.onDestroy();
    }

}
