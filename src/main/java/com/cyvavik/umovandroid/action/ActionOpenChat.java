/*
 * Opens the chat for one task. It loads the task and its chat data through ChatService. On success
 * it sets a ChatActivity intent carrying the channel URL from the result data, and on failure it
 * sets only the service's message. When the historical-initial-message toggle is on and the
 * Sendbird chat is connected, it first loads the initial message into the task's group channel.
 * The task list's chat status refresh is posted to the main looper.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ChatService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ChatActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

public class ActionOpenChat extends LinkedAction {

    private final long taskId;

    public ActionOpenChat(Activity activity, long taskId) {
        super(activity, true);
        this.taskId = taskId;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {

        FeatureToggleService featureToggleService = new FeatureToggleService(getActivity());
        FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

        TaskService taskService = new TaskService(getActivity());
        Task task = taskService.retrieveById(taskId);

        ChatService chatService = new ChatService(getActivity(), task);

        // Everything else hinges on this result: its data is the channel URL and its message is
        // shown on failure.
        GeneralStatusMessageAndData result = chatService.loadChatData();

        if (result.isOk()) {

            // The initial message is loaded only when both the toggle and the live connection
            // hold, so a disconnected chat still opens without it.
            if (featureToggle.isMustLoadCurrentSectionHistoricalAsChatInitialMessage()) {
                if (chatService.sendbirdChatConnected()) {
                    chatService.loadInitialMessage(task.getChatGroupChannel());
                }
            }

            updateTaskScreen(task);

            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(ChatActivity.CHANNEL_URL, result.getData());
            getResult().setIntent(intent);
        } else {
            getResult().setMessage(result.getMessage());
        }

    }

    /**
     * Does nothing unless the hosting activity is ActivityTasks. The post puts the list update on
     * the main thread whichever thread calls it.
     */
    private void updateTaskScreen(Task task) {

        Activity activity = getActivity();

        if (!(activity instanceof ActivityTasks)) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new ChatStatusUpdater((ActivityTasks) activity, task));
    }
}
