package app.chat.listeners

import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.cyvavik.gorgulho.R
import oe.a1_2
import oe.h3_2
import oe.l1_2
import oe.l3_2
import oe.m3_2
import oe.s3_2
import oe.z0_2
import app.collections.d2_2
import app.collections.w0_2
import app.collections.x0_2
import app.channel.o0_2
import app.channel.s1_2
import java.util.Collections
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The branches of ChannelEventDispatcher that serve the chat UI kit and the libraries (Firebase,
 * CameraX, Gson) whose classes this project does not have; kept out of the build until they exist.
 */
class UiKitEventDispatcher(
    val kind: Int,
    val target: Any?
) : xd.a_2<Any?>, Deferred.DeferredHandler<Any?>, i7.g_2<Any?>, ObjectConstructor<Any?>, pe.i_2<Any?>, pe.n_2,
    pe.t_2, pe.s_2, pe.l, h.b_2<Any?>, x5.b_2.a_2<Any?>, CallbackToFutureAdapter.Resolver<Any?> {

    override fun a(view: View, action: kf.a_2, message: ld.e_2) {
        val owner = target as ff.z_2
        val listener = owner.w
        if (listener != null) {
            listener.a(view, action, message)
        }
    }

    override fun b(result: Any?) {
        val messaging = target as FirebaseMessaging
        FirebaseMessaging.j(messaging, result as d6.a_2)
    }

    /**
     * Builds group channel params from the selected users and starts creation.
     */
    override fun c(users: List<*>) {
        val channelFragment = target as a1_2
        val params = nd.f_2()
        params.c(users)

        // The string field l_2 and a are set from empty strings; b gets a one-element list from
        // na.n0_2.i().
        params.l_2 = ""
        params.a = ua.g_2.a_2("")
        params.b(Collections.singletonList(na.n0_2.i()))
        // KEY_DISTINCT is applied only when the argument exists; otherwise params.i keeps its
        // default.
        if (channelFragment.arguments != null && channelFragment.arguments!!.containsKey("KEY_DISTINCT")) {
            params.i = channelFragment.arguments!!.getBoolean("KEY_DISTINCT")
        }

        val channelType = (channelFragment.r as mf.h_2).a.e
        jf.a_2.a("=++ selected channel type : $channelType")
        val ordinal = channelType.ordinal
        // Ordinal 1 sets d and ordinal 2 sets e; any other channel type sets neither.
        when (ordinal) {
            1 -> params.d = true
            2 -> params.e = true
        }

        jf.a_2.c(">> CreateChannelFragment::createGroupChannel()")
        ie.j_2.a
        jf.a_2.c("++ createGroupChannel params : $params")
        val viewModel = channelFragment.w as x0_2
        val handler = z0_2(channelFragment)
        val isCreatingChannel: AtomicBoolean = viewModel.G
        jf.a_2.c("++ createGroupChannel isCreatingChannel : ${isCreatingChannel.get()}")
        // compareAndSet lets only one creation start while G is true; repeated calls in that
        // window are dropped.
        if (isCreatingChannel.compareAndSet(false, true)) {
            o0_2.I(params, w0_2(viewModel, handler, 0))
        }
    }

    /**
     * Kind 11 handles the image pick result; every other kind handles a permission request.
     */
    override fun d(result: Any?) {
        when (kind) {
            11 -> {
                val fragment = target as m3_2
                val activityResult = result as h.a_2
                // Called for every result code, before the result is checked.
                na.n0_2.q(true)
                val data = activityResult.i
                // -1 is Activity.RESULT_OK; a null data intent also skips processing.
                if (activityResult.a == -1 && data != null) {
                    val uri = fragment.x
                    if (uri != null && fragment.f()) {
                        af.e_2.a(l3_2(fragment, uri))
                    }
                }
            }
            else -> {
                val fragment = target as s3_2
                val request = result as s3_2.d_2
                if (fragment.context != null) {
                    val context = fragment.context
                    val permissions = arrayOf(request.b)
                    pf.m_2.a

                    val granted: Boolean
                    // 0 is PackageManager.PERMISSION_GRANTED; only the first permission is
                    // checked, and a denial does nothing here.
                    if (p1.b_2.a(context, permissions[0]) != 0) {
                        granted = false
                    } else {
                        granted = true
                    }

                    jf.a_2.b("___ hasPermission=%s", granted)
                    if (granted) {
                        request.c.b()
                    }
                }
            }
        }
    }

    override fun e(text: CharSequence?) {
        val viewModel: qf.n_2 = target as d2_2
        // A null text is forwarded as a null query.
        val query = text?.toString()
        // w is read and called under the view model's monitor, so this call is serialized with
        // other code locking the view model.
        synchronized(viewModel) {
            val listener = viewModel.w
            if (listener != null) {
                listener.a(query)
            }
        }
    }

    override fun execute(): Any? {
        val initializer = target as v5.l
        val contexts = initializer.b.t() as List<p5.l>

        for (context in contexts) {
            // Every context from b.t() is passed to c.a with the same value 1.
            initializer.c.a(context, 1)
        }
        return null
    }

    override fun f(
        view: View?,
        action: fe.b_2,
        data: Any?,
    ) {
        val listener = target as pe.o_2?
        val message = data as ld.e_2
        f_2.i
        if (listener != null) {
            listener.a(view, kf.a_2.Companion.a(action), message)
        }
    }

    override fun g(
        view: View?,
        position: Int,
        data: Any?,
    ) {
        // Kinds 4 and 6 forward to the adapter's listener when one is set; every other kind shows
        // an unmute dialog for the participant.
        when (kind) {
            4 -> {
                val adapter: df.t_2 = target as df.r_2
                val message = data as ld.e_2
                val listener: pe.i_2<ld.e_2>? = adapter.e
                if (listener != null) {
                    listener.g(view, position, message)
                }
            }
            6 -> {
                val adapter = target as nf.c0_2
                val user = data as s1_2
                val listener = adapter.d
                if (listener != null) {
                    listener.g(view, position, user)
                }
            }
            else -> {
                val fragment = target as h3_2
                val participant = data as td.i_2
                if (fragment.context != null) {
                    jf.a_2.a(">> OpenChannelMutedParticipantListFragment::onActionItemClicked()")
                    val items = arrayOf(kf.c_2(R.string.sb_text_unmute_participant))
                    pf.g_2.d(fragment.context, participant.a.c, items, a1.d_2(6, fragment, participant))
                }
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val camera = target as w.u_2
        val executor = camera.p

        // If the camera executor rejects the task, the future fails instead of staying pending.
        try {
            executor.execute(com.google.firebase.crashlytics.internal.common.l(3, camera, completer))
        } catch (e: RejectedExecutionException) {
            completer.setException(RuntimeException("Unable to check if MeteringRepeating is attached. Camera executor shut down."))
        }

        // Debug tag for the future.
        return "isMeteringRepeatingAttached"
    }

    override fun handle(provider: Provider<Any?>) {
        val listener = target as CrashlyticsRemoteConfigListener
        RemoteConfigDeferredProxy.a(listener, provider)
    }

    override fun j(items: List<*>, flag: Boolean) {
        val fragment = target as l1_2
        (fragment.r as mf.j_2).b.b(items.size)
    }

    override fun construct(): Any? {
        // Builds instances of the Class held in target.
        return ConstructorConstructor.e(target as Class<*>)
    }
}
