/*
 * Starts the download flow for the label printer companion app by chaining a confirmation action
 * that carries the download URL from system parameters. The companion object holds the intent
 * action and extra keys used to talk to that app.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import com.cyvavik.umovandroid.service.SystemParametersService
import com.cyvavik.umovandroid.type.ApplicationDownloadType

class ActionDownloadUMovLabelPrinter(activity: Activity) : LinkedAction(activity) {

    /**
     * All keys derive from the printer app's package name, so the action is
     * "me.zenromex.umovmelabelprinter.PRINT".
     */
    companion object {
        val UMOV_LABEL_PRINTER_PACKAGE: String = "me.zenromex.umovmelabelprinter"
        val UMOV_LABEL_PRINTER: String = UMOV_LABEL_PRINTER_PACKAGE + ".PRINT"
        /**
         * These two extra keys are full literals rather than built from the package constant, so
         * changing that constant leaves them as they are.
         */
        val UMOV_LABEL_PRINTER_MACADDRESS_FIELD: String = "me.zenromex.umovmelabelprinter.MACADRESS"
        val UMOV_LABEL_PRINTER_LABEL_FIELD: String = "me.zenromex.umovmelabelprinter.LABELTOPRINT"
        val UMOV_LABEL_PRINTER_DIRECTORY: String = "uMovLabelPrinter"
    }

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        // System parameters are read when the action runs, not when it is built, so the URL is the
        // latest stored value.
        val systemParameters = SystemParametersService(activity).getSystemParameters()
        result.nextAction = ActionConfirmDownloadApk(activity, systemParameters.urlToDownloadUMovMeLabelPrinter, ApplicationDownloadType.UMOV_LABEL_PRINTER)
    }
}
