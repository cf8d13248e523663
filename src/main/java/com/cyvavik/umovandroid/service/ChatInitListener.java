package com.cyvavik.umovandroid.service;

import app.chat.ChatManager;

import exception.ApiError;

import app.channel.listener.ConnectionLifecycleHandler;
import app.handler.InitResultCallback;

/**
 * Only success does anything; failure is ignored.
 */
public final class ChatInitListener implements InitResultCallback {
    public final ChatService.SandBirdInitHandler chatContext;

    public ChatInitListener(ChatService.SandBirdInitHandler chatContext) {
        this.chatContext = chatContext;
    }

    @Override
    public final void onInitResult(boolean success, ApiError error) {
        if (!success) {
            return;
        }
        // The initial message is loaded once the connection is up, not on init success itself.
        ChatManager.addConnectionHandler(this.chatContext.channel, new ConnectionLifecycleHandler() {
            @Override
            public final void onConnected() {
                ChatService.SandBirdInitHandler initHandler = ChatInitListener.this.chatContext;
                initHandler.chatService.loadInitialMessage(initHandler.channel);
            }

            @Override
            public final void onDisconnected() {
            }
        });
    }
}
