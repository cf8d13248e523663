/*
 * Marks an unread message as read and stores at most one read confirmation per message id, with
 * the current time and sync counter. It then opens the messages screen with the message as an
 * extra. Nothing is backed up or undone.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ConfirmReadMessage;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.service.ConfirmReadMessageService;
import com.cyvavik.umovandroid.service.MessageService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.view.ActivityMessages;

import java.util.Date;

/**
 * Opens a message from the message list. The first time a message is opened it is marked as read,
 * and a read confirmation is stored for the next sync to send.
 */
public class ActionSelectMessage extends LinkedAction {

	private final Message message;

	public ActionSelectMessage(Activity activity, Message message) {
		super(activity, true);
		this.message = message;
	}

	@Override
	public void doAction() {
		if (!message.isAlreadyRead()) {
			new MessageService(getActivity()).updateMessageAlreadyMessage(message);

			ConfirmReadMessageService confirmReadMessageService = new ConfirmReadMessageService(getActivity());
			// The existence check keeps a second confirmation from being stored for the same
			// message id.
			if (!confirmReadMessageService.existsConfirmationReadMessageByMessageId(message.getId())) {
				ConfirmReadMessage confirmReadMessage = new ConfirmReadMessage();
				confirmReadMessage.setMessageId(message.getId());
				confirmReadMessage.setDateAndTimeRead(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
				// Tags the confirmation with the sync counter current at read time.
				confirmReadMessage.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
				confirmReadMessageService.create(confirmReadMessage);
			}
		}

		Intent intent = new Intent(getActivity(), ActivityMessages.class);
		// The key is a literal, so the reading screen must use the same string.
		intent.putExtra("MESSAGE_SENT", message);
		getResult().setIntent(intent);
	}

	/**
	 * The read mark and the stored confirmation stay in place after an undo.
	 */
	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
