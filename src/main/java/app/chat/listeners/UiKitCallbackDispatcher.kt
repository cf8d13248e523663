package app.chat.listeners

import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sendbird.uikit.internal.ui.messages.OtherTemplateMessageView
import d0.h1_2
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

/**
 * The branches of CallbackDispatcher that serve the chat UI kit, CameraX and the muted member query,
 * whose classes this project does not have; kept out of the build until they exist.
 */
class UiKitCallbackDispatcher : xd.b_2, CallbackToFutureAdapter.Resolver<Any?>, xa.n_2 {
    /**
     * kind picks the branch each callback takes; owner and payload are cast to whatever that
     * branch expects, so a wrong pairing fails with ClassCastException.
     */
    val kind: Int
    val owner: Any?
    val payload: Any?

    constructor(owner: t0.h_2, payload: d0.c0_2) {
        // This constructor always uses kind 5, so attachCompleter takes the else branch and treats
        // owner as the renderer and payload as the config.
        kind = 5
        Collections.EMPTY_MAP
        this.owner = owner
        this.payload = payload
    }

    constructor(kind: Int, owner: Any?, payload: Any?) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    override fun c(
        view: View?,
        menu: fe.z_2,
    ) {
        val message = owner as ld.e_2
        val listener = payload as UiKitEventDispatcher
        OtherTemplateMessageView.z
        val handler = menu.b()
        if (handler != null) {
            handler.a(view, message, bc.s_2(1, listener))
        }
    }

    /**
     * Returns the debug tag CallbackToFutureAdapter attaches to the future; kind 1 uses a
     * SurfaceRequest tag, every other kind the GlRenderer one.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            1 -> {
                val request = owner as h1_2
                val completerRef = payload as AtomicReference<Any?>
                // The completer is only stored here, so whoever holds the AtomicReference is
                // responsible for completing the future later.
                completerRef.set(completer)
                "SurfaceRequest-surface-recreation(${request.hashCode()})"
            }
            else -> {
                val renderer = owner as t0.h_2
                val config = payload as d0.c0_2
                Collections.EMPTY_MAP
                // The completer goes into the task given to renderer.b, so the future resolves
                // only when that task completes it.
                renderer.b(t0.f_2(renderer, config, completer), w.k_2())
                "Init GlRenderer"
            }
        }
    }

    /**
     * Treats the result as a page of muted members (kinds 2 and 3 are in CallbackDispatcher).
     */
    override fun m(result: ua.j_2) {
        when (kind) {
            else -> {
                val query = owner as ud.o_2
                val callback = payload as ye.l
                if (result is ua.j_2.b_2) {
                    val json = result.a as JsonObject
                    // A missing "next" becomes "", and an empty token marks the last page by
                    // setting c to false.
                    val next = c5.d_2.z(json, "next", "")
                    query.b = next
                    if (next.length == 0) {
                        query.c = false
                    }

                    val mutedList = c5.d_2.s(json, "muted_list", JsonArray())
                    val mutedObjects = ArrayList<JsonObject>()
                    val elements = mutedList.iterator()

                    while (elements.hasNext()) {
                        // Array elements that g maps to null are dropped, so members can be
                        // shorter than muted_list.
                        val mutedObject = c5.c_2.g(elements.next())
                        if (mutedObject != null) {
                            mutedObjects.add(mutedObject)
                        }
                    }

                    val members = ArrayList<td.e_2>(fi.m_2.w(mutedObjects, 10))
                    val objects = mutedObjects.iterator()

                    while (objects.hasNext()) {
                        val mutedObject = objects.next()
                        val context = query.a
                        val member = td.e_2(context, mutedObject, td.g_2.MUTED)
                        members.add(member)
                    }

                    // d is reset before the callback on both success and failure, so the callback
                    // observes the finished state.
                    query.d = false
                    kd.e_2.a(callback, ud.n_2(0, members))
                } else {
                    // Results that are neither success nor failure leave d unchanged and never
                    // reach the callback.
                    if (result !is ua.j_2.a_2) {
                        return
                    }

                    query.d = false
                    kd.e_2.a(callback, bc.y_2(2, result))
                }
            }
        }
    }
}
