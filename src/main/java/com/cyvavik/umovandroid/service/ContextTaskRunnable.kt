/*
 * Runs either FenviLixService.applyTags or a blocking wait dialog, depending on mode. A dialog
 * stored from an earlier run is reused; otherwise a new progress-styled one is built. The dialog
 * gets its layout, is made non-cancelable and is shown.
 */
package com.cyvavik.umovandroid.service

import android.app.Dialog
import android.content.Context
import android.util.Log
import com.cyvavik.gorgulho.R
import gf.l0_2

/**
 * Runs a context-bound task selected by [mode]: 0 runs the smart push task, any other value shows the waiting dialog.
 */
class ContextTaskRunnable(val context: Context, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> FenviLixService.applyTags(context)
            else -> {
                Log.d("logger", ">> WaitingDialog::show()")
                val dialog = synchronized(l0_2.b) {
                    var cachedDialog = l0_2.c
                    if (cachedDialog == null) {
                        cachedDialog = Dialog(context, R.style.Widget_Sendbird_SendbirdProgressDialog)
                    }
                    cachedDialog
                }

                dialog.setContentView(R.layout.sb_view_waiting_dialog)
                dialog.setCancelable(false)
                dialog.show()
                // The shown dialog is stored after showing so the next run reuses it instead of
                // building another.
                l0_2.c = dialog
            }
        }
    }
}
