package app.userevent

/** The category of a user event (block, unblock, friend discovered): app.session.CommandCategory. */
typealias UserEventCategory = app.session.CommandCategory
