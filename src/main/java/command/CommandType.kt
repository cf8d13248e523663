package command

/**
 * The four-letter commands of the chat socket protocol. A line on the socket is the command name
 * followed by its JSON body. Commands that the client sends and whose answer comes back with the same
 * req_id need an ack.
 */
enum class CommandType(val isAckRequired: Boolean = false, val isBatchedAck: Boolean = false) {
    LOGI,
    MESG(true),
    FILE(true),
    ENTR(true),
    EXIT(true),
    READ(true),
    MEDI(true),
    FEDI(true),
    AEDI,
    ADMM,
    BRDM,
    MRCT,
    DLVR,
    SYEV,
    DELM,
    MTHD,
    PEDI,
    VOTE(true),
    MACK,
    TPST,
    TPEN,
    MCNT,
    USEV,
    EROR,
    BUSY,
    EXPR,
    UNRD,
    PING,
    PONG,
    ;

    companion object {
        /** The type of a socket line (its first four characters), or null when it is no known command. */
        @JvmStatic
        fun from(line: String): CommandType? =
            if (line.length < 4) null else entries.firstOrNull { it.name == line.substring(0, 4) }
    }
}
