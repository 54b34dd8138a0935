/*
 * A draggable floating gift-box widget: a looping Lottie animation, an optional countdown pill and
 * a close icon stacked in one FrameLayout, placed near a bottom corner of its parent. Both the
 * programmatic and the XML constructors call GiftBoxSession.markShown with the current time, load
 * the animation and countdown from GiftBoxRepository, build the children and position the view
 * after the parent's first global layout. A main-looper handler reruns a runnable every second to
 * refresh the label and calls hide() once no time is left. Touches drag the view inside the
 * parent, a release after a drag snaps it to the nearer side, and a short tap invokes the click
 * action.
 */
package com.lanbenix.billing.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import giftbox.GiftBoxAnimation
import giftbox.GiftBoxRepository
import java.util.Locale
import kotlin.math.sqrt
import session.GiftBoxSession
import timeutil.splitDuration
import timeutil.timeLeft

class GiftBoxFloatingView : FrameLayout {

    /**
     * Every ratio multiplies size in pixels; for size 200 this gives bottom margin 52, text 26px,
     * side padding 12, icon 30, icon end margin 6 and countdown height 18 (52 * 0.35 = 18.2).
     */
    companion object {
        const val TICK_INTERVAL_MS = 1_000L
        const val COUNTDOWN_HEIGHT_RATIO = 0.35f
        const val BOTTOM_MARGIN_RATIO = 0.26f
        const val TEXT_SIZE_RATIO = 0.13f
        const val PADDING_RATIO = 0.06f
        const val ICON_SIZE_RATIO = 0.15f
        const val END_MARGIN_RATIO = 0.03f
    }

    enum class Side {
        START, END
    }

    private lateinit var lottieView: LottieAnimationView
    private lateinit var closeButton: ImageView
    private lateinit var countdownView: LinearLayout
    private lateinit var countdownText: TextView
    /**
     * Set from the second component of the repository countdown, or 0 when there is none, which
     * makes startCountdown hide the view at once.
     */
    private var remainingMillis: Long = 0L

    /**
     * Edge length in pixels of the square Lottie view; it also scales the close icon, the
     * countdown pill and the start position.
     */
    private var size = 200
    private var location = Side.END

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The field is never decremented; each tick passes the same remainingMillis to timeLeft, and
     * the runnable reschedules itself until that result reaches zero or less.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            val msLeft = timeLeft(remainingMillis)
            countdownText.text = formatTime(msLeft)
            if (msLeft <= 0) {
                hide()
            } else {
                handler.postDelayed(this, TICK_INTERVAL_MS)
            }
        }
    }

    /**
     * Zero until the first layout pass or ACTION_DOWN copies the parent's size; drag clamping and
     * edge snapping read these values.
     */
    private var parentHeight = 0
    private var parentWidth = 0
    private var downX = 0f
    private var downY = 0f
    /**
     * Raw pixels, compared against the straight-line finger distance in both onActionMove and
     * isWithinTapSlop.
     */
    private val touchSlop = 10
    private var isDragging = false
    private var isTouching = false
    private var touchDistance = 0f

    init {
        // Makes the view clickable without a platform click listener
        setOnClickListener(null)
    }

    private var showCountdown = false
    private var parentView: ViewGroup? = null
    private var clickAction: (() -> Unit)? = null

    /**
     * A parent passed here lets initView position the view straight away, without waiting for
     * attachment.
     */
    @JvmOverloads
    constructor(
        context: Context,
        parentView: ViewGroup,
        size: Int = 200,
        initialLocation: Side = Side.END,
        showCountdown: Boolean = false,
        onClick: () -> Unit
    ) : super(context) {
        this.parentView = parentView
        this.size = size
        this.location = initialLocation
        this.showCountdown = showCountdown
        this.clickAction = onClick
        initView(context, null)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * XML path: size is read as a pixel dimension, location as an enum ordinal and showCountdown
     * as a boolean, each falling back to the current field value.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Apply styled attributes from XML
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                com.lanbenix.billing.R.styleable.GiftBoxFloatingView,
                defStyleAttr,
                0
            )

            size = typedArray.getDimensionPixelSize(
                com.lanbenix.billing.R.styleable.GiftBoxFloatingView_size,
                size
            )

            val locationOrdinal = typedArray.getInt(
                com.lanbenix.billing.R.styleable.GiftBoxFloatingView_location,
                location.ordinal
            )
            val sides = Side.values()
            // An ordinal outside 0..1, for example 2, keeps the previous location (END by default)
            // instead of throwing on the array index.
            location = if (locationOrdinal >= 0 && locationOrdinal <= sides.lastIndex) {
                sides[locationOrdinal]
            } else {
                location
            }

            showCountdown = typedArray.getBoolean(
                com.lanbenix.billing.R.styleable.GiftBoxFloatingView_showCountdown,
                showCountdown
            )
            typedArray.recycle()
        }
        // Runs whether or not attributes were supplied, so the no-attrs constructors build the
        // same children.
        initView(context, attrs)
    }

    /**
     * Initialize all child views (Lottie, countdown, close) and layout params.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        elevation = 10f
        if (parentView == null && parent is ViewGroup) {
            parentView = parent as ViewGroup
        }

        // Every construction, XML inflation included, calls markShown, even if the view is hidden
        // moments later for lack of a countdown.
        GiftBoxSession.markShown(context, System.currentTimeMillis())
        val (animation, countdown) = GiftBoxRepository.load(context)
        // A null countdown yields 0, which later hides the view.
        remainingMillis = countdown?.second ?: 0L

        // The Lottie and countdown views must exist before updateCountdownVisibility, which reads
        // both lateinit fields.
        createLottieView(context, animation)
        createCountdownView(context)
        createCloseButton(context)
        updateCountdownVisibility()

        // XML-inflated views take the attach-listener branch: the parent is captured on
        // attachment, positioning is scheduled, and the listener removes itself so this happens
        // once.
        if (parentView != null) {
            positionWhenLaidOut()
        } else if (!isAttachedToWindow) {
            // If not attached to window, wait until it's added
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (parentView == null && parent is ViewGroup) {
                        parentView = parent as ViewGroup
                    }
                    if (parentView != null) {
                        positionWhenLaidOut()
                    }
                    removeOnAttachStateChangeListener(this)
                }
                override fun onViewDetachedFromWindow(v: View) {}
            })
        }

        setupTouchListener()
        // If no time remains, hide() runs here with no parent yet, so it only clears children;
        // onAttachedToWindow calls startCountdown again, and that second hide() posts the removal
        // from the parent.
        startCountdown()
    }

    /**
     * Create the close icon positioned at the top end corner.
     */
    private fun createCloseButton(context: Context) {
        closeButton = ImageView(context).apply {
            setImageResource(com.lanbenix.billing.R.drawable.ic_close)
            // The icon is a third of size, 66px for size 200, anchored with an 8px margin and 10px
            // padding.
            layoutParams = LayoutParams(size / 3, size / 3).apply {
                gravity = Gravity.TOP or Gravity.END
                setMargins(8, 8, 8 ,8)
            }
            setPadding(10, 10, 10, 10)
            setOnClickListener { hide() }
        }
        addView(closeButton)
    }

    /**
     * Build the countdown label with a clock icon at the bottom center.
     */
    private fun createCountdownView(context: Context) {
        val sidePadding = (size * PADDING_RATIO).toInt()
        countdownText = TextView(context).apply {
            setTextColor(Color.WHITE)
            // Pixel units keep the text proportional to size regardless of screen density.
            setTextSize(COMPLEX_UNIT_PX, size * TEXT_SIZE_RATIO)
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            text = formatTime(timeLeft(remainingMillis))
        }
        val clockIcon = ImageView(context).apply {
            setImageResource(com.lanbenix.billing.R.drawable.ic_clock)
            val iconSize = (size * ICON_SIZE_RATIO).toInt()
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                marginEnd = (size * END_MARGIN_RATIO).toInt()
            }
        }
        countdownView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setBackgroundResource(com.lanbenix.billing.R.drawable.bg_countdown)
            setPadding(sidePadding, 0, sidePadding, 0)
            // The pill's height equals the bottom margin (52px for size 200), while its width
            // wraps the icon and text.
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getBottomMargin()
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            addView(clockIcon)
            addView(countdownText)
        }

        addView(countdownView)
    }

    private fun getBottomMargin() = (size * BOTTOM_MARGIN_RATIO).toInt()

    /**
     * A ratio of the bottom margin, not a measured height; it only sets how far the Lottie bottom
     * margin is reduced.
     */
    private fun getCountdownHeight() = (getBottomMargin() * COUNTDOWN_HEIGHT_RATIO).toInt()

    /**
     * Create the looping Lottie gift animation at the top center.
     */
    private fun createLottieView(
        context: Context, animation: GiftBoxAnimation?
    ) {
        lottieView = LottieAnimationView(context).apply {
            animation?.let {
                // Without an animation nothing is loaded, but looping and playback are still
                // configured.
                setAnimation(it.animationResource())
            }
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
            layoutParams = LayoutParams(
                size,
                size
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
        }
        addView(lottieView)
    }

    /**
     * Show or hide the countdown label.
     */
    fun setShowCountdown(showCountdown: Boolean) {
        // Skips re-applying layout params when the flag does not change.
        if (this.showCountdown == showCountdown) {
            return
        }
        this.showCountdown = showCountdown
        updateCountdownVisibility()
    }

    /**
     * Allow callers to change point-click handling after construction.
     */
    fun setOnClickListener(onClick: () -> Unit) {
        // Takes a Kotlin lambda rather than View.OnClickListener, so it replaces clickAction,
        // which onActionUp invokes on a tap.
        clickAction = onClick
    }

    /**
     * Bind the touch listener that handles dragging and tap detection.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Raw screen coordinates are used because only the difference between consecutive events
        // moves the view.
        setOnTouchListener { _, event ->

            val x: Float = event.rawX
            val y: Float = event.rawY

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    onActionDown(x, y)
                }

                MotionEvent.ACTION_MOVE -> {
                    onActionMove(x, y)
                }

                MotionEvent.ACTION_UP -> {
                    onActionUp(x, y)
                }
            }

            // While dragging or away from an edge, the event is consumed; once docked and idle, it
            // also goes to the FrameLayout's default touch handling.
            !isAtEdge() || super.onTouchEvent(event)
        }
    }

    /**
     * Determine whether the view is already docked to the left or right edge.
     */
    private fun isAtEdge() = !isDragging && (x == 0f || x == (parentWidth - width).toFloat())

    /**
     * Snap the view horizontally to the nearer edge of the parent.
     */
    private fun animateToEdge(x: Float) {
        // x is the finger's raw screen position at release; with parentWidth 1080, a release at
        // 600 is at least 540 and snaps to 1080 - width, and a release at 300 snaps to 0.
        val targetX = if (x >= parentWidth / 2) {
            (parentWidth - width).toFloat()
        } else {
            0f
        }
        val currentX = this@GiftBoxFloatingView.x

        // Animating the "x" property calls setX on each frame, over 500 ms with deceleration.
        ObjectAnimator.ofFloat(this, "x", currentX, targetX).apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
        }.start()
    }

    /**
     * Place the floating gift box at the configured start/end corner once layout is known.
     */
    private fun positionWhenLaidOut() {
        // With no parent available, nothing is scheduled and the view stays at its default
        // position.
        val targetView = parentView ?: (parent as? ViewGroup) ?: return

        // The listener removes itself after the first callback, so later parent size changes do
        // not reposition the view.
        targetView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                parentWidth = targetView.width
                parentHeight = targetView.height

                val x = when (location) {
                    Side.START -> {
                        0f
                    }
                    Side.END -> {
                        (parentWidth - width).toFloat()
                    }
                }
                // Keep a gap of twice the size above the bottom edge
                val y = (parentHeight - height).toFloat() - (size * 2)
                // For a 2000px-high parent, height 200 and size 200, y = 2000 - 200 - 400 = 1400.
                setX(x)
                setY(y)

                targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Start the countdown loop, or hide the view when there is no remaining time.
     */
    private fun startCountdown() {
        // Called from initView and on every attach; removing callbacks first stops two copies of
        // the runnable from ticking twice per second.
        if (!hasCountdown()) {
            hide()
            return
        }
        handler.removeCallbacks(countdownRunnable)
        handler.post(countdownRunnable)
    }

    private fun hasCountdown() = remainingMillis > 0L

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startCountdown()
    }

    override fun onDetachedFromWindow() {
        // Clears the countdown runnable along with any other pending message; re-attaching
        // restarts it through onAttachedToWindow.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Shared render logic for enabling/disabling the countdown view and Lottie offset.
     */
    private fun updateCountdownVisibility() {
        // The pill appears only when requested and time remains, so a finished countdown hides it
        // even if showCountdown is true.
        val shouldShow = showCountdown && hasCountdown()
        countdownView.visibility = if (shouldShow) VISIBLE else GONE

        val lottieParams = lottieView.layoutParams as LayoutParams
        if (shouldShow) {
            // For size 200: 52 - 18 = 34.
            lottieParams.bottomMargin = getBottomMargin() - getCountdownHeight()
        } else {
            lottieParams.bottomMargin = 0
        }
        lottieView.layoutParams = lottieParams
    }

    private fun formatTime(millis: Long): String {
        // splitDuration yields four destructured components; days only decide which format is
        // used.
        val (days, hours, minutes, seconds) = splitDuration(millis)

        // One day, 2 h and 3 min prints "1d 02:03" with seconds dropped; 5 min 9 s prints
        // "00:05:09". Locale.US keeps ASCII digits.
        return if (days > 0) {
            "${days}d %02d:%02d".format(Locale.US, hours, minutes)
        } else {
            "%02d:%02d:%02d".format(Locale.US, hours, minutes, seconds)
        }
    }

    private fun onActionUp(
        x: Float,
        y: Float
    ) {
        // Undoes the 0.9 alpha that onActionDown applied.
        setAlpha(1f)
        // downX/downY move with each drag step, so the slop test alone cannot tell a drag apart;
        // isDragging covers a drag that ends near its last move point.
        if (isDragging || !isWithinTapSlop(x, y)) {
            // Trigger animation to edge when dragging
            isPressed = false
            animateToEdge(x)
        } else {
            clickAction?.invoke()
        }
    }

    private fun onActionMove(
        x: Float,
        y: Float
    ) {
        val deltaX = x - downX
        val deltaY = y - downY

        // Check if moved enough to be considered dragging
        touchDistance = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
        // Deltas (6, 8) give exactly 10, not over the slop, so no drag starts; (6, 9) gives about
        // 10.8 and starts dragging.
        if (touchDistance > touchSlop) {
            isDragging = true
        }

        if (isDragging) {
            val parentWidth = parentWidth
            val parentHeight = parentHeight

            // this.x is the view's position; the bare x parameter is the finger's raw coordinate.
            val newX = this.x + deltaX
            val newY = this.y + deltaY

            // Clamp the position to the parent bounds
            val finalX = newX.coerceIn(
                0f, (parentWidth - width).toFloat()
            )
            // The view's top-left corner is kept within 0..(parent size - view size) on each axis.
            val finalY = newY.coerceIn(
                0f, (parentHeight - height).toFloat()
            )

            setX(finalX)
            setY(finalY)

            // Update down position for the new reference point
            downX = x
            // Resetting the reference makes each later delta incremental, relative to the previous
            // move event.
            downY = y
        }
    }

    private fun onActionDown(
        x: Float,
        y: Float
    ) {
        // The dimmed alpha is visual press feedback, restored on ACTION_UP.
        setAlpha(0.9f)
        isTouching = true
        isDragging = false
        downX = x
        downY = y
        touchDistance = 0f

        // Get parent dimensions safely
        val parent = (parentView ?: parent) as? ViewGroup
        // Refreshing the parent size on each press means clamping and snapping use current
        // dimensions, even after rotation.
        if (parent != null) {
            parentHeight = parent.height
            parentWidth = parent.width
        }
    }

    /**
     * Compares squared distances to avoid a square root; a distance of exactly 10 is not a tap and
     * leads to an edge snap.
     */
    private fun isWithinTapSlop(
        x: Float,
        y: Float
    ) = ((x - downX) * (x - downX) + (y - downY) * (y - downY)) < touchSlop * touchSlop

    /**
     * Stop the Lottie animation, remove runnables, and detach the view from its parent.
     */
    fun hide() {
        // Can run several times (close icon, countdown end, missing countdown); each step
        // tolerates repeats, and any exception is printed rather than thrown.
        try {
            handler.removeCallbacksAndMessages(null)
            if (::lottieView.isInitialized) {
                lottieView.cancelAnimation()
            }
            visibility = GONE
            removeAllViews()
            val parent = (parentView ?: parent) as? ViewGroup
            // Posting defers the removal until the current touch dispatch or runnable has
            // finished, rather than removing the view during it.
            parent?.post { parent.removeView(this) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
