package adapter;

import android.content.Context;

import app.channel.ChannelRole;
import com.cyvavik.gorgulho.R;
import member.Member;
import member.User;

public final class OperatorMessageItem {
    public ChannelRole type;

    public boolean isOperator() {
        return type == ChannelRole.OPERATOR;
    }

    public String describe(Context context, User operator) {
        // The label depends on the given user's role, not on type. A User that is not a Member
        // gets an empty label.
        if (operator instanceof Member && ((Member) operator).getRole() == ChannelRole.OPERATOR) {
            return context.getString(R.string.sb_text_operator);
        }
        return "";
    }
}
