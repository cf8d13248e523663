package app.channel

/**
 * A data container for enabling profile, time, or nickname.
 */
data class TemplateContainerOptions(val profile: Boolean, val time: Boolean, val nickname: Boolean)
