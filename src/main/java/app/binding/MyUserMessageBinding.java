/*
 * Inflates the my-user-message layout and stores its root twice, as root and as messageView, both
 * typed as ViewGroup. Unlike the sibling bindings, inflate does not add the view to the given
 * parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sendbird.uikit.internal.ui.messages.MyUserMessageView;
import com.cyvavik.gorgulho.R;
import ui.Callback;

public final class MyUserMessageBinding implements Callback {
    public final ViewGroup root;
    public final ViewGroup messageView;

    public MyUserMessageBinding(ViewGroup viewGroup, ViewGroup viewGroup2) {
        this.root = viewGroup;
        this.messageView = viewGroup2;
    }

    public static MyUserMessageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The parent only supplies layout params; with attachToRoot false, the caller must still
        // attach the returned root.
        View rootView = layoutInflater.inflate(R.layout.sb_view_my_user_message, viewGroup, false);
        if (rootView != null) {
            // The inflated layout is itself the message view.
            return new MyUserMessageBinding((MyUserMessageView) rootView, (MyUserMessageView) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
