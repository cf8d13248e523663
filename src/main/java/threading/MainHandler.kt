package threading

import android.os.Handler
import android.os.Looper

/** The handler of the main (UI) thread, made on first use. */
object MainHandler {
    private val main: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun handler(): Handler = main
}
