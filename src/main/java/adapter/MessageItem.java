/*
 * Holds a channel role; isOperator compares it with OPERATOR, and describe returns an empty string
 * for any context and user.
 */
package adapter;

import android.content.Context;

import app.channel.ChannelRole;
import member.User;

public final class MessageItem {
    public ChannelRole type;

    public boolean isOperator() {
        return type == ChannelRole.OPERATOR;
    }

    public String describe(Context context, User user) {
        return "";
    }
}
