/*
 * Three sync modes, each carrying its lowercase string form in value.
 */
package api

enum class SyncMode(val value: String) {
  DEFAULT("default"),
  LONG("long"),
  BACK_SYNC("back_sync")
}
