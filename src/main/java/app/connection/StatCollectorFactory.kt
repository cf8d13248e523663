package app.connection

import app.stats2.StatManager

/** Builds the client's stat collector, which uploads its stats through the client's request queue. */
internal class StatCollectorFactory(private val owner: ConnectionClient) : () -> StatManager {
    override fun invoke(): StatManager = StatManager(owner.session, RequestSender(owner))
}
