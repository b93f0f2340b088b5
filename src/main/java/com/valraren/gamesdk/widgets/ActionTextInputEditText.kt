/*
 * Draws an icon at the end edge of a Material text field and turns a finger lift over that icon
 * into a call on the listener. setActionIconId places the icon and setListener supplies the
 * receiver. onTouchEvent needs both, and when either is missing every touch goes to the text as
 * usual.
 */
package com.valraren.gamesdk.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.textfield.TextInputEditText

/**
 * A text field with an action icon drawn at its end. A tap on the icon goes to the listener
 * instead of the text.
 */
class ActionTextInputEditText : TextInputEditText {
    private var mListener: EditTextActionListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setActionIconId(iconId: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, iconId), null)
    }

    fun setListener(listener: EditTextActionListener) {
        mListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of the relative drawables is the end slot, the one setActionIconId fills.
        val icon = compoundDrawablesRelative[2]
        if (icon != null && mListener != null && event.action == MotionEvent.ACTION_UP) {
            // In right-to-left layout the end edge is on the left, so the hit zone is measured
            // from the left padding. Otherwise it is measured back from the right edge.
            val onIcon = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                event.x <= paddingLeft + icon.bounds.width()
            } else {
                event.x >= width - paddingRight - icon.bounds.width()
            }
            if (onIcon) {
                mListener!!.onActionClick(this)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
