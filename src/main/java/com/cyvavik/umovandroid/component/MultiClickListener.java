/*
 * Routes a view click to one of five actions chosen by actionId, with first and second cast to
 * what that case needs. Case 0 forwards a checkbox click to TTMultipleList. Case 1 reports the
 * clicked list row to the adapter's listener. Case 2 opens channel settings for a group channel,
 * and case 3 toggles that channel's push notifications. Any other id sets a progress state to
 * loading and shows a camera action trigger.
 */
package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemAdapter;
import app.channel.GroupChannel;
import setup.ChatConstants;
import components.ProgressStateComponent;
import fragments.CameraActionTrigger;
import fragments.DismissableAction;
import fragments.PushSettingsController;
import holders.ListItemHolder;
import intents.IntentFactory;
import message.ListItem;
import state.ProgressState;
import widgets.InputState;

import com.sendbird.uikit.activities.ChannelSettingsActivity;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.ChatService;

public final class MultiClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object first;
    public final Object second;

    public MultiClickListener(int actionId, Object first, Object second) {
        this.actionId = actionId;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                TTMultipleList.onCheckBoxChecked((TTMultipleList) this.first, (CheckBox) this.second, view);
                return;
            case 1:
                ItemAdapter itemAdapter = (ItemAdapter) this.first;
                ListItemHolder listItemHolder = (ListItemHolder) this.second;
                // The position is read at click time, so a holder that is no longer bound reports
                // NO_POSITION and the click is ignored. A click is also ignored when the adapter
                // has no listener.
                int bindingAdapterPosition = listItemHolder.getBindingAdapterPosition();
                if (bindingAdapterPosition != RecyclerView.NO_POSITION && itemAdapter.listener != null) {
                    ListItem item = itemAdapter.getItem(bindingAdapterPosition);
                    // A missing item still notifies the listener, with an empty string as the
                    // value.
                    itemAdapter.listener.onItemAction(view, bindingAdapterPosition, item != null ? item.value : "");
                    return;
                }
                return;
            case 2:
                DismissableAction dismissableAction = (DismissableAction) this.first;
                GroupChannel groupChannel = (GroupChannel) this.second;
                // A null channel makes the click do nothing.
                if (groupChannel != null) {
                    Context requireContext = dismissableAction.requireContext();
                    String channelUrl = groupChannel.url;
                    int i = ChannelSettingsActivity.a;
                    ChatService.SandBirdInitHandler sandBirdInitHandler = ChatConstants.initHandler;
                    // The settings activity receives the channel URL under KEY_CHANNEL_URL and the
                    // app's Sendbird theme under KEY_THEME_RES_ID.
                    Intent newIntent = IntentFactory.newIntent(requireContext, ChannelSettingsActivity.class, "KEY_CHANNEL_URL", channelUrl);
                    newIntent.putExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
                    dismissableAction.startActivity(newIntent);
                    return;
                }
                return;
            case 3:
                PushSettingsController pushSettingsController = (PushSettingsController) this.first;
                GroupChannel groupChannel2 = (GroupChannel) this.second;
                GroupChannel.PushTriggerOption pushTriggerOption = groupChannel2.pushTriggerOption;
                // The toggle knows only two states: OFF becomes ALL, and any other option becomes
                // OFF. For example, a channel set to ALL is switched to OFF, and a second click
                // turns it back to ALL.
                pushSettingsController.setNotificationMode(groupChannel2, pushTriggerOption == GroupChannel.PushTriggerOption.OFF ? GroupChannel.PushTriggerOption.ALL : GroupChannel.PushTriggerOption.OFF);
                return;
            default:
                CameraActionTrigger cameraActionTrigger = (CameraActionTrigger) this.first;
                ProgressState progressState = (ProgressStateComponent) this.second;
                // The state is moved to LOADING first, and only then is the trigger shown.
                progressState.setState(InputState.Mode.LOADING);
                cameraActionTrigger.show();
                return;
        }
    }
}
