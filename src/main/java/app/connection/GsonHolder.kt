package app.connection

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The one Gson instance that writes the JSON of commands and requests. */
object GsonHolder {
    @JvmField
    val gson: Gson = GsonBuilder().create()
}
