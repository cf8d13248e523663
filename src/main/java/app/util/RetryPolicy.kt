package app.util

/** The wait and retry delay in seconds (request.RetryPolicy). */
typealias RetryPolicy = request.RetryPolicy
