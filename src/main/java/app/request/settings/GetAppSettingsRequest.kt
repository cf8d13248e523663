package app.request.settings

/** The application settings GET (request.params.ApplicationSettingsRequest), under the name ChannelManager imports. */
internal typealias GetAppSettingsRequest = request.params.ApplicationSettingsRequest
