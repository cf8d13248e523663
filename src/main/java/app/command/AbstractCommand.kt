/*
 * Base class that makes each subclass an Action of the command package.
 */
package app.command

import command.Command as Action

abstract class AbstractCommand : Action
