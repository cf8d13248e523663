package com.cyvavik.umovandroid.service;

import app.chat.ChatManager;

import chaterror.ApiError;

import app.channel.listener.ConnectionLifecycleHandler;
import app.channel.listener.SessionHandler;

/**
 * Only success does anything; progress and failure are ignored.
 */
public final class ChatInitListener implements SessionHandler {
    public final ChatService.SandBirdInitHandler chatContext;

    public ChatInitListener(ChatService.SandBirdInitHandler chatContext) {
        this.chatContext = chatContext;
    }

    @Override
    public final void onSuccess() {
        // The initial message is loaded once the connection is up, not on session success itself.
        ChatManager.addConnectionHandler(this.chatContext.connectionId, new ConnectionLifecycleHandler() {
            @Override
            public final void onConnecting() {
            }

            @Override
            public final void onConnected() {
                ChatService.SandBirdInitHandler initHandler = ChatInitListener.this.chatContext;
                initHandler.chatService.loadInitialMessage(initHandler.connectionId);
            }
        });
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onFailure(ApiError error) {
    }
}
