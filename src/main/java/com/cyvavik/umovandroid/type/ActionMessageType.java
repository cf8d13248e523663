package com.cyvavik.umovandroid.type;

/**
 * How an ActionMessage is shown: a plain dialog, a yes/no confirmation or a toast.
 */
public enum ActionMessageType {
    SIMPLE,
    CONFIRMATION,
    TOAST
}
