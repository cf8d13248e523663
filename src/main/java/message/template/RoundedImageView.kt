/*
 * Image view that clips its drawing to a rounded rectangle, draws an optional border and keeps its
 * height in proportion to its image. loadImage fetches a URL with Glide; while aspectRatio is
 * zero, it reads the loaded drawable's size into setSize. setSize stores imageWidth, imageHeight
 * and aspectRatio and requests a new layout. onMeasure then derives the height from the width and
 * aspectRatio, but only when viewParams is set and its width is neither Fixed nor a MATCH_PARENT
 * Flex. setBorder and setRadiusIntSize convert dp to pixels and redraw.
 */
package message.template

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowMetrics
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.util.ValueSource
import com.bumptech.glide.Glide
import message.template.consts.Dimension
import listener.SizeListener
import r4.c_2
import template.model.ViewParams
import x4.d_2

open class RoundedImageView @JvmOverloads constructor(context: Context, flags: Int = DEFAULT_MODE) :
    AppCompatImageView(context, null, 0), SizeListener {
    private val clipPath = Path()
    private val bounds = RectF()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.style = Paint.Style.STROKE }
    /**
     * Corner radius in pixels, used for both the x and y radius of every corner.
     */
    open var radius = 0f
    /**
     * Width divided by height; zero means unknown, which makes loadImage measure the drawable
     * first.
     */
    var aspectRatio: Float = 0f
    var imageWidth = 0
    var imageHeight = 0
    var viewParams: ViewParams? = null

    override fun setBorder(widthDp: Int, color: Int) {
        strokePaint.color = color
        strokePaint.strokeWidth = ValueSource.dpToPx(context.resources, widthDp)
        invalidate()
    }

    override fun setRadiusIntSize(radiusDp: Int) {
        radius = ValueSource.dpToPx(context.resources, radiusDp)
        invalidate()
    }

    fun loadImage(url: String) {
        var builder = Glide.with(this).load(url)

        // Scaling is limited only when a size is already known and the image is wider than the
        // window. Example: imageWidth 2000, window 1080 and ratio 1.5 request 1080 by 720.
        if (imageWidth > 0 && imageHeight > 0) {
            // Android R and later read the window bounds from WindowManager; older versions use
            // the display's width in pixels.
            val windowWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val wm = context.getSystemService(WindowManager::class.java)
                val windowMetrics: WindowMetrics = wm.currentWindowMetrics
                windowMetrics.bounds.width()
            } else {
                val displayMetrics = context.resources.displayMetrics

                displayMetrics.widthPixels
            }

            // Limit the requested image size to the window width.
            if (imageWidth > windowWidth) {
                val width = windowWidth
                val height = (width / aspectRatio).toInt()

                builder = builder.override(width, height)
                println("++ override width=$width, height=$height, url=$url")
            }
        }

        // With a known ratio Glide loads straight into the view; otherwise the custom target below
        // reads the decoded size before showing the drawable.
        if (aspectRatio > 0) {
            builder.into(this)
            return
        }

        builder.into(object : d_2<ImageView, Drawable>(this) {
            override fun b(p0: Drawable) {
                // Only BitmapDrawable and c_2 report a size here; any other drawable yields 0 by
                // 0, which setSize ignores, so the ratio stays zero.
                val width = when (p0) {
                    is BitmapDrawable -> {
                        p0.bitmap.width
                    }
                    is c_2 -> {
                        p0.intrinsicWidth
                    }
                    else -> 0
                }
                val height = when (p0) {
                    is BitmapDrawable -> {
                        p0.bitmap.height
                    }
                    is c_2 -> {
                        p0.intrinsicHeight
                    }
                    else -> 0
                }

                println("++ width=$width, height=$height, url=$url")
                this@RoundedImageView.setSize(width, height)
                this@RoundedImageView.setImageDrawable(p0)
            }

            override fun e(p0: Drawable?) {
            }
        })
    }

    override fun draw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()

        // RectF's set operator with left 0, top 0, right w and bottom h covers the whole view.
        bounds[0f, 0f, w] = h

        clipPath.reset()
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        // Saving and restoring limits the clip to the content, so the border drawn afterwards is
        // not clipped.
        val checkpoint = canvas.save()

        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(checkpoint)

        // Draw the border inside the image view after drawing the content.
        if (strokePaint.strokeWidth > 0f) {
            // Strokes are centred on their path, so insetting by half the stroke keeps the line
            // inside the view. Example: a 4 px stroke gives a 2 px inset and a corner radius of
            // radius minus 2.
            val offset = strokePaint.strokeWidth / 2
            bounds[0f, 0f, width.toFloat()] = height.toFloat()
            bounds.inset(offset, offset) // shrink into the drawn area.
            canvas.drawRoundRect(bounds, radius - offset, radius - offset, strokePaint)
        }
    }

    fun setSize(width: Int, height: Int) {
        // Non-positive sizes are ignored, so the division below never uses a zero height.
        if (width <= 0 || height <= 0) {
            return
        }

        this.imageWidth = width
        this.imageHeight = height

        // Example: 1200 by 800 gives 1.5.
        aspectRatio = width / height.toFloat()

        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Make sure draw() runs so the clip and the border are applied.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec size rather than the measured width, so under AT_MOST the height follows
        // the available width.
        val width = MeasureSpec.getSize(widthMeasureSpec)

        if (width == 0) {
            return
        }

        // Without viewParams, or with a Fixed or MATCH_PARENT Flex width, the measurement from
        // super stands.
        viewParams?.let {
            if (it.width.type == Dimension.Fixed ||
                it.width.type == Dimension.Flex && it.width.value == ViewGroup.LayoutParams.MATCH_PARENT
            ) {
                return
            }
        } ?: return

        // Example: width 900 and ratio 1.5 set a height of 600 on both the layout params and the
        // measured size. layoutParams must be MarginLayoutParams, or the cast throws.
        if (aspectRatio != 0f) {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.height = (width / aspectRatio).toInt()

            setMeasuredDimension(width, lp.height)
        }
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)

        val selfWidth = width
        // Hides the view when it lies wholly left of its parent or starts at or past the parent's
        // right edge; the parent must be a View. Posting applies the change after the current
        // layout pass.
        val visibility = if (x <= -selfWidth || x >= (parent as View).width) {
            GONE
        } else {
            VISIBLE
        }

        this.post(VisibilityRunnable(this, visibility))
    }

    companion object {
        private const val DEFAULT_MODE = 0
    }
}
