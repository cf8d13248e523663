package com.cyvavik.umovandroid.component

import app.ui.listeners.z_2
import com.cyvavik.umovandroid.action.ActionShareConferenceDataAsPDF
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider
import d0.t0_2
import jf.a_2
import app.params.n_2

/**
 * Runs one of several jobs chosen by taskType; the target must match the cast for that type.
 */
class ServiceTaskRunnable(val taskType: Int, val target: Any?) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> TTGeoCoordinateNew.runCaptureProgressUi(target as TTGeoCoordinateNew)

            1 -> (target as t0_2?)!!.q()

            2 -> {
                val messageTemplateRequest = target as sd.b_2?
                try {
                    val token = messageTemplateRequest!!.a
                    val messageTemplateManager = ze.d_2.a.a
                    // A null token sends no request.
                    if (token != null) {
                        var lastUpdatedToken = messageTemplateManager.c
                        // An empty cached token is loaded from the stored key and cached. If the
                        // stored value is also empty, the request is still sent.
                        if (lastUpdatedToken.length == 0) {
                            lastUpdatedToken = z_2.e(
                                messageTemplateManager.b,
                                "MESSAGE_TEMPLATE_LAST_UPDATED_TOKEN"
                            )
                            messageTemplateManager.c = lastUpdatedToken
                        }
                        // The request is skipped only when a non-empty stored token equals the
                        // incoming one.
                        if (lastUpdatedToken.length > 0 && lastUpdatedToken == token) {
                            a_2.a("++ skip request template list. The template list is already up-to-date.")
                        } else {
                            messageTemplateManager.b(n_2(5, null))
                        }
                    }
                } catch (ignore: Exception) {
                }
            }

            3 -> GpsExecutionGooglePlayServicesProvider.onTimeOutFired(
                target as GpsExecutionGooglePlayServicesProvider
            )

            else -> ActionShareConferenceDataAsPDF.runPdfConversion(
                target as ActionShareConferenceDataAsPDF
            )
        }
    }
}
