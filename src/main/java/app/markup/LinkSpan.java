package app.markup;

import android.text.style.ClickableSpan;
import android.view.View;

import app.ui.dialog.LinkClickListener;

/** A clickable link that hands its URL to the listener. */
public class LinkSpan extends ClickableSpan {

    public final String url;

    public final LinkClickListener listener;

    public LinkSpan(String url, LinkClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onLinkClick(url);
    }
}
