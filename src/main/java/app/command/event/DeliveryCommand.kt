package app.command.event

import app.command2.ReceiveCommand
import app.json.getJsonObjectOrNull
import command.CommandType

/** Members received messages of a channel (DLVR): when each user last received one. */
internal class DeliveryCommand(json: String) : ReceiveCommand(CommandType.DLVR, json, false) {
    private val deliveryStatus: Map<String, Long> =
        this.json.getJsonObjectOrNull("updated")?.entrySet()
            ?.filter { it.value.isJsonPrimitive && it.value.asJsonPrimitive.isNumber }
            ?.associate { it.key to it.value.asLong }
            .orEmpty()

    fun getDeliveryStatus(): Map<String, Long> = deliveryStatus
}
