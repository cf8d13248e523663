/*
 * Forwards each file-upload result, the message or the error, unchanged to ChatService's static
 * handler for the initial-message load.
 */
package com.cyvavik.umovandroid.service;

import exception.ApiError;

import app.channel.listener.FileUploadHandler;

import app.message2.UserMessage;

public final class ChatMessageCallback implements FileUploadHandler {
    @Override
    public final void onResult(UserMessage message, ApiError error) {
        ChatService.onLoadInitialMessageResult(message, error);
    }
}
