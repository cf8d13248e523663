package app.session

/** The category ("cat") of a user event that the server sends. */
enum class CommandCategory(val category: Int) {
    CATEGORY_NONE(0),
    USER_UNBLOCK(20000),
    USER_BLOCK(20001),
    FRIEND_DISCOVERED(20900),
}
