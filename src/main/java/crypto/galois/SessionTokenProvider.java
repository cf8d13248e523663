/*
 * Exposes a GroupChannelCollection's change-log base timestamp and current token through the
 * AuthSession interface. refresh clears the token, so getToken returns null until the collection
 * sets one again.
 */
package crypto.galois;

import app.auth.AuthSession;
import collection.GroupChannelCollection;
import logging.Logger;

public final class SessionTokenProvider implements AuthSession {
    public final Object source;

    /**
     * Every AuthSession method casts source to GroupChannelCollection, so they need an instance
     * built with the other constructor; this constructor stores Gf929.instance.
     */
    public SessionTokenProvider() {
        this.source = Gf929.instance;
    }

    public SessionTokenProvider(GroupChannelCollection groupChannelCollection) {
        this.source = groupChannelCollection;
    }

    @Override // app.auth.AuthSession
    public Long getExpiresAt() {
        GroupChannelCollection collection = (GroupChannelCollection) this.source;
        // The value is unboxed for the log line, so a null timestamp throws NullPointerException
        // here.
        Long defaultTimestamp = collection.changeLogBaseTs.get();
        Logger.debugFormat(">> GroupChannelCollection::getDefaultTimestamp() ts=" + defaultTimestamp.longValue());
        return defaultTimestamp;
    }

    @Override // app.auth.AuthSession
    public void refresh() {
        ((GroupChannelCollection) this.source).currentToken.set(null);
    }

    @Override // app.auth.AuthSession
    public String getToken() {
        GroupChannelCollection collection = (GroupChannelCollection) this.source;
        return collection.currentToken.get();
    }
}
