/*
 * Holds a limit that defaults to 20, a flag and optional keys.
 */
package app.params

class UserFilterListParams {

    var limit = 20

    var flag: Boolean = false

    var keys: List<String>? = null

}
