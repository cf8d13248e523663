/*
 * Implements several callback interfaces in one class, and each method casts target to the type
 * that its interface needs. Only b looks at kind: kind 3 gets a value from pf.i_2.c and launches
 * an intent built from it, and any other kind shows a two-item dialog for the channel image. The
 * other methods ignore kind and pass their argument, together with target, on to a helper: the
 * image reader, a template message action, a future, window insets or a deferred provider.
 */
package app.chat.listeners

import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.sendbird.uikit.internal.ui.messages.OtherTemplateMessageView
import com.cyvavik.gorgulho.R
import d0.q0_2
import k0.m1_2
import oe.m3_2
import oe.s3_2
import w.w2_2

/**
 * Encaminha callbacks conforme [kind] para o objeto guardado em [target].
 */
class UiActionDispatcher(
    val kind: Int,
    val target: Any?
) : xd.a_2<Any?>, ViewUtils.OnApplyWindowInsetsListener, Deferred.DeferredHandler<Any?>, s3_2.c_2,
    x5.b_2.a_2<Any?>, n0.a_2<Any?, Any?>, m1_2.a_2 {

    override fun b() {
        when (kind) {
            3 -> {
                val fragment = target as oe.m_2
                if (fragment.context != null) {
                    // The value is stored in fragment.z first, and a null value ends the branch
                    // without launching anything.
                    fragment.z = pf.i_2.c(fragment.context)
                    if (fragment.z != null) {
                        val intent = pf.l.a(fragment.requireContext(), fragment.z!!)
                        // The intent is launched through fragment.B only when pf.l.f returns true
                        // for it.
                        if (pf.l.f(fragment.requireContext(), intent)) {
                            fragment.B.a(intent)
                        }
                    }
                }
            }
            else -> {
                val fragment = target as m3_2
                if (fragment.context != null) {
                    // The items come from the camera and gallery string resources, in that order,
                    // and df.q_2(6, fragment) receives the choice.
                    val items = arrayOf(
                        kf.c_2(R.string.sb_text_channel_settings_change_channel_image_camera),
                        kf.c_2(R.string.sb_text_channel_settings_change_channel_image_gallery),
                    )
                    pf.g_2.d(
                        fragment.context,
                        fragment.getString(R.string.sb_text_channel_settings_change_channel_image),
                        items,
                        df.q_2(6, fragment),
                    )
                }
            }
        }
    }

    override fun a(
        imageReader: m1_2,
    ) {
        val zslControl = target as w2_2
        // An IllegalStateException from imageReader.b() is logged and swallowed, so that image
        // never reaches zslControl.c and the callback does not crash.
        try {
            val image = imageReader.b()
            if (image != null) {
                zslControl.c.c(image)
            }
        } catch (e: IllegalStateException) {
            q0_2.c("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    override fun apply(input: Any?): m7.b_2<Any?> {
        val state = target as w.z_2.h_2
        // When state.f is false, the existing n0.k_2.c_2.i is returned instead of a new future.
        return if (state.f) {
            val session = state.a.h
            CallbackToFutureAdapter.getFuture(com.google.android.material.carousel.b_2(14, session))
        } else {
            n0.k_2.c_2.i
        }
    }

    override fun f(
        view: View,
        action: fe.b_2,
        data: Any?,
    ) {
        val listener = target as UiKitEventDispatcher
        val message = data as ld.e_2
        OtherTemplateMessageView.z
        // The action is mapped with kf.a_2.Companion.a before it reaches the listener, and data
        // must be an ld.e_2 or the cast throws.
        listener.a(view, kf.a_2.Companion.a(action), message)
    }

    override fun execute(): Any? {
        return (target as w5.d_2).b()
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
        padding: ViewUtils.RelativePadding,
    ): WindowInsetsCompat {
        val searchView = target as SearchView
        return SearchView.g(searchView, view, insets, padding)
    }

    override fun handle(provider: Provider<Any?>) {
        val deferredProxy = target as CrashlyticsNativeComponentDeferredProxy
        CrashlyticsNativeComponentDeferredProxy.b(deferredProxy, provider)
    }
}
