/*
 * Shows the conversation for one message and lets the user answer it when the message allows
 * replies. On create, the opened message is read from the intent and stored as a conversation
 * entry. Every entry sharing its origin id is then loaded into a list that backs the list view. A
 * reply is saved as a historical record, turned into a conversation entry, added to that same
 * list, and followed by a sync action. The reply controls hide once the list holds two or more
 * entries, and the options menu deletes the message after confirmation.
 */
package com.cyvavik.umovandroid.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionSyncResponseMessages;
import com.cyvavik.umovandroid.adapter.ConversationMessageListAdapter;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ConversationMessage;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.model.MessageHistorical;
import com.cyvavik.umovandroid.service.ConversationMessageService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.MessageHistoricalService;
import com.cyvavik.umovandroid.service.MessageService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.Date;
import java.util.List;

public class ActivityMessages
		extends TTActionBarActivity
		implements View.OnClickListener {

	/**
	 * Position of the delete item inside the inflated menu; onPrepareOptionsMenu looks it up by
	 * position, not by id.
	 */
	private static final int MENU_DELETE_MESSAGE = 0;

	private ListView listView;
	/**
	 * The message this screen was opened for; its origin id groups the conversation and its sender
	 * agent receives replies.
	 */
	private Message currentMessage;
	private MessageHistoricalService messageHistoricalService;
	/**
	 * Working list owned by this activity: loaded once in onCreateBusiness, extended by each
	 * reply, rebuilt into a new adapter on every refresh, and cleared in onDestroy.
	 */
	private List<ConversationMessage> conversationMessageList;
	private EditText editText;
	private ImageView imageViewSend;
	private TextView textViewSendDescription;
	private ConversationMessageService conversationMessageService;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_view_messages);

		// Find id
		listView = (ListView) ActivityMessages.this.findViewById(R.id.activity_view_messages_listview);

		// Get Message sent
		this.currentMessage = (Message) this.getIntent().getExtras().getSerializable("MESSAGE_SENT");

		messageHistoricalService = new MessageHistoricalService(this);

		conversationMessageService = new ConversationMessageService(this);

		// The opened message is the first entry of its conversation (stored once).
		conversationMessageService.convertMessageForConvestationMessage(currentMessage);

		// The query runs after the opened message is stored, so the result can include that
		// message as well as earlier entries with the same origin id.
		conversationMessageList = conversationMessageService.retrieveByMessageOriginId(currentMessage.getMessageOriginId()).getQueryResult();

		// Set action bar title
		this.setBackAction(LanguageService.getValue(this, "general.messages"), new ActionBack(this));

		// Create adapterView
		setAdapterOnListView();

		// Verify allow messages
		manageReplyMessage();
	}

	private void manageReplyMessage() {
		LinearLayout linearLayoutFooter = (LinearLayout) findViewById(R.id.component_relative_layout_footer);
		// When replies are not allowed the whole footer is hidden and editText and the send views
		// are never looked up, so they stay null.
		if (currentMessage.isNotCanReply()) {
			linearLayoutFooter.setVisibility(View.GONE);
		} else {

			editText = (EditText) this.findViewById(R.id.component_edittext_reply_message);

			textViewSendDescription = (TextView) this.findViewById(R.id.component_button_send_description);
			textViewSendDescription.setText(this.getResources().getString(R.string.send));
			textViewSendDescription.setOnClickListener(this);

			imageViewSend = (ImageView) this.findViewById(R.id.component_button_send_icon);
			imageViewSend.setImageResource(R.drawable.icon_check_mask);
			imageViewSend.setOnClickListener(this);
			// Tints the send icon with the theme's primary component color so it matches the
			// custom theme.
			imageViewSend.setColorFilter(getCustomThemeService().getComponentsPrimaryColorInARGB(), PorterDuff.Mode.SRC_ATOP);
		}

	}

	private void createNewMessage(String text) {

		DateFormatter dateFormatter = new DateFormatter();
		MessageHistorical messageHistorical = new MessageHistorical();
		messageHistorical.setMessage(text);
		// Reusing the origin id puts the reply in the same conversation that onCreateBusiness
		// loaded.
		messageHistorical.setMessageOriginId(currentMessage.getMessageOriginId());
		// The reply is addressed to the agent who sent the opened message.
		messageHistorical.setAgentId(currentMessage.getSenderAgentId());
		messageHistorical.setDateAndTimeSend(dateFormatter.convertDateAndTimeToStringInternalFormat(new Date()));

		// Stamps the record with the current sync counter held by the shared singleton.
		messageHistorical.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
		messageHistoricalService.create(messageHistorical);

		ConversationMessage conversationMessage = conversationMessageService.convertMessageHistoricalForConversationMessage(messageHistorical);
		// The list view shows the reply straight away because it is added to the in-memory list
		// instead of being reloaded from storage.
		conversationMessageList.add(conversationMessage);

		// Create the new adapter and add
		ConversationMessageListAdapter messageListAdapter = new ConversationMessageListAdapter(this, conversationMessageList);
		// A new adapter is built over the updated list rather than notifying the old one of the
		// change.
		listView.setAdapter(messageListAdapter);

		// Runs after the add, so the first reply that brings the list to two entries also hides
		// the reply controls.
		disableEditTextWhenMoreTwoMessages();
	}

	/**
	 * Returns the pixel value from getDimension, which is already scaled for the screen density.
	 */
	public int getPadding(int p) {
		// The cast drops the fraction, so a dimension of 12.75 px becomes 12.
		return (int) getResources().getDimension(p);
	}

	private void setAdapterOnListView() {
		ConversationMessageListAdapter messageListAdapter = new ConversationMessageListAdapter(this, conversationMessageList);

		listView.setAdapter(messageListAdapter);
	}

	private Runnable deleteMessage(final Message message) {
		return new Runnable() {

			@Override
			public void run() {
				// Runs only when the user confirms; finish then closes the screen, because the
				// message it shows has been deleted.
				MessageService messageService = new MessageService(ActivityMessages.this);
				messageService.deleteMessage(message);
				finish();
			}
		};
	}

	private void onClickDeleteMessage() {
		// The title is empty and no action is passed for the "no" button; only "yes" runs the
		// delete runnable.
		MaterialDesignShowMessageService.getInstance().showConfirmationMessage(this, "", this.getResources().getString(R.string.confirmDelete),
				LanguageService.getValue(this, "general.yes"), LanguageService.getValue(this, "general.no"), deleteMessage(currentMessage), null);
	}

	private void disableEditTextWhenMoreTwoMessages() {
		// The reply views only exist when the message can be replied
		if (conversationMessageList.size() >= 2 && editText != null) {
			editText.setVisibility(View.GONE);
			textViewSendDescription.setVisibility(View.GONE);
			imageViewSend.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The send label and the send icon share this handler, so a tap on either one sends.
		if (id == R.id.component_button_send_description || id == R.id.component_button_send_icon) {

			String text = editText.getText().toString();

			// Empty text only shows a warning; nothing is saved and no sync runs.
			if (!TextUtils.isEmpty(text)) {
				createNewMessage(text);
				// Clearing the field after saving prevents the same text from being sent twice by
				// a second tap.
				editText.setText("");
				new ActionSyncResponseMessages(this, true).execute();
			} else {
				MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", getResources().getString(R.string.emptyAnswer), null, false, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Empties the shared list once the activity goes away; it is only filled again by a new
		// onCreateBusiness.
		conversationMessageList.clear();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skipped when the base class reports the app will be restarted; otherwise the list is
		// redrawn and the reply limit is applied again each time the screen returns.
		if (!this.isAppWillBeRestarted()) {
			ConversationMessageListAdapter messageListAdapter = new ConversationMessageListAdapter(this, conversationMessageList);
			listView.setAdapter(messageListAdapter);

			disableEditTextWhenMoreTwoMessages();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_message, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem;

		// Relies on the delete item being first in menu_activity_message, matching
		// MENU_DELETE_MESSAGE.
		menuItem = menu.getItem(MENU_DELETE_MESSAGE);
		menuItem.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_trash"));

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menuDeleteMessage) {
			onClickDeleteMessage();
		}

		return super.onOptionsItemSelected(item);
	}

}
