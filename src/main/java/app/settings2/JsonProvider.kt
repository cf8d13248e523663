/*
 * Builds the b_2 from t_2.a(JsonConfigurer) on the first getJson read, then reuses it.
 */
package app.settings2

import tj.b_2
import tj.t_2

private val jsonLazy = lazy { t_2.a(JsonConfigurer) }

val getJson: b_2
    get() = jsonLazy.value
