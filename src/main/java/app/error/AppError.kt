/*
 * Error subclass that carries only a message; catching Exception won't catch it.
 */
package app.error

class AppError(message: String) : Error(message)
