package tasks

/**
 * The task queue that an InitParams carries along; a queued init copies it from the new params to
 * the running session's params. Nothing reads it yet.
 */
class TaskQueue
