/*
 * Draws a logo as white crosses on a 15 by 9 grid and keeps one randomly chosen cross pulsing
 * while the view is attached. onSizeChanged fits the grid and sets the cell and cross sizes, and
 * onDraw paints from those fields. playPulse chains a grow animator and a shrink animator, whose
 * updates store the scale and redraw. Attaching starts the loop, and detaching cancels it.
 */
package ch.sbb.swisspass

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import kotlin.random.Random

@SuppressLint("ViewConstructor")
internal class SwissPassAnimatedLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {

    /**
     * Every column in dotPositions lies in 0..14 and every row in 0..8, so all crosses fall inside
     * the fitted grid.
     */
    private val columns = 15
    private val rows = 9

    private var gridLeft = 0
    private var gridTop = 0
    private var cellSize = 0
    private var dotSize = 0f

    private var animator : ValueAnimator? = null
    /**
     * Android calls onAnimationEnd after a cancel as well, and this flag keeps that end event from
     * starting the next step. Only playPulse clears it.
     */
    private var cancelled = false;

    private val durationMs = 500L
    // grid cells (column, row) of the logo's dots
    private val dotPositions = arrayOf(
        arrayOf(5, 1),
        arrayOf(6, 1),
        arrayOf(7, 1),
        arrayOf(8, 1),
        arrayOf(1, 5),
        arrayOf(0, 7),
        arrayOf(1, 7),
        arrayOf(1, 6),
        arrayOf(2, 6),
        arrayOf(2, 5),
        arrayOf(2, 4),
        arrayOf(3, 8),
        arrayOf(4, 8),
        arrayOf(5, 8),
        arrayOf(6, 8),
        arrayOf(3, 7),
        arrayOf(4, 7),
        arrayOf(5, 7),
        arrayOf(6, 7),
        arrayOf(8, 7),
        arrayOf(3, 6),
        arrayOf(4, 6),
        arrayOf(5, 6),
        arrayOf(6, 6),
        arrayOf(7, 6),
        arrayOf(8, 6),
        arrayOf(3, 5),
        arrayOf(4, 5),
        arrayOf(5, 5),
        arrayOf(6, 5),
        arrayOf(7, 5),
        arrayOf(8, 5),
        arrayOf(3, 4),
        arrayOf(4, 4),
        arrayOf(5, 4),
        arrayOf(6, 4),
        arrayOf(7, 4),
        arrayOf(8, 4),
        arrayOf(3, 3),
        arrayOf(4, 3),
        arrayOf(5, 3),
        arrayOf(6, 3),
        arrayOf(7, 3),
        arrayOf(8, 3),
        arrayOf(3, 2),
        arrayOf(4, 2),
        arrayOf(5, 2),
        arrayOf(6, 2),
        arrayOf(7, 2),
        arrayOf(8, 2),
        arrayOf(11, 2),
        arrayOf(11, 3),
        arrayOf(12, 6),
        arrayOf(13, 5),
        arrayOf(14, 5),
        arrayOf(14, 4),
        arrayOf(12, 5),
        arrayOf(12, 4),
        arrayOf(11, 6),
        arrayOf(11, 5),
        arrayOf(10, 1),
        arrayOf(9, 1),
        arrayOf(8, 0),
        arrayOf(10, 2),
        arrayOf(10, 3),
        arrayOf(13, 7),
        arrayOf(10, 7),
        arrayOf(10, 6),
        arrayOf(10, 5),
        arrayOf(11, 4),
        arrayOf(10, 4),
        arrayOf(9, 2),
        arrayOf(9, 3),
        arrayOf(9, 7),
        arrayOf(9, 8),
        arrayOf(9, 6),
        arrayOf(9, 5),
        arrayOf(9, 4),
    )

    private val paint = Paint()

    private var activeIndex = -1
    /**
     * Holds the pulse scale, from 1 up to densityScale, not a 0..1 fraction. Until the first
     * pulse, activeIndex -1 matches no cross.
     */
    private var animatedFraction = 1f
    private val metrics : DisplayMetrics = DisplayMetrics()
    private var densityScale : Int = 2

    init {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)

        // This is both the divisor that shrinks a cross below its cell and the pulse's peak scale,
        // so a pulsing cross grows exactly to cellSize. Example: at 400 dpi a 20 px cell gives 5
        // px crosses that pulse up to 20 px.
        densityScale = 2
        if (metrics.densityDpi >= 400) {
            densityScale = 4;
        }
    }

    /**
     * Draws two bars crossing at the centre of the box, each a quarter of the box's size thick.
     * Callers always pass equal width and height.
     */
    private fun drawCross(canvas: Canvas?, x: Float, y: Float, width: Float, height: Float) {
        canvas?.drawRect(x, y + height / 2 - height / 8, x + width, y + height / 2 + width / 8, paint)
        canvas?.drawRect(x + width / 2 - width / 8, y, x + width / 2 + width / 8, y + height, paint)
    }

    private fun playPulse() {

        // Picks any index from 0 to dotPositions.size - 1, so the same cross can be chosen twice
        // in a row.
        activeIndex = Random.nextInt(dotPositions.size)

        animator = ValueAnimator.ofFloat(1f, densityScale.toFloat())
        animator?.duration = durationMs
        animator?.addUpdateListener(this)
        animator?.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true;
            }
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Only the animator still held in the field may continue the chain, and only if it
                // was not cancelled. End events from stale or cancelled animators are ignored.
                if(animator == animation && !cancelled) {

                    animator = ValueAnimator.ofFloat(densityScale.toFloat(), 1f)
                    animator?.duration = durationMs
                    // A plain this here would mean the anonymous AnimatorListener, so the view is
                    // named explicitly.
                    animator?.addUpdateListener(this@SwissPassAnimatedLogoView)
                    animator?.addListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) { cancelled = true; }
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            if(animator == animation && !cancelled) {
                                // Restarting from playPulse picks a new cross, so the loop goes
                                // grow, shrink, pick again until cancel.
                                playPulse()
                            }
                        }
                    })

                    animator?.start()
                }
            }
        })

        // Cleared before start, so a cancel from an earlier run cannot block this new chain.
        cancelled = false
        animator?.start()


    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        animatedFraction = animation?.animatedValue as Float
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playPulse()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Half a cell in whole pixels. Adding it to a cell's corner and subtracting half the cross
        // size centres the cross in its cell.
        val ofs = cellSize/2
        val radius = dotSize/2


        for (dotPos in dotPositions.mapIndexed { index, dotPosition -> Pair(index, dotPosition) }) {
            val x = gridLeft + dotPos.second[0] * cellSize
            val y = gridTop + dotPos.second[1] * cellSize

            if(dotPos.first == activeIndex) {
                // The active cross is scaled by the pulse factor but stays centred on the same
                // point.
                val s = (dotSize * animatedFraction)
                val r = s/2
                drawCross(canvas, x + ofs - r, y + ofs - r, s, s)
            } else {
                drawCross(canvas, x + ofs - radius, y + ofs - radius, dotSize, dotSize)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The cell size is the smaller of w / columns and h / rows, and the spare space on the
        // other axis is split evenly. Example: w 300 and h 90 give 20 against 10, so cells are 10,
        // gridTop is 0 and gridLeft is (300 - 150) / 2 = 75.
        var newCellSize = w / columns

        if(newCellSize > h / rows) {
            newCellSize = h / rows
            gridTop = 0
            gridLeft = ((w - (columns * newCellSize))/2f).toInt()
        } else {
            gridTop = ((h - (rows * newCellSize))/2f).toInt()
            gridLeft = 0
        }

        cellSize = newCellSize
        dotSize = cellSize / densityScale.toFloat()



        invalidate()

    }
}
