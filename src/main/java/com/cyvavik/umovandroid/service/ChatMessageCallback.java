package com.cyvavik.umovandroid.service;

import chaterror.ApiError;

import chathandler.MessageResultHandler;

import app.message2.UserMessage;

/**
 * Passes the message and error straight to ChatService.
 */
public final class ChatMessageCallback implements MessageResultHandler {
    @Override
    public final void onResult(UserMessage message, ApiError error) {
        ChatService.onLoadInitialMessageResult(message, error);
    }
}
