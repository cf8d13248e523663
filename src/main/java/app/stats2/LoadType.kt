package app.stats2

import com.google.gson.annotations.SerializedName

/** The load of a message collection that a local-cache event stat was measured on. */
enum class LoadType(val value: String) {
    @SerializedName("initial_load")
    INITIAL_LOAD("initial_load"),
    @SerializedName("gap_check")
    GAP_CHECK("gap_check"),
    @SerializedName("load_next")
    LOAD_NEXT("load_next");
}
