/*
 * Adapts one Function1 to several callbacks by switching on kind. Each branch casts target and the
 * argument to the types it expects, so a mismatch throws ClassCastException.
 */
package com.cyvavik.umovandroid.service

import androidx.fragment.app.i0_2
import ie.j_2
import java.io.File
import app.collections.o0_2

/**
 * Single-argument callback whose behaviour is selected by [kind].
 */
class SwitchingInvokeAdapter(val kind: Int, val target: Any) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kind 0 hands the created PDF file, with the service instance, to onPdfFileCreated.
            0 -> return PDFCreationExecutionDataServiceWithMddanishansariHtmlToPdfConvertorFramework.onPdfFileCreated(
                    target as PDFCreationExecutionDataServiceWithMddanishansariHtmlToPdfConvertorFramework, p1 as File)
            1 -> {
                val channelViewModel = target as o0_2
                val channels = p1 as List<*>

                channelViewModel.x.i(channels)
                j_2.b(i0_2(8, channelViewModel))
                return Unit
            }
            else -> {
                // Any other kind ignores the argument and returns whatever the stored Function0
                // returns.
                return (target as Function0<*>).invoke()
            }
        }
    }
}
