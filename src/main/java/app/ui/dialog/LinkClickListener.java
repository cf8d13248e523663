package app.ui.dialog;

/** Told when the user taps a link in a text. */
public interface LinkClickListener {

    void onLinkClick(String url);
}
