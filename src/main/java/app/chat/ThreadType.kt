/*
 * Lists three thread choices: UI thread, new thread, or handler.
 */
package app.chat

enum class ThreadType {
    UI_THREAD,
    NEW_THREAD,
    HANDLER
}
