package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionSelectMessage;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.MessageService;

import java.util.List;

/**
 * Adapter over the list passed in, which is used directly rather than copied, so a delete here
 * also removes the message from the caller's list.
 */
public class MessageListAdapter extends BaseAdapter{

	public final LayoutInflater inflater;
	public final List<Message> messages;
	public final Activity activity;
	public final MessageService messageService;

	public MessageListAdapter(Activity activity, List<Message> messages){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.messages = messages;
		this.messageService = new MessageService(activity);
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.messages.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return this.messages.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		MessageViewHolder holder = null;
		View view = convertView;

		// Each row is inflated once and its holder is stored in the tag, so recycled rows skip the
		// findViewById lookups. The main layout and icon are looked up here but not kept.
		if(convertView == null){
			holder = new MessageViewHolder();

			view = this.inflater.inflate(R.layout.message_list_view_item, null);
			LinearLayout mainLinearLayout = (LinearLayout) view.findViewById(R.id.mainLinearLayoutMessageListView);
			ImageView iconImageView = (ImageView) view.findViewById(R.id.message_list_view_icon);
			holder.description = (TextView) view.findViewById(R.id.message_list_view_description);
			holder.dateAndHourSend = (TextView) view.findViewById(R.id.message_date_hour_send);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.message_delete);
			view.setTag(holder);
		}
		else{
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Text and listeners are bound again on every call because a recycled row may have shown a
		// different message.
		Message message = this.messages.get(position);

		setDescriptionAndDateAndHourSend(holder.description, holder.dateAndHourSend, message);

		setOnItemSelectedEvent(view, message);

		setDeleteMessageOptionConfiguration(holder.deleteIcon, message);

		setOnClickDeleteMessage(holder.deleteIcon, message);

		notifyDataSetChanged();

		return view;
	}

	private void setDeleteMessageOptionConfiguration(ImageView deleteMessage, Message message) {
		//If message not read, delete icon will not be visible
		deleteMessage.setVisibility(message.isAlreadyRead() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The delete Runnable is handed to the confirmation dialog, which has an empty title, rather
	 * than run on the click itself.
	 */
	private void setOnClickDeleteMessage(ImageView deleteMessage, final Message message) {
		deleteMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MaterialDesignShowMessageService.getInstance().showConfirmationMessage(
						activity,
						"",
						activity.getResources().getString(R.string.confirmDelete),
						LanguageService.getValue(activity,"general.yes"),
						LanguageService.getValue(activity,"general.no"),
						deleteMessage(message),
						null);
			}
		});
	}

	/**
	 * The Runnable captures the message at bind time, so it still targets the clicked message even
	 * if the row is recycled later. The message is deleted from storage first, then from the
	 * in-memory list, then the view is refreshed.
	 */
	private Runnable deleteMessage(final Message messageToDelete) {

		return new Runnable(){

			@Override
			public void run() {

				messageService.deleteMessage(messageToDelete);
				// List.remove(Object) matches with equals; if nothing matches, the list is left
				// unchanged.
				messages.remove(messageToDelete);

				notifyDataSetChanged();
			}
		};
	}

	private void setOnItemSelectedEvent(final View view, final Message message) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionSelectMessage(activity, message).execute();
			}
		});
	}

	public void setDescriptionAndDateAndHourSend(TextView description, TextView dateAndHourSend, Message message){
		description.setText(message.getMessage());
		//If message not read yet, the description will be bold
		description.setTypeface(description.getTypeface(), message.isAlreadyRead() ? Typeface.NORMAL : Typeface.BOLD);
		description.setSingleLine(true);

		// The send date is held in the internal format and converted to the localized format only
		// for display.
		dateAndHourSend.setText(new DateFormatter().convertStringInternalFormatToStringLocalizedFormat(message.getDateAndHourSend()));
		dateAndHourSend.setSingleLine(true);
	}

	/**
	 * Cached in each row's tag to hold that row's views.
	 */
	public static final class MessageViewHolder{
		public TextView description;
		public TextView dateAndHourSend;
		public ImageView deleteIcon;
	}
}
