/*
 * Records freehand finger strokes on an offscreen RGB_565 bitmap, which onDraw copies to the
 * screen, and returns a cropped copy of that bitmap. onSizeChanged must run before clear,
 * drawPoint or getBitmap, because it creates the bitmap and canvas they use. Each clear repaints
 * the canvas and rewrites the optional text at the top, and strokes that would land on that text
 * are skipped. Touch events widen a bounding box of touched pixels that trimCanvas crops to, but
 * when text is present the whole bitmap is returned instead.
 */
package com.cyvavik.umovandroid.view.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.cyvavik.umovandroid.service.MediaHistoricalService

class DrawView(context: Context, private val textToDrawOnCanvas: String) : View(context) {
    private lateinit var canvas: Canvas
    private lateinit var bitmap: Bitmap
    private lateinit var paint: Paint

    private var lastX = -2f
    private var lastY = -2f
    /**
     * A value of -1 means nothing has been touched since the last clear, and the four values
     * together bound every touched point.
     */
    private var firstXPixel = -1
    private var firstYPixel = -1
    private var lastXPixel = -1
    private var lastYPixel = -1
    /**
     * This stays -1 when there is no text, so only points with y greater than 9 are drawn.
     */
    private var lastYDrawnByText = -1f

    init {
        createAndConfigurePaint()
    }

    private fun clearXAndYPoints() {
        firstXPixel = -1
        firstYPixel = -1
        lastXPixel = -1
        lastYPixel = -1
    }

    private fun createAndConfigurePaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = 10f
        paint.textSize = 30f
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
    }

    /**
     * Keeps a 10-pixel gap below the text: with lastYDrawnByText at 130, y=140 is rejected and
     * y=141 is drawn.
     */
    private fun drawIsNotOverTheText(y: Float): Boolean = y - 10 > lastYDrawnByText

    private fun drawPoint(x: Float, y: Float) {

        // Skipped points still update lastX/lastY, so the first accepted point after them is
        // joined by a line from the last skipped position.
        if (drawIsNotOverTheText(y)) {
            paint.color = Color.BLACK
            // A value of -1 marks the start of a stroke, so the first point is drawn as a dot and
            // later points are joined to it with lines.
            if (lastX != -1f && lastY != -1f) {
                canvas.drawLine(lastX, lastY, x, y, paint)
            } else {
                canvas.drawPoint(x, y, paint)
            }
        }
        lastX = x
        lastY = y
    }

    private fun drawTextOnCanvas() {
        if (!TextUtils.isEmpty(textToDrawOnCanvas)) {
            val canvasBottomOfText = MediaHistoricalService(context).writeTextOverCanvas(textToDrawOnCanvas, canvas, Color.BLACK, false)

            // Adds a 30-pixel margin below the text bottom returned by the service: a bottom of
            // 100 gives 130, so strokes then need y above 140.
            lastYDrawnByText = (canvasBottomOfText + 30).toFloat()
        }
    }

    public override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        // Calling invalidate from onDraw schedules another draw straight away, so the view keeps
        // redrawing.
        invalidate()
    }

    public override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // Each size change replaces the bitmap and clears it, so any earlier drawing is discarded.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        canvas = Canvas(bitmap)
        clear()
    }

    private fun setFirstXandYPixels(x: Float, y: Float) {
        // Keeps the smallest x and y seen, truncating the float to an Int.
        if (firstXPixel == -1 || firstXPixel > x) {
            firstXPixel = x.toInt()
        }
        if (firstYPixel == -1 || firstYPixel > y) {
            firstYPixel = y.toInt()
        }
    }

    private fun setLastXandYPixels(x: Float, y: Float) {
        if (lastXPixel == -1 || lastXPixel < x) {
            lastXPixel = x.toInt()
        }
        if (lastYPixel == -1 || lastYPixel < y) {
            lastYPixel = y.toInt()
        }
    }

    fun clear() {
        clearXAndYPoints()
        // Paint stays white after the fill; drawPoint sets it back to black before the next
        // stroke.
        paint.color = Color.WHITE
        canvas.drawPaint(paint)
        drawTextOnCanvas()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y

        // The bounds grow for every action, including DOWN, UP and points inside the text area,
        // but the historical samples of a MOVE are not added to them.
        setFirstXandYPixels(x, y)
        setLastXandYPixels(x, y)
        // Resetting on DOWN and UP starts a new stroke, so separate strokes are not joined by a
        // line.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            lastX = -1f
            lastY = -1f
        }

        if (action == MotionEvent.ACTION_MOVE) {
            val historySize = event.historySize
            // Batched historical samples are drawn in order before the current point, so a fast
            // move stays a continuous line.
            for (j in 0 until historySize) {
                drawPoint(event.getHistoricalX(j), event.getHistoricalY(j))
            }
            drawPoint(x, y)
        }

        return true
    }

    private fun trimCanvas(): Bitmap {

        if (!TextUtils.isEmpty(textToDrawOnCanvas)) {
            firstXPixel = 0
            firstYPixel = 0
            lastXPixel = bitmap.width
            lastYPixel = bitmap.height
        }

        // This clamp handles the untouched state, where the bounds are -1. With no touch at all
        // the crop ends up 1×1 at the origin.
        if (firstXPixel < 0) {
            firstXPixel = 0
        }
        if (firstYPixel < 0) {
            firstYPixel = 0
        }
        // The top-left corner is widened by one pixel where there is room.
        if (firstXPixel > 0) {
            --firstXPixel
        }
        if (firstYPixel > 0) {
            --firstYPixel
        }

        // The bottom-right corner is widened by two pixels and clamped to the bitmap size: on a
        // width of 500, a value of 300 becomes 302 and a value of 499 becomes 500.
        if (lastXPixel + 2 > bitmap.width) {
            lastXPixel = bitmap.width
        } else {
            lastXPixel += 2
        }
        if (lastYPixel + 2 > bitmap.height) {
            lastYPixel = bitmap.height
        } else {
            lastYPixel += 2
        }

        return Bitmap.createBitmap(bitmap, firstXPixel, firstYPixel, lastXPixel - firstXPixel, lastYPixel - firstYPixel)
    }

    fun getBitmap(): Bitmap {
        return trimCanvas()
    }
}
