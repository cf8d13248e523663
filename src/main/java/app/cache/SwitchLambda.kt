/*
 * A zero-argument function that does one of five jobs chosen by kind, casting payload to the type
 * that job needs: pick a random character, read a message's content value, build stat preferences,
 * start the camera with its orientation sensor, or build a socket command handler.
 */
package app.cache

import api.SocketCommandHandler
import app.message2.BaseMessage
import app.stats2.StatManager
import app.stats2.StatPreferences
import capture.CameraHolder
import chat.connection.CommandListenerAdapter
import chat.connection.ConnectionManager
import commands.AuthCommandFactory
import hardware.SensorException
import startup.attach
import kotlin.jvm.internal.Lambda

class SwitchLambda(
    private val kind: Int,
    private val payload: Any,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> (payload as ArrayList<Char>).random()
            1 -> (payload as BaseMessage).getContent().getValue()
            2 -> StatPreferences((payload as StatManager).config.context)
            3 -> (payload as CameraHolder).run {
                val camera = camera
                val sensor = orientationSensor
                val onError = onError
                // Starting a second time throws IllegalStateException before anything is attached.
                if (camera.session.isStarted) error("Camera has already started!")
                try {
                    camera.attach(sensor)
                    // Sensor updates then restart the camera. A SensorException from attaching or
                    // enabling goes to onError, and this branch returns Unit.
                    sensor.listener = camera::resetAndStart
                    sensor.sensor.enable()
                } catch (e: SensorException) {
                    onError(e)
                }
            }
            else -> (payload as ConnectionManager).run {
                val h = mutableMapOf("auth_command_factory_id" to AuthCommandFactory(context))
                SocketCommandHandler(context, config, client, h, CommandListenerAdapter(this))
            }
        }
    }
}
