/*
 * Holds one shared Gson JsonParser that ReceiveCommand uses to parse every incoming payload.
 */
package app.command2

import com.google.gson.JsonParser

object JsonParserHolder {
    val parser = JsonParser()
}
