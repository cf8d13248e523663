/*
 * Holds the data of one outgoing message as three strings, a template type, the content and the
 * recipient, each in a public field with a plain getter and setter that perform no checks.
 */
package com.cyvavik.umovandroid.model;

public class WhatsAppMessageData {
    public String templateType;

    public String content;

    public String recipient;

    public String getContent() {
        return content;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
