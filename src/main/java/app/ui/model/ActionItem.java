package app.ui.model;

/**
 * One entry of a message or member menu: its label and, when it has one, its icon (0 for none).
 */
public class ActionItem {
    public final int labelRes;
    public final int iconRes;

    public ActionItem(int labelRes) {
        this(labelRes, 0);
    }

    public ActionItem(int labelRes, int iconRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }
}
