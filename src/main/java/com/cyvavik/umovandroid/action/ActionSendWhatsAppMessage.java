/*
 * Opens a WhatsApp chat with prefilled text by building an api.whatsapp.com send URL from the
 * message data. The URL is placed in an ACTION_VIEW intent bound to the regular or the business
 * app package. The intent is handed back through the action result rather than started here. Null
 * message data leaves the result without an intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Action to Send Whatsapp Message to Contact
 * 
 *
 */
public class ActionSendWhatsAppMessage extends LinkedAction {

	private final WhatsAppMessageData whatsAppMessageData;

	public ActionSendWhatsAppMessage(Activity activity, WhatsAppMessageData whatsAppMessageData) {
		super(activity);
		this.whatsAppMessageData = whatsAppMessageData;
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {
		if (whatsAppMessageData != null) {

			String url = "https://api.whatsapp.com/send?phone="+whatsAppMessageData.getRecipient() +"&text=" + content();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			// Binding the package makes the link open in the chosen WhatsApp app instead of a
			// browser or a chooser.
			browserIntent.setPackage(getPackage());
			browserIntent.setData(Uri.parse(url));
			getResult().setIntent(browserIntent);
		}
	}

	/**
	 * Calling equals on the constant means a null template type selects the standard package. Only
	 * the business template type selects the w4b package.
	 */
	private String getPackage() {
		String s = "";
		if (ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType().equals(whatsAppMessageData.getTemplateType())) {
			s = "com.whatsapp.w4b";
		} else {
			s = "com.whatsapp";
		}
		return s;
	}

	/**
	 * Form-encodes the text with UTF-8, so "Hi there?" becomes "Hi+there%3F" and cannot break the
	 * query string. If encoding throws, the raw text is returned unencoded.
	 */
	public String content() {
		try {
			return URLEncoder.encode(whatsAppMessageData.getContent(), StandardCharsets.UTF_8.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return whatsAppMessageData.getContent();
		}
	}
}
