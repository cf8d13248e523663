/*
 * Shows conversation messages as rows with a linkified, clickable message body and a header shown
 * only for responses. getView inflates a row only when none is supplied, then looks up both text
 * views on every bind. It stores the looked-up views in the public fields messageTextView and
 * headerTextView, which therefore point at the row bound most recently.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.ConversationMessage;

import java.util.List;

public class ConversationMessageListAdapter extends BaseAdapter
{
    public final List<ConversationMessage> messages;
    public final Context context;

    /**
     * Overwritten on each getView, so it holds the last bound row's view.
     */
    public TextView messageTextView;
    public TextView headerTextView;

    public ConversationMessageListAdapter(final Context context, final List<ConversationMessage> messages)
    {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public ConversationMessage getItem(final int i)
    {
        return messages.get(i);
    }

    @Override
    public long getItemId(final int i)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.component_messages_conversation, null);
        }

        final ConversationMessage conversationMessage = getItem(position);
        // No holder is used, so the view is found again on each bind.
        messageTextView = (TextView) view.findViewById(R.id.component_message_textview);
        messageTextView.setText(getMessageWithLinkify(conversationMessage));
        int color = context.getResources().getColor(R.color.blue_1);
        messageTextView.setLinkTextColor(color);
        messageTextView.setLinksClickable(true);
        // LinkMovementMethod is what makes the link spans respond to taps; without it the links
        // render but do nothing.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        headerTextView = (TextView) view.findViewById(R.id.component_message_header);

        if(conversationMessage.isResponse())
        {
            headerTextView.setVisibility(View.VISIBLE);
            // A fixed literal label.
            headerTextView.setText("Resposta:");
        }
        else
        {
            // Hidden explicitly so a recycled response row does not keep its header.
            headerTextView.setVisibility(View.GONE);
        }

        return view;
    }

    private SpannableString getMessageWithLinkify(final ConversationMessage conversationMessage)
    {
        SpannableString spannableString = new SpannableString(conversationMessage.getMessage());
        // Linkify.ALL marks web addresses, email addresses, phone numbers and other patterns
        // Linkify knows as clickable spans.
        Linkify.addLinks(spannableString, Linkify.ALL);
        return spannableString;
    }
}
