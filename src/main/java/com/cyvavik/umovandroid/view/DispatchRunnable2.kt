/*
 * Holds an integer selector plus two untyped slots, and casts them inside run to whatever types
 * the chosen branch needs. The branches pass work to a view helper, a result consumer, a JSON
 * validation label, a database write action, an image-writer release, or a camera session close
 * callback. Nothing is checked when the object is built, so a target or payload that does not
 * match the kind throws ClassCastException only once run executes.
 */
package com.cyvavik.umovandroid.view

import android.graphics.Color
import android.hardware.camera2.CameraCaptureSession
import android.text.Editable
import android.view.Surface
import app.callbacks.DbWriteAction
import com.sendbird.message.template.playground.TemplatePlaygroundActivity
import imaging.ImageReaderHolder
import json.JsonValidator
import session.CameraSessionCallbacks
import surface.SurfaceStateEvent
import util.ResultConsumer

// Runs one of several small tasks, chosen by kind, on the given target and payload.
class DispatchRunnable2(
    val kind: Int, val target: Any?, val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> ActivitySectionsAndConference.addSectionsAndConferenceToView(target as ActivitySectionsAndConference, payload as ArrayList<Any>)

            // The surface is wrapped in a state event with code 4 before the consumer receives it.
            1 -> (target as ResultConsumer).accept(SurfaceStateEvent(4, payload as Surface))

            2 -> {
                val editable = target as Editable?
                val activity = payload as TemplatePlaygroundActivity
                // A null editable is treated as empty text, so it takes the prompt branch below.
                val jsonString = editable?.toString() ?: ""

                // Whitespace-only input counts as empty: "   " shows the prompt and is never
                // passed to JsonValidator.
                if (jsonString.trim().isEmpty()) {
                    activity.validationTextView.text = "Enter JSON template to validate"
                    activity.validationTextView.setBackgroundColor(Color.parseColor("#F5F5F5"))
                    activity.validationTextView.setTextColor(Color.parseColor("#757575"))
                } else {
                    // Each of the three outcomes (empty, valid, invalid) sets its own background
                    // and text color pair on the same label.
                    val validationResult = JsonValidator.validate(jsonString)
                    val message = validationResult.message
                    if (validationResult.isValid) {
                        activity.validationTextView.text = "\u2713 $message"
                        activity.validationTextView.setBackgroundColor(Color.parseColor("#E8F5E8"))
                        activity.validationTextView.setTextColor(Color.parseColor("#2E7D32"))
                    } else {
                        activity.validationTextView.text = "\u2717 $message"
                        activity.validationTextView.setBackgroundColor(Color.parseColor("#FFEBEE"))
                        activity.validationTextView.setTextColor(Color.parseColor("#C62828"))
                    }
                }

                // This call runs for every outcome, including empty input, and only after the
                // label has been updated.
                TemplatePlaygroundActivity.q(activity, jsonString)
            }

            3 -> (target as DbWriteAction).invoke(payload)

            4 -> {
                val imgCloseable = target as androidx.camera.core.e_2
                val state = payload as ImageReaderHolder.ImageWriterState

                // The busy flag is cleared before the writer is closed, and the close is skipped
                // when imageWriter is null.
                imgCloseable.c()
                state.busy.set(false)

                state.imageWriter?.close()
            }

            else -> {
                // Any kind outside 0 to 4, including negative values, ends up here and must carry
                // a session-close listener and a capture session.
                val listener = target as CameraSessionCallbacks.SessionCloseListener
                val session = payload as CameraCaptureSession
                listener.stateCallback.onClosed(session)
            }

        }
    }
}
