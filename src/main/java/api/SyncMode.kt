package api

/**
 * Each mode carries its lowercase string form.
 */
internal enum class SyncMode(internal val value: String) {
  DEFAULT("default"),
  LONG("long"),
  BACK_SYNC("back_sync")
}
