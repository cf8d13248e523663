/*
 * Holds optional settings for creating an open channel: a name and two LoopBound values. toString
 * prints their left() and right() sides as the cover URL or image and as the operator ids or
 * users. The other fields in its text are fixed to null.
 */
package app.params

import member.User
import app.result.LoopBound
import java.io.File

class OpenChannelCreateParams {

    var coverUrlOrImage: LoopBound<String, File>? = null

    var name: String? = null

    var operatorUserIdsOrUsers: LoopBound<List<String>, List<User>>? = null

    override fun toString(): String {
        return "OpenChannelCreateParams(coverUrl=${coverUrlOrImage?.left()}, coverImage=${coverUrlOrImage?.right()}, name=$name, channelUrl=null, data=null, customType=null, operatorUserIds=${operatorUserIdsOrUsers?.left()}, operatorUsers=${operatorUserIdsOrUsers?.right()}, isEphemeral=null)"
    }

}
