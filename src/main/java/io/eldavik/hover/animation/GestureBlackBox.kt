package io.eldavik.hover.animation

/**
 * Watches a drag of the tab and tells, on release, whether it was thrown: the speed of the last
 * move, its horizontal direction and where the throw carries the tab vertically.
 */
class GestureBlackBox(private val throwSpeedPxPerMs: Float = 1.5f, private val throwTimeMs: Long = 300L) {

    var isThrowing = false
        private set

    /** Start x minus end x of the last move: positive when the tab was thrown to the left. */
    var diffX = 0
        private set

    var targetYPosition = 0.0
        private set

    private var lastX = 0
    private var lastY = 0
    private var lastTime = 0L
    private var velocityX = 0f
    private var velocityY = 0f

    fun onTouchDown(x: Int, y: Int, timeMillis: Long) {
        isThrowing = false
        diffX = 0
        velocityX = 0f
        velocityY = 0f
        lastX = x
        lastY = y
        lastTime = timeMillis
        targetYPosition = y.toDouble()
    }

    fun onMove(x: Int, y: Int, timeMillis: Long) {
        val dt = (timeMillis - lastTime).coerceAtLeast(1L)
        velocityX = (x - lastX).toFloat() / dt
        velocityY = (y - lastY).toFloat() / dt
        diffX = lastX - x
        lastX = x
        lastY = y
        lastTime = timeMillis
    }

    fun onRelease(x: Int, y: Int) {
        isThrowing = Math.abs(velocityX) >= throwSpeedPxPerMs
        targetYPosition = if (isThrowing) y + velocityY.toDouble() * throwTimeMs else y.toDouble()
    }
}
