package com.cyvavik.umovandroid.type;

/**
 * The list whose search keyboard layout is configured.
 */
public enum KeyboardViewToConfigure {
    TASKS,
    ITEMS
}
