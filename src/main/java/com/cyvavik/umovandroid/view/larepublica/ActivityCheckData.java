/*
 * Shows the data recorded for the current activity of a task and offers finalize, delete, per-item
 * delete and a share-data menu entry. When finalizing with confirmClosure 3, it shows the unfilled
 * items instead. onCreateBusiness reads the task, activity task and historical from intent extras,
 * using TaskExecutionManager's current values for any that are missing. refreshData then has the
 * DataCheckingService fill static view and button lists, which the chosen layout reads, so loading
 * must happen before the layout is built. The historical's block-edit flag hides the delete button
 * and is passed to the back and cancel-item actions, and audio recorders taken from the service
 * are stopped in onStop.
 */
package com.cyvavik.umovandroid.view.larepublica;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityCheckDataBack;
import com.cyvavik.umovandroid.action.ActionCancelActivityTask;
import com.cyvavik.umovandroid.action.ActionCancelItem;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask1PrePhotos;
import com.cyvavik.umovandroid.action.ActionValidadeActivityShareData;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.CheckDataButton;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.DataCheckingService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.larepublica.DataCheckingServiceCurrent;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCheckData extends TTActionBarActivity {
    public static final String ID_EXTRA_CURRENT_TASK = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_CURRENT_TASK";
    public static final String ID_EXTRA_CURRENT_ACTIVITY_TASK = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_CURRENT_ACTIVITY_TASK";
    public static final String ID_EXTRA_CURRENT_ACTIVITY_HISTORICAL = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_CURRENT_ACTIVITY_HISTORICAL";
    public static final String ID_EXTRA_CAN_FINALIZE_ACTIVITY = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_CAN_FINALIZE_ACTIVITY";
    public static final String ID_EXTRA_PREVIOUS_FLOW = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_PREVIOUS_FLOW";
    public static final String ID_EXTRA_BACK_TO_ACTIVITY_FIELDS = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_BACK_TO_ACTIVITY_FIELDS";
    public static final String ID_EXTRA_IS_BLOCKED_ACTIVITY = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_IS_BLOCKED_ACTIVITY";

    public static final String UMOV_PRINTER_PACKAGE = "me.zenromex.umovprinterandroid";
    public static final String UMOV_PRINTER_APK = "me.zenromex.umovprinterandroid.PRINTER";

    public static final String ID_EXTRA_BYPASS_VALIDATE_UNCOLLECTED = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_BYPASS_VALIDATE_UNCOLLECTED";
    public static final String ID_EXTRA_CONFIRM_CLOSURE = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_CONFIRM_CLOSURE";
    public static final String ID_EXTRA_DONT_EXECUTE_ACTIVITY_FINISHER_ON_FINALIZE_ACTIVITY_TASK = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_DONT_EXECUTE_ACTIVITY_FINISHER_ON_FINALIZE_ACTIVITY_TASK";

    public static final String ID_EXTRA_SHOW_CHECK_DATA_WITHOUT_BUTTON_SHARE_DATA = "com.cyvavik.umovandroid.view.ActivityCheckDataLR.ID_EXTRA_SHOW_CHECK_DATA_WITHOUT_BUTTON_SHARE_DATA";

    /**
     * Only matters together with confirmClosure == 3, which switches refreshData to listing
     * unfilled items.
     */
    boolean canFinalizeActivity;
    private Task currentTask;
    private ActivityTask currentActivityTask;
    private ActivityHistorical currentActivityHistorical;
    private DataCheckingService dataCheckingService;
    private ActivityCheckDataPreviousFlow previousFlow;


    private AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    private List<TTComponent> audioComponentsToBeStopped;
    private boolean byPassActivityValidationUncollected = false;
    /**
     * Read from the intent with default 0; refreshData only checks whether it equals 3.
     */
    private int confirmClosure;

    /**
     * These views are only looked up in createCheckDataViewWithItems, so they stay null when the
     * no-items layout is shown.
     */
    private LinearLayout finishButton;
    private LinearLayout deleteButton;
    private TextView finishButtonText;
    private TextView deleteButtonText;
    private LinearLayout containerButtonsFinishAndDelete;

    @Override
    public void onCreateBusiness(Bundle extras) {

        this.canFinalizeActivity = getIntent().getBooleanExtra(ID_EXTRA_CAN_FINALIZE_ACTIVITY, false);

        this.currentTask = (Task) getIntent().getSerializableExtra(ID_EXTRA_CURRENT_TASK);
        this.currentActivityTask = (ActivityTask) getIntent().getSerializableExtra(ID_EXTRA_CURRENT_ACTIVITY_TASK);
        this.currentActivityHistorical = (ActivityHistorical) getIntent().getSerializableExtra(ID_EXTRA_CURRENT_ACTIVITY_HISTORICAL);
        this.previousFlow = (ActivityCheckDataPreviousFlow) getIntent().getSerializableExtra(ID_EXTRA_PREVIOUS_FLOW);
        this.confirmClosure = getIntent().getIntExtra(ID_EXTRA_CONFIRM_CLOSURE, 0);

        // Runs before the fallbacks below, so createDataCheckingService sees only the values that
        // came as extras and not TaskExecutionManager's current ones.
        dataCheckingService = createDataCheckingService();

        // Extras take precedence, and each null extra falls back separately to the singleton's
        // current value.
        this.currentTask = (this.currentTask == null ? TaskExecutionManager.getInstance().getCurrentTask() : this.currentTask);
        this.currentActivityTask = (this.currentActivityTask == null ? TaskExecutionManager.getInstance().getCurrentActivityTask() : this.currentActivityTask);
        this.currentActivityHistorical = (this.currentActivityHistorical == null ? TaskExecutionManager.getInstance().getCurrentActivityHistorical() : this.currentActivityHistorical);

        refreshData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-applies the delete-button visibility on each resume, and does nothing while
        // deleteButton is still null.
        hideDeleteButtonWhenBlockActivityTask();
    }

    private DataCheckingService createDataCheckingService(){

        // The editability flag is derived only when all three objects are present; it is the
        // inverse of the historical's block-edit flag, and otherwise the one-argument constructor
        // is used.
        boolean hasParameters = (currentActivityHistorical != null && currentActivityTask != null && currentTask != null);
        if(hasParameters){
            boolean editEnabledData = !currentActivityHistorical.isBlockActivityTaskExecutionEdit();
            return new DataCheckingServiceCurrent(this.getActivity(), editEnabledData);
        }

        return new DataCheckingServiceCurrent(this.getActivity());
    }

    /**
     * A non-null historical decides alone; only without one is ID_EXTRA_IS_BLOCKED_ACTIVITY read,
     * defaulting to false.
     */
    public boolean isBlockedActivityTask(){

        boolean isBlocked = false;
        if(this.currentActivityHistorical != null){
            isBlocked = this.currentActivityHistorical.isBlockActivityTaskExecutionEdit();
        }

        if (this.currentActivityHistorical != null) {
            return isBlocked;
        }

        return getIntent().getBooleanExtra(ID_EXTRA_IS_BLOCKED_ACTIVITY, false);
    }

    @Override
    public void setBackAction(LinkedAction backAction){
        super.setBackAction(backAction);
    }

    private void refreshData() {

        // For example, canFinalizeActivity true with confirmClosure 3 loads unfilled items, while
        // the default confirmClosure 0 loads the collected data.
        if (canFinalizeActivity && confirmClosure == 3) {
            dataCheckingService.loadUnfilledItemsDetails(currentTask, currentActivityTask, currentActivityHistorical, TaskExecutionManager.getInstance());
        } else {
            dataCheckingService.loadCollectedDataDetails(currentTask, currentActivityTask, currentActivityHistorical, TaskExecutionManager.getInstance());
        }

        // getViews is static, so it reflects the load just made; an empty list selects the layout
        // without finish or delete buttons.
        if (DataCheckingService.getViews().size() == 0) {
            createCheckDataViewWithoutItems();
        }else {
            createCheckDataViewWithItems();
        }

        // Must follow the layout step, because deleteButton is only assigned by
        // createCheckDataViewWithItems.
        hideDeleteButtonWhenBlockActivityTask();
        configureBackButton();
    }

    /**
     * Besides the back action, this also creates the audio service that onStop uses, so onStop
     * depends on refreshData having run.
     */
    private void configureBackButton() {
        byPassActivityValidationUncollected = getIntent().getBooleanExtra(ID_EXTRA_BYPASS_VALIDATE_UNCOLLECTED, false);
        audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(this);
        if (audioComponentsToBeStopped == null) {
            audioComponentsToBeStopped = new ArrayList<>();
        }

        // Once the manager's current activity task was finalized from the finisher section, the
        // back action is cleared; onKeyDown also holds back the back key in that state, but it
        // checks the field rather than the manager.
        if(TaskExecutionManager.getInstance().getCurrentActivityTask() != null && TaskExecutionManager.getInstance().getCurrentActivityTask().isFinalizedFromActivityFinisherSection()) {
            setBackAction(null);
            return;
        }

        // The title is the manager's current activity task description, or an empty string when
        // there is none.
        setBackAction(TaskExecutionManager.getInstance().getCurrentActivityTask()!=null?TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription():"", new ActionActivityCheckDataBack(this, previousFlow, isBlockedActivityTask()));
     }

    private void addData() {

        // This id belongs to the with-items layout, so addData only works after
        // createCheckDataViewWithItems has set that content view.
        ViewGroup containerView = (LinearLayout) findViewById(R.id.activity_check_data_lr_container);

        List<Object> views = DataCheckingService.getViews();

        // The list is replaced on each call, so onStop only stops the recorders from the latest
        // load.
        audioComponentsToBeStopped = new ArrayList<>();

        // audioRecorders and audioLayouts are parallel lists read by the same index, so
        // audioLayouts needs at least as many entries as audioRecorders.
        for (int i = 0; i < DataCheckingServiceCurrent.audioRecorders.size(); i++) {

            TTComponent audioRecorder = (TTAudioRecorder) DataCheckingServiceCurrent.audioRecorders.get(i);
            ViewGroup audioPlayerLayout = (LinearLayout) DataCheckingServiceCurrent.audioLayouts.get(i);
            audioComponentsToBeStopped.add(audioRecorder);
            audioPlayerLayout.addView(audioRecorder.createView(this, false));
        }

        // This is an unchecked cast through a raw List, so an element that is not a View fails
        // with ClassCastException inside the loop.
        for(View view : (List<View>) (List) views){
            containerView.addView(view);
        }
    }

    /**
     * The View parameter is ignored; the cancel runs for the current activity task with the flag
     * set to true.
     */
    public void delete(View view) {

        ActionCancelActivityTask action = new ActionCancelActivityTask(this, true);
        action.execute();
    }

    /**
     * Collected-data validation is always bypassed here, while the uncollected bypass comes from
     * the value configureBackButton read from the intent.
     */
    public void finalize(View view){

        ActionFinalizeActivityTask1PrePhotos action = new ActionFinalizeActivityTask1PrePhotos(this);
        // Defaults to false, so the finisher section runs unless the caller passed this extra.
        action.setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(getIntent().getBooleanExtra(ID_EXTRA_DONT_EXECUTE_ACTIVITY_FINISHER_ON_FINALIZE_ACTIVITY_TASK, false));
        action.setByPassActivityValidationCollected(true);
        action.setByPassActivityValidationUncollected(byPassActivityValidationUncollected);
        action.executeSafety();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_check_data_lr, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        // Only whether the key is present counts here; its boolean value is read later in
        // setVisibleButtonShareData.
        boolean showCheckDataWithoutButtonShareData = getIntent().getExtras().containsKey(ID_EXTRA_SHOW_CHECK_DATA_WITHOUT_BUTTON_SHARE_DATA);

        MenuItem itemShareData = menu.findItem(R.id.menu_activity_check_data_lr_share_data);
        itemShareData.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "datacheking.shareData")));
        itemShareData.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_share"));

        setVisibleButtonShareData(menu, showCheckDataWithoutButtonShareData);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Skips the superclass handling of the back key when the held activity task was finalized
        // from the finisher section.
        if(keyCode == KeyEvent.KEYCODE_BACK && currentActivityTask != null && currentActivityTask.isFinalizedFromActivityFinisherSection()){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The superclass runs for every item first, and the method returns true whether or not the
        // item is the share-data one.
        super.onOptionsItemSelected(item);

        if (id == R.id.menu_activity_check_data_lr_share_data) {

            ActionValidadeActivityShareData actionValidateActivityShareData = new ActionValidadeActivityShareData(this.getActivity());
            // Validation runs on the calling thread instead of in the background.
            actionValidateActivityShareData.executeOnCurrentThread();

            return true;
        }

        return true;
    }

    @Override
    public void onStop() {
        // Both fields are set in configureBackButton, which refreshData calls during
        // onCreateBusiness.
        audioPlayerAndRecorderService.stopAllCurrentAudioSectionFieldPlayers(audioComponentsToBeStopped);
        super.onStop();
    }

    /**
     * The buttons come from DataCheckingServiceCurrent's static lists filled during the load. With
     * no current activity task in the manager they and their separator lines are hidden, but
     * listeners are still attached.
     */
    private void configureItemButtons() {

        for (Object deleteButtonObject : DataCheckingServiceCurrent.deleteButtons) {
            final CheckDataButton deleteButton = (CheckDataButton) deleteButtonObject;
            if (TaskExecutionManager.getInstance().getCurrentActivityTask() == null) {

                deleteButton.setVisibility(View.GONE);
                deleteButton.getLine().setVisibility(View.GONE);

            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Item and section are read from the button when it is clicked, so each
                    // listener acts on the row its own button belongs to.
                    deleteItem(deleteButton.getItem(), deleteButton.getSection());
                }
            });
        }

        for (Object editButtonObject : DataCheckingServiceCurrent.editButtons) {
            final CheckDataButton editButton = (CheckDataButton) editButtonObject;
            if (TaskExecutionManager.getInstance().getCurrentActivityTask() == null) {
                editButton.setVisibility(View.GONE);
                editButton.getLine().setVisibility(View.GONE);

            }
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    editItem(editButton.getItem(), editButton.getSection());
                }
            });
        }
    }

    public void deleteItem(final Item item, final Section section) {
        // The block state is passed along so the cancel action can take it into account.
        new ActionCancelItem(isBlockedActivityTask(),this, item, section).execute();
    }

    public void editItem(final Item item, final Section section) {
    }

    private void createCheckDataViewWithoutItems() {
        setContentView(R.layout.activity_check_data_no_items_lr);
        TextView checkDataTextView = (TextView) findViewById(R.id.activity_check_data_no_items_lr_textView);
        checkDataTextView.setText(this.getResources().getString(R.string.checkDataNoItems));
    }

    private void createCheckDataViewWithItems() {
        setContentView(R.layout.activity_check_data_lr);

        containerButtonsFinishAndDelete = (LinearLayout) findViewById(R.id.activity_check_data_lr_container_buttons);

        deleteButton = (LinearLayout) findViewById(R.id.activity_check_data_lr_button_delete);
        finishButton = (LinearLayout) findViewById(R.id.activity_check_data_lr_button_finalize);

        deleteButtonText = (TextView) findViewById(R.id.activity_check_data_lr_button_delete_textView);
        finishButtonText = (TextView) findViewById(R.id.activity_check_data_lr_button_finalize_textView);

        configureItemButtons();
        configureActivityButtons();

        addData();
    }

    private void configureActivityButtons(){

        // Without a current activity task, the whole finish/delete container is hidden and the
        // labels are left unset.
        if(TaskExecutionManager.getInstance().getCurrentActivityTask() == null){

            containerButtonsFinishAndDelete.setVisibility(View.GONE);
            return;
        }

        // Only the finish button is forced visible; delete-button visibility is left to
        // hideDeleteButtonWhenBlockActivityTask, which refreshData calls after building the
        // layout.
        finishButton.setVisibility(View.VISIBLE);

        deleteButtonText.setText(LanguageService.getValue(this, "general.delete"));
        finishButtonText.setText(LanguageService.getValue(this, "general.finalizeActivity"));
    }

    private void hideDeleteButtonWhenBlockActivityTask(){

        if(deleteButton != null){

            // A null historical counts as not blocked, so the button is shown.
            if(currentActivityHistorical != null && currentActivityHistorical.isBlockActivityTaskExecutionEdit()){
                deleteButton.setVisibility(View.GONE);
            }
            else{
               deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setVisibleButtonShareData(Menu menu, boolean showCheckDataWithoutButtonShareData){

        ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        MenuItem itemShareData = menu.findItem(R.id.menu_activity_check_data_lr_share_data);

        if (activityTask == null) {
            itemShareData.setVisible(false);
            return;
        }

        // For example, with the extra present as true and an activity task that must show the
        // button, the item is hidden; with false it is shown. Without the extra,
        // isShareDataWithUMovApps decides.
        if (showCheckDataWithoutButtonShareData && activityTask.mustShowShareDataButton()) {

            itemShareData.setVisible(!getIntent().getExtras().getBoolean(ID_EXTRA_SHOW_CHECK_DATA_WITHOUT_BUTTON_SHARE_DATA));
        }
        else{

            itemShareData.setVisible(activityTask.isShareDataWithUMovApps());
        }
    }
}
