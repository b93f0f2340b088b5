/*
 * Draws a draggable floating button in its own window above the activity through WindowManager.
 * params holds its position, and every move changes it. A touch cancels two chained timers and
 * shows the image at full alpha. On release the five-second timer restarts: when it ends it halves
 * the image's alpha and starts the three-second timer, which pushes the button half off its
 * nearest screen edge. A release counts as a tap only after a tiny drag; it then moves the button
 * to the top centre and fires the click listener. Larger drags are only pulled back toward the
 * screen when they went out of bounds.
 */
package com.valraren.gamesdk.widgets

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

class FloatButton : FrameLayout {
    interface ChatHeadListener {
        fun onClick(view: FloatButton?)
    }

    /**
     * Window layout of the button. Because gravity ends as LEFT|TOP, x and y are pixel offsets
     * from the top-left corner, and each move writes them before updateViewLayout.
     */
    lateinit var params: WindowManager.LayoutParams
    var windowManager: WindowManager? = null
    var chatHeadView: FloatButton? = null
    var onChatHeadListener: ChatHeadListener? = null
    var density = 0f
    /**
     * Starts as 50 dp and is turned into pixels once in the constructor, e.g. 50 × density 3.0 =
     * 150 px. All edge maths uses the pixel value.
     */
    var buttonSize = 50
    var isDestroyView = false
    lateinit var chatheadImageView: ImageView
    lateinit var threeTimer: CountDownTimer
    lateinit var fiveTimer: CountDownTimer
    /**
     * Buffer shared by both display-size getters and created on first use.
     */
    var displayMetrics: DisplayMetrics? = null

    constructor(activity: Activity) : super(activity) {
        chatHeadView = this
        windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )
        // Overwrites the type given above, so the window is an application overlay; the platform
        // requires the draw-over-other-apps permission for this type.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        params.gravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP
        // This second assignment wins, so gravity is LEFT|TOP (adding distinct flag bits equals
        // or-ing them). The start position is x 0, y 150 px.
        params.gravity = Gravity.LEFT + Gravity.TOP
        params.x = 0
        params.y = 150
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.float_button_layout, this, true)
        chatheadImageView = findViewById(R.id.chathead_imageview)
        // Copies the image's alpha to the container, which then serves as the full-opacity
        // reference; the image itself is halved below.
        this.alpha = chatheadImageView.alpha
        chatheadImageView.setImageResource(R.drawable.ic_profile)
        val padding = Utils.convertDPToPixels(activity, 4)
        chatheadImageView.setPadding(padding, padding, padding, padding)
        chatheadImageView.scaleType = ImageView.ScaleType.FIT_XY
        density = activity.resources.displayMetrics.density
        buttonSize = (buttonSize * density).toInt()
        threeTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                setPositionToEdge()
            }
        }
        fiveTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                chatheadImageView.alpha = alpha / 2.0f
                invalidate()
                threeTimer.start()
            }
        }
        // The button starts dimmed to half that reference, the same state the five-second timer
        // leaves.
        chatheadImageView.alpha = this.alpha / 2.0f
        // The button appears only once it is added here; cleanResources removes it again.
        windowManager!!.addView(chatHeadView, params)
        setListeners()
    }


    /**
     * Refills the shared buffer from the default display on each call, so a size change after
     * rotation is picked up.
     */
    fun getDisplayWidth(): Int {
        if (displayMetrics == null) {
            displayMetrics = DisplayMetrics()
        }
        windowManager!!.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics!!.widthPixels
    }

    fun getDisplayHeight(): Int {
        if (displayMetrics == null) {
            displayMetrics = DisplayMetrics()
        }
        windowManager!!.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics!!.heightPixels
    }




    /**
     * A null listener is ignored and the previous one stays; this method cannot clear it.
     */
    fun setOnChatheadClickListener(listener: ChatHeadListener?) {
        if (listener != null) {
            onChatHeadListener = listener
        }
    }

    private fun setListeners() {
        val button = this
        chatheadImageView.setOnClickListener {
            if (onChatHeadListener != null) {
                onChatHeadListener!!.onClick(chatHeadView)
            }
        }
        // Returns true for down and move so it gets the whole gesture. Its fields keep where the
        // window and the finger were when the gesture began.
        chatheadImageView.setOnTouchListener(object : View.OnTouchListener {
            private var initialTouchX = 0f
            private var initialTouchY = 0f
            private var initialX = 0
            private var initialY = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        fiveTimer.cancel()
                        threeTimer.cancel()
                        initialX = params.x
                        initialY = params.y
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                        button.chatheadImageView.alpha = button.alpha
                        invalidate()
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        fiveTimer.start()

                        // ignore click if user takes any dragging action
                        val width = button.chatheadImageView.width
                        val height = button.chatheadImageView.height
                        // Compares the area of the image grown by the finger's travel with the
                        // image's own area. For a 150×150 image moved 3 px right and 2 px down:
                        // 153×152 − 22500 = 756, under 1000, so it is a tap. Moved 10 px right:
                        // 160×150 − 22500 = 1500, so it is a drag.
                        if (Math.abs((width + Math.abs((event.rawX - initialTouchX).toInt())) * (height + Math.abs((event.rawY - initialTouchY).toInt())) - width * height) > 1000) {
                            // After a drag, alignView runs only when the top-left corner left the
                            // range from 0 to display size minus half the button. Both paths
                            // consume the event.
                            if (params.x < 0 || params.x > getDisplayWidth() - buttonSize / 2 || params.y < 0 || params.y > getDisplayHeight() - buttonSize / 2) {
                                alignView()
                                return true
                            }
                            return true
                        } else {
                            // A tap moves the button to the top centre at full alpha, then
                            // performClick runs the click listener set above. The five-second
                            // timer started above still runs, so the button later dims and moves
                            // to an edge.
                            moveToTop()
                            v.performClick()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val x = event.rawX - initialTouchX
                        val y = event.rawY - initialTouchY
                        // New position is the start position plus the finger's travel in raw
                        // screen coordinates, so the button follows the finger wherever it was
                        // grabbed.
                        params.x = initialX + x.toInt()
                        params.y = initialY + y.toInt()
                        try {
                            // Exceptions are swallowed, including the NullPointerException from
                            // windowManager!! after cleanResources.
                            windowManager!!.updateViewLayout(chatHeadView, params)
                        } catch (ignored: Exception) {
                        }
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Finds the screen quadrant of the top-left corner and moves the button half off the nearer of
     * that quadrant's two edges. On a 1080×1920 screen with buttonSize 150: at (100, 300), x 100
     * is not above y 300, so x becomes −75 (left). At (900, 1700), right distance 180 is not above
     * bottom distance 220, so x becomes 1005 (right).
     */
    fun setPositionToEdge() {
        if (params.x < getDisplayWidth() / 2) {
            if (params.y < getDisplayHeight() / 2) {
                if (params.x > params.y) {
                    params.y = -buttonSize / 2
                } else {
                    // left
                    params.x = -buttonSize / 2
                }
            } else if (params.y >= getDisplayHeight() / 2) { // bottom

                // In the lower half, x (distance to the left edge) is compared with the distance
                // to the bottom edge.
                if (params.x > getDisplayHeight() - params.y) {
                    params.y = getDisplayHeight() - buttonSize / 2
                } else {
                    // left
                    params.x = -buttonSize / 2
                }
            }
        } else if (params.x >= getDisplayWidth() / 2) {
            if (params.y < getDisplayHeight() / 2) {
                if (getDisplayWidth() - params.x > params.y) {
                    params.y = -buttonSize / 2
                } else {
                    // right
                    params.x = getDisplayWidth() - buttonSize / 2
                }
            } else if (params.y >= getDisplayHeight() / 2) { // bottom

                if (getDisplayWidth() - params.x > getDisplayHeight() - params.y) {
                    params.y = getDisplayHeight() - buttonSize / 2
                } else {
                    // right
                    params.x = getDisplayWidth() - buttonSize / 2
                }
            }
        }
        try {
            windowManager!!.updateViewLayout(chatHeadView, params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clamps x between −buttonSize/2 and width − buttonSize/2 and pulls y back toward the top or
     * bottom edge in the same way, then applies the new position.
     */
    fun alignView() {
        if (params.x < -buttonSize / 2) {
            params.x = -buttonSize / 2
        } else if (params.x > getDisplayWidth() - buttonSize / 2) {
            params.x = getDisplayWidth() - buttonSize / 2
        }
        if (params.y < -buttonSize / 2) {
            params.y = -buttonSize / 2
        } else if (params.y > getDisplayHeight() - buttonSize) {
            params.y = getDisplayHeight() - buttonSize / 2
        }
        try {
            windowManager!!.updateViewLayout(chatHeadView, params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Centres horizontally: on a 1080 px screen with buttonSize 150, x = (1080 − 150) / 2 = 465,
     * and y 0 is the top edge.
     */
    fun moveToTop() {
        chatheadImageView.alpha = this.alpha
        invalidate()
        params.x = (getDisplayWidth() - buttonSize) / 2
        params.y = 0
        try {
            windowManager!!.updateViewLayout(chatHeadView, params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only changes visibility: the window stays attached and the timers are not cancelled.
     */
    fun hide() {
        chatHeadView!!.visibility = GONE
    }

    fun show() {
        chatHeadView!!.visibility = VISIBLE
    }

    /**
     * Timers are cancelled first, so no dimming or edge move runs afterward. Once both references
     * are null, methods using windowManager!! or chatHeadView!! outside a try throw, so call this
     * only when the button is finished.
     */
    fun cleanResources() {
        fiveTimer.cancel()
        threeTimer.cancel()
        if (windowManager != null) {
            if (chatHeadView != null) {
                try {
                    windowManager!!.removeView(chatHeadView)
                    Log.i("Button", "Remove button")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            windowManager = null
            chatHeadView = null
        }
    }


}
