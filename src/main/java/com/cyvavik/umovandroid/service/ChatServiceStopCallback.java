/*
 * Relays each event to ChatService's static handler for a SendBird disconnect.
 */
package com.cyvavik.umovandroid.service;

import app.channel.listener.SimpleEventHandler;

public final class ChatServiceStopCallback implements SimpleEventHandler {
    @Override
    public final void onEvent() {
        ChatService.onSendBirdDisconnected();
    }
}
