package refresh

import command.Command

/** Asks the collections of the session to refresh their content (a notification collection prefetches). */
object RefreshCommand : Command
