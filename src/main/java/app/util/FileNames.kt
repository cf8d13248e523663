package app.util

import java.net.URLEncoder

/**
 * A file name made safe for a multipart Content-Disposition header: UTF-8 percent-encoded, a
 * space as "%20" (not "+"), e.g. "my photo.jpg" gives "my%20photo.jpg".
 */
fun String.encodeFileName(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
