/*
 * One View.OnClickListener type whose click behaviour is chosen by kind, with target cast to
 * whatever that kind expects. A target of another type throws ClassCastException on click. Kind 0
 * confirms a location on ActivityGeocoordinateFieldMapView. Kind 2 either acts on the fragment
 * directly or opens a dialog, depending on two feature flags. Any kind above 3 falls to the last
 * branch.
 */
package com.cyvavik.umovandroid.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.cyvavik.gorgulho.R

import app.runtime.k0_2

import gf.w_2

import mf.v_2

import oe.f3_2
import oe.k3_2
import oe.n0_2

class ClickDispatcher(val kind: Int, val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The clicked view itself is passed on to confirmLocation.
            0 -> {
                (target as ActivityGeocoordinateFieldMapView).confirmLocation(v)
            }
            1 -> {
                val typeView = target as w_2
                val listener = typeView.i
                // Nothing happens when the type view has no listener set.
                if (listener != null) {
                    listener.g(typeView.a.A, 2, me.a_2.Broadcast)
                }
            }
            2 -> {
                val fragment = target as n0_2
                // A fragment that is not attached (no context) ignores the click.
                if (fragment.context != null) {
                    // Only when both flags are off is the action taken directly, and then only if
                    // f() returns true.
                    if (!k0_2.n("allow_super_group_channel") && !k0_2.n("allow_broadcast_channel")) {
                        if (fragment.f()) {
                            fragment.q(me.a_2.Normal)
                        }
                    } else {
                        val themedContext = pf.c_2.a(fragment.context, (fragment.r as mf.d_2).a.b(), R.attr.sb_component_header)
                        val typeView = w_2(themedContext)
                        val binding = typeView.a
                        // Each flag independently controls whether its option row is shown, so
                        // with just one flag on the dialog offers a single choice.
                        val superGroupAllowed = k0_2.n("allow_super_group_channel")
                        binding.C.setVisibility(if (superGroupAllowed) View.VISIBLE else View.GONE)
                        val broadcastAllowed = k0_2.n("allow_broadcast_channel")
                        binding.A.setVisibility(if (broadcastAllowed) View.VISIBLE else View.GONE)
                        val context: Context = fragment.requireContext()
                        ie.j_2.a
                        val dialogContext = p.d_2(context, R.style.Widget_Sendbird_DialogView)
                        val dialogView = ef.b_2(dialogContext)
                        dialogView.setContentView(typeView)
                        val builder = androidx.appcompat.app.e_2.a_2(context, R.style.Sendbird_Dialog)
                        builder.setView(dialogView)
                        val dialog: Dialog = builder.create()
                        dialog.show()
                        // Gravity and size are applied after show(), pinning the dialog to the top
                        // at full width and content height.
                        if (dialog.window != null) {
                            dialog.window!!.setGravity(Gravity.TOP)
                            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        }
                        // The item handler receives both the fragment and the dialog it runs in.
                        typeView.setOnItemClickListener(a1.d_2(4, fragment, dialog))
                    }
                }
            }
            3 -> {
                (target as f3_2).g()
            }
            else -> {
                ((target as k3_2).r as v_2).c.c()
            }
        }
    }
}
