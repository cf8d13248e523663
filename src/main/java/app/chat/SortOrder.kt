/*
 * Sort direction with its query string and a paging comparison operator.
 */
package app.chat

enum class SortOrder(val value: String) {
  ASC("ASC"),
  DESC("DESC");

  internal val paginationOperator: String
    get() =
      when (this) {
        ASC -> ">"
        DESC -> "<"
      }
}
