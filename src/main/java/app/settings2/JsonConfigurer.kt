/*
 * A function object that sets flag b to true on the e_2 it receives.
 */
package app.settings2

import tj.e_2

object JsonConfigurer: Function1<e_2, Unit> {
    override fun invoke(builder: e_2): Unit {
        builder.b = true
    }
}
