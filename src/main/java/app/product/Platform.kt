package app.product

/** The platform an SDK product runs on. */
enum class Platform(val value: String) {
    ANDROID("android"),
}
