/*
 * Picasso callback that switches a multimedia image's views when a load ends. On success it hides
 * the progress bar and retry view and hands clicks, plus long clicks when isShareDataWithUMovApps
 * is true, to the component. On failure it shows retry and removes those handlers.
 */
package com.cyvavik.umovandroid.view.materialdesign

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.squareup.picasso.Callback
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew
import com.cyvavik.umovandroid.model.ActivityTask

class MultimediaImageCallback(
    private val multimediaImageProgressBar: ProgressBar?,
    private val multimediaImageView: ImageView,
    private val multimediaImageRetry: ImageView?,
    private val multimediaComponent: TTMultiMediaImageNew?,
    private val currentActivityTask: ActivityTask
) :
    Callback {
    override fun onSuccess() {
        // The component itself is the click listener, and a null component removes the handler.
        multimediaImageView.setOnClickListener(multimediaComponent)
        multimediaImageProgressBar!!.visibility = View.GONE
        multimediaImageRetry!!.visibility = View.GONE
        if (currentActivityTask.isShareDataWithUMovApps()) {
            multimediaImageView.setOnLongClickListener(multimediaComponent)
        }
    }

    override fun onError(e: Exception?) {
        multimediaImageProgressBar!!.visibility = View.GONE
        multimediaImageRetry!!.visibility = View.VISIBLE
        multimediaImageView.setOnClickListener(null)
        if (currentActivityTask.isShareDataWithUMovApps()) {
            multimediaImageView.setOnLongClickListener(null)
        }
    }

}
