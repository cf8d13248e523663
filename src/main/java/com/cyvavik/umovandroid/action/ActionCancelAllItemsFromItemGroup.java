/*
 * Asks once for confirmation, then cancels every item that has recorded fields for one item group
 * in the current section. It reuses ActionCancelItem's per-item cancelItem with data deletion
 * forced on. doAction only sets the confirmation message with this action as callback, and
 * onMessageDismissed with ok true performs the deletion.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.util.List;

/**
 * Action que cancela (limpa todos os campos) dos itens de um combo.
 */
public class ActionCancelAllItemsFromItemGroup extends ActionCancelItem implements ActionMessage.ActionMessageCallback {

    private final ItemGroup itemGroup;

    public ActionCancelAllItemsFromItemGroup( Activity activity, ItemGroup itemGroup ) {
        // No item is given here; setItem is called with each found item before each cancelItem
        // call.
        super( activity, null, TaskExecutionManager.getInstance().getCurrentSection() );
        this.itemGroup = itemGroup;
    }

    private void deleteAllItemsFromItemGroup() {

        // Select dos itens e cancelar um por vez
        long activityHistoricalId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();
        long sectionId = TaskExecutionManager.getInstance().getCurrentSection().getId();
        long itemGroupId = itemGroup.getId();
        // Only items that have field records for this activity historical, section and group are
        // returned; ids whose item lookup gives null are skipped.
        List<Long> itemsIds = fieldHistoricalService.retrieveItemsIdsByActivityHistoricalSectionAndItemGroup( activityHistoricalId, sectionId, itemGroupId );
        if ( itemsIds != null && !itemsIds.isEmpty() ) {
            for (Long itemId : itemsIds) {
                Item item = this.itemService.retrieveById(itemId);
                if ( item  != null ) {
                    super.setItem( item );
                    super.cancelItem();
                }
            }
        }

        // Executar fluxo para remover o conteudo do adapter
        super.executeSuccessfulFlowAfterCancel();
    }

    @Override
    public void doAction() {
        // This override replaces the parent's doAction, so checkMode never runs: the mode is
        // ignored and deleteData must be forced true here.
        super.setDeleteData( true );
        getResult().setMessage( new ActionMessage( null, "Confirma a exclus\u00e3o de todos os itens do Combo " + itemGroup.getDescription(), ActionMessageType.CONFIRMATION, this) );
    }

    @Override
    public void onMessageDismissed( boolean ok ) {
        if ( ok ) {
            this.deleteAllItemsFromItemGroup();
        }
    }
}
