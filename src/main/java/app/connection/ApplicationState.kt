package app.connection

/** Whether the app has a started activity (FOREGROUND) or none (BACKGROUND). */
enum class ApplicationState {
    FOREGROUND,
    BACKGROUND,
}
