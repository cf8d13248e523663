package app.connection

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.io.File

/** The one Gson instance that writes the JSON of commands and requests. */
object GsonHolder {
    /** The file of the params that a pending or failed file message keeps is written as its path. */
    @JvmField
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(File::class.java, JsonSerializer<File> { file, _, _ -> JsonPrimitive(file.path) })
        .registerTypeAdapter(File::class.java, JsonDeserializer { json, _, _ -> File(json.asString) })
        .create()
}
