/*
 * Cancels one item of the current section, either deleting its saved data or only clearing
 * execution state, then picks the next screen from the hosting activity type. doAction refuses
 * when the activity task is blocked or a predecessor section is completed. Otherwise it resolves
 * askConfirmation and deleteData from mode through checkMode and either sets a confirmation
 * message or cancels at once. A confirmed message continues in onMessageDismissed.
 * cancelItemAndExecuteFlow runs cancelItem, the optional adapter runnable and
 * executeSuccessfulFlowAfterCancel in that order, and subclasses reuse the first and last of these
 * after setItem and setDeleteData.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;
import com.cyvavik.umovandroid.view.ActivityTaskNew;
import com.cyvavik.umovandroid.view.larepublica.ActivityCheckData;
import com.cyvavik.umovandroid.view.lib.BackFromFieldsScreenBehavior;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.List;

public class ActionCancelItem extends LinkedAction implements ActionMessage.ActionMessageCallback {

    /**
     * Read only by checkMode. Modes 0 to 3 map to fixed ask/delete pairs; mode 4 derives both from
     * the fields-screen behavior. Any other value leaves the flags unchanged: both false unless
     * set earlier, so the item is cancelled without deleting data.
     */
    public static final int MODE_DELETE_DATA = 0;
    public static final int MODE_DONT_DELETE_DATA = 1;
    public static final int MODE_ASK_AND_DELETE_DATA = 2;
    public static final int MODE_ASK_AND_DONT_DELETE_DATA = 3;
    public static final int MODE_ASK_AND_DELETE_IF_NEEDED = 4;

    /**
     * When true, the after-cancel flow shows the sections list whatever activity hosts the action.
     */
    public boolean mustBackToSectionsAndConference;
    /**
     * Only used when deleteData is true, for media file removal; it stays null unless
     * setMediaComponents is called.
     */
    private List<TTComponent> mediaComponents;
    /**
     * When true, doAction only shows the blocked message and nothing is cancelled.
     */
    private boolean isBlockedActivityTask = false;
    private Item item;
    /**
     * Optional. It runs after cancelItem, and any exception it throws is printed and swallowed so
     * the next-screen flow still runs.
     */
    private Runnable runnableToRemoveItemAndRefreshAdapter;

    public final FieldHistoricalService fieldHistoricalService;
    private final ItemGroupService itemGroupService;
    public final ItemService itemService;
    private final MediaHistoricalService mediaHistoricalService;
    private final int mode;
    private final Section section;
    private boolean deleteData;
    private boolean askConfirmation;
    private ItemsFragment itemsFragment;
    /**
     * Picks the confirmDelete text when true and confirmExitWithoutSave when false; only mode 4 on
     * the fields screen changes it.
     */
    private boolean deleteMessageType = true;
    /**
     * When not empty, it is placed above the confirmation text with a blank line between them.
     */
    private String additionalCustomMessage;
    private final SectionService sectionService;

    /**
     * A blocked activity task still uses MODE_ASK_AND_DELETE_DATA, but doAction stops at the
     * blocked message before the mode is read.
     */
    public ActionCancelItem( boolean isBlockedActivityTask, Activity activity, Item item, Section section ) {
        this( activity, item, MODE_ASK_AND_DELETE_DATA, section );
        this.isBlockedActivityTask = isBlockedActivityTask;
    }

    public ActionCancelItem( Activity activity, Item item, Section section ) {
        this( activity, item, MODE_ASK_AND_DELETE_DATA, section );
    }

    /**
     * Both constraints are registered before any field is set, and every service is created up
     * front so subclasses can use the public ones right away.
     */
    public ActionCancelItem( Activity activity, Item item, int mode, Section section ) {
        super( activity, true );
        addConstraint( new TaskAndActivityAvailabilityConstraint() );
        addConstraint( new DowntimeConstraint( getActivity() ) );
        this.item = item;
        this.mode = mode;
        this.section = section;
        this.sectionService = new SectionService( getActivity() );
        FeatureToggleService featureToggleService = new FeatureToggleService( getActivity() );
        featureToggleService.getFeatureToggle();
        this.itemGroupService = new ItemGroupService( getActivity() );
        this.itemService = new ItemService( getActivity() );
        this.mediaHistoricalService = new MediaHistoricalService( getActivity() );
        this.fieldHistoricalService = new FieldHistoricalService( getActivity() );
    }

    /**
     * Only a fields screen showing a non-consultation section defers to FieldsPagesManager. The
     * section is only inspected for ActivityFields, because && stops early. Any other case deletes
     * and asks, and deleteMessageType keeps its default of true.
     */
    private void autoDetectIfNeedToAskConfirmationAndDeleteData() {
        if ( getActivity() instanceof ActivityFields  &&
             !this.isConsultationSection() ) {

            // Saber se deve deletar os dados anteriormente salvos
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            FieldsPagesManager fieldsPagesManager = FieldsPagesManager.getInstance();
            BackFromFieldsScreenBehavior backFromFieldsScreenBehavior = fieldsPagesManager.checkBehaviorOnBackFromFieldsScreen( taskExecutionManager );
            this.deleteData = backFromFieldsScreenBehavior.isMustDeleteData();

            // Determinar se deve mostrar uma mensagem de confirmação
            this.askConfirmation = backFromFieldsScreenBehavior.isMustAskConfirmation();
            this.deleteMessageType = backFromFieldsScreenBehavior.isDeleteMessageType();
            this.additionalCustomMessage = backFromFieldsScreenBehavior.getAdditionalCustomMessage();
        } else {
            this.deleteData = true;
            this.askConfirmation = true;
        }
    }

    /**
     * The order matters: data is cancelled first, then the adapter runnable runs, then the next
     * action is chosen.
     */
    private void cancelItemAndExecuteFlow() {

        // Remover dados e cancelar item
        this.cancelItem();

        // Método para atualizar items do adapter
        this.executeRunnableToRemoveItemAndRefreshAdapter();

        // Fluxo após excluir itens
        this.executeSuccessfulFlowAfterCancel();
    }

    /**
     * Example: MODE_ASK_AND_DONT_DELETE_DATA (3) sets askConfirmation true and deleteData false,
     * so the user is asked but saved data is kept.
     */
    private void checkMode() {
        switch ( (this.mode) ) {
            case ActionCancelItem.MODE_DELETE_DATA: {
                this.askConfirmation = false;
                this.deleteData = true;
                break;
            }
            case ActionCancelItem.MODE_DONT_DELETE_DATA: {
                this.askConfirmation = false;
                this.deleteData = false;
                break;
            }
            case ActionCancelItem.MODE_ASK_AND_DELETE_DATA: {
                this.askConfirmation = true;
                this.deleteData = true;
                break;
            }
            case ActionCancelItem.MODE_ASK_AND_DONT_DELETE_DATA: {
                this.askConfirmation = true;
                this.deleteData = false;
                break;
            }
            case ActionCancelItem.MODE_ASK_AND_DELETE_IF_NEEDED: {
                this.autoDetectIfNeedToAskConfirmationAndDeleteData();
                break;
            }
        }
    }

    private void executeActionShowSections() {
        ActionShowSections actionShowSections = new ActionShowSections( getActivity() );
        actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
        getResult().setNextAction( actionShowSections );
    }

    private void executeCancelItemMaterialDesignInterfaceFlowFromActivityFieldsMD() {
        ActionQuitFieldsScreen actionQuitFieldsScreen = new ActionQuitFieldsScreen( getActivity(), ActionQuitFieldsScreen.Direction.DIRECTION_BACKWARD, true );
        getResult().setNextAction( actionQuitFieldsScreen );
    }

    private void executeRunnableToRemoveItemAndRefreshAdapter() {
        if (runnableToRemoveItemAndRefreshAdapter != null) {
            try {
                this.runnableToRemoveItemAndRefreshAdapter.run();
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * Example: additionalCustomMessage "A" and message "B" give "A\n\nB"; a null or empty custom
     * message gives just "B".
     */
    private String getFullMessage( String message ) {
        StringBuilder builder = new StringBuilder();
        if ( TextUtils.isEmpty( this.additionalCustomMessage ) ) {
            builder.append( message );
        } else {
            builder.append( this.additionalCustomMessage )
                    .append( "\n\n" )
                    .append( message );
        }
        return builder.toString();
    }

    private boolean isConsultationSection() {
        return this.section.isConsultationSection();
    }

    /**
     * Refreshes the check-data screen by finishing it and setting its own launching intent on the
     * result.
     */
    private void refreshActivityCheckData() {
        getResult().setFinishActivity( true );
        getResult().setIntent( getActivity().getIntent() );
    }

    /**
     * Drops pending section field values for this item's id and, on the items screen, its cached
     * value expression; the item must not be null here.
     */
    private void removeSectionFieldValuesOnItemsList() {
        TaskExecutionManager.getInstance().removeSectionFieldValuesNotAppliedYetOnItemsList( this.item.getId() );
        if ( this.getActivity() instanceof ActivityItems )
            ( (ActivityItems) this.getActivity() ).removeValueExpressionFromCache( this.item.getId() );
    }

    /**
     * Current page components are invalidated first in both branches. Deleting cancels the item,
     * removes media and clears field records. Keeping data only clears execution state and
     * rechecks whether the current item group is complete.
     */
    public void cancelItem() {
        TaskExecutionManager.getInstance().invalidateComponents(TaskExecutionManager.getInstance().getCurrentPage());
        Task task = TaskExecutionManager.getInstance().getCurrentTask();
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        ItemGroup itemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();

        if (this.deleteData) {

            //cancela o item
            this.itemService.cancelItem( this.item, TaskExecutionManager.getInstance(), this.section );

            // Se tiver midias deleta as medias
            this.mediaHistoricalService.deleteMediaFileWithoutFieldHistorical(mediaComponents, TaskExecutionManager.getInstance());

            // Remover todos os fields do item
            this.fieldHistoricalService.clearExecutionAfterRemoveFieldHistorical( this.getActivity(), this.item, this.section, TaskExecutionManager.getInstance() );

        } else {

            // Limpa algumas sessões de dados após remover o FieldHistorical
            this.fieldHistoricalService.clearExecutionAfterRemoveFieldHistorical( this.getActivity(), this.item, this.section, TaskExecutionManager.getInstance() );
            this.itemGroupService.verifyItemGroupIsCompleted( task, activityHistorical, this.section, itemGroup, TaskExecutionManager.getInstance() );
        }
    }

    @Override
    public void doAction() {

        // The checks run in order: blocked task, then completed predecessor section, then the
        // mode.
        if ( this.isBlockedActivityTask ) {
            getResult().setMessage(
                    new ActionMessage(
                            null,
                            getActivity().getResources().getString( R.string.messageActivityTaskBlocked )
                    )
            );
        } else if( this.sectionService.hasCompletedPredecessorSection(this.section) ){
            // A completed predecessor section stops the cancel, and the service's message is shown
            // instead.
            getResult().setMessage(this.sectionService.getMessageForCompletedDependentSection(this.section));
        }  else {

            // Verificar o mode usado no construtor
            this.checkMode();

            // When the activity task does not show a cancel message on exit, the item is cancelled
            // at once even if askConfirmation is true.
            if (TaskExecutionManager.getInstance().getCurrentActivityTask().isShowCancelMessageOnExit() ) {
                if (this.askConfirmation ) {
                    // Both messages use this action as callback, so the cancel goes on only
                    // through onMessageDismissed.
                    if ( this.deleteMessageType ) {
                        getResult().setMessage(
                                new ActionMessage(
                                        null,
                                        this.getFullMessage( getActivity().getResources().getString(R.string.confirmDelete ) ),
                                        ActionMessageType.CONFIRMATION,
                                        this
                                )
                        );
                    } else {
                        getResult().setMessage(
                                new ActionMessage(
                                        null,
                                        this.getFullMessage( getActivity().getResources().getString( R.string.confirmExitWithoutSave ) ),
                                        ActionMessageType.CONFIRMATION,
                                        this
                                )
                        );
                    }
                } else {

                    // Faz o fluxo de exclusão e em seguida executa o fluxo após remover os itens
                    this.cancelItemAndExecuteFlow();
                }
            }
            else {

                // Faz o fluxo de exclusão e em seguida executa o fluxo após remover os itens
                this.cancelItemAndExecuteFlow();
            }
        }
    }

    /**
     * Pending field values are removed first; then the first matching branch picks the next
     * action. mustBackToSectionsAndConference beats the activity type, and an unmatched activity
     * sets no next action.
     */
    public void executeSuccessfulFlowAfterCancel() {
        this.removeSectionFieldValuesOnItemsList();
        if ( this.mustBackToSectionsAndConference ) {
            this.executeActionShowSections();
        } else if ( this.getActivity() instanceof ActivityFields ||
                    this.getActivity() instanceof ActivityLocationAudioRecorderOrBackgroundSyncDisclosure) {
            this.executeCancelItemMaterialDesignInterfaceFlowFromActivityFieldsMD();
        } else if ( this.getActivity() instanceof ActivityItems ) {
            // With the item list in use, the next action gets itemsFragment, which is null unless
            // setItemsFragment was called.
            if ( TaskExecutionManager.getInstance().isUsingItemList() ) {
                getResult().setNextAction( new ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD( getActivity(), this.itemsFragment ) );
            } else {
                ActionQuitFieldsScreen actionQuitFieldsScreen = new ActionQuitFieldsScreen( getActivity(), ActionQuitFieldsScreen.Direction.DIRECTION_BACKWARD, false );
                getResult().setNextAction( actionQuitFieldsScreen );
            }
        } else if ( this.getActivity() instanceof ActivityTaskNew) {
            ActionQuitFieldsScreen actionQuitFieldsScreen = new ActionQuitFieldsScreen( getActivity(), ActionQuitFieldsScreen.Direction.DIRECTION_BACKWARD, false );
            getResult().setNextAction( actionQuitFieldsScreen );
        } else if ( this.getActivity() instanceof ActivityCheckData ) {
            // The check-data screen is restarted instead of being sent to another action.
            this.refreshActivityCheckData();
        } else if ( this.getActivity() instanceof ActivitySectionsAndConference ) {
            this.executeActionShowSections();
        }
    }

    /**
     * @see #mode
     */
    public int getMode() {
        return mode;
    }

    @Override
    public void onMessageDismissed(boolean ok) {
        // A dismissal without ok leaves the item untouched.
        if (ok) {

            // Faz o fluxo de exclusão e em seguida executa o fluxo após remover os itens
            this.cancelItemAndExecuteFlow();
        }
    }

    /**
     * Left empty: no state is captured, so undoAction has nothing to restore either.
     */
    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {
    }

    /**
     * checkMode overwrites this value when the inherited doAction runs; it only lasts in
     * subclasses that bypass checkMode.
     */
    public void setDeleteData(boolean deleteData) {
        this.deleteData = deleteData;
    }

    /**
     * Lets one action instance cancel several items in turn, as the item-group subclass does.
     */
    public void setItem(Item item) {
        this.item = item;
    }

    public void setItemsFragment(ItemsFragment itemsFragment) {
        this.itemsFragment = itemsFragment;
    }

    public void setMediaComponents(List<TTComponent> mediaComponents) {
        this.mediaComponents = mediaComponents;
    }

    public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
        this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
    }

    public void setRunnableToRemoveItemAndRefreshAdapter(Runnable runnableToRemoveItemAndRefreshAdapter) {
        this.runnableToRemoveItemAndRefreshAdapter = runnableToRemoveItemAndRefreshAdapter;
    }
}
