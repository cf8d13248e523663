/*
 * Holds a fixed set of views for a message template with feedback: a feedback widget, an image,
 * the template view, a container, a view stub and title and message text views. No lookup happens
 * here. The constructor stores exactly what it is given, with no null check, and the fields cannot
 * be reassigned.
 */
package app.binding;

import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.Callback;

import com.sendbird.uikit.internal.ui.messages.MessageTemplateView;
import com.sendbird.uikit.widgets.FeedbackView;

public final class FeedbackMessageTemplateBinding implements Callback {
    public FeedbackMessageTemplateBinding(FeedbackView feedback, ImageView image, MessageTemplateView messageTemplate, ConstraintLayout container, ViewStub stub, TextView titleText, TextView messageText) {
        this.feedback = feedback;
        this.image = image;
        this.messageTemplate = messageTemplate;
        this.container = container;
        this.stub = stub;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public final FeedbackView feedback;

    public final ImageView image;

    public final MessageTemplateView messageTemplate;

    public final ConstraintLayout container;

    public final ViewStub stub;

    public final TextView titleText;

    public final TextView messageText;
}
