package adapter;

import android.content.Context;

import app.channel.ChannelRole;
import member.User;

public final class MessageItem extends ChatItemBase<User> {
    public ChannelRole type;

    @Override
    public boolean isOperator() {
        return type == ChannelRole.OPERATOR;
    }

    /**
     * Never labels a user; only isOperator reflects type.
     */
    @Override
    public String describe(Context context, User user) {
        return "";
    }
}
