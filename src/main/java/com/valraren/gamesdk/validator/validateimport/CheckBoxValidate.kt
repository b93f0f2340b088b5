/*
 * Requires a checkbox to be ticked. isValid clears the box's error when it is checked, and
 * otherwise sets the error to a fixed string resource resolved through the box's own context.
 */
package com.valraren.gamesdk.validator.validateimport

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.valraren.gamesdk.validatorimport.AbstractValidate
import com.valraren.splay.R

class CheckBoxValidate(field1: CheckBox) : AbstractValidate() {
    private val mFirstField: CheckBox
    private val mContext: Context
    private val mErrorMessage: Int
    override val isValid: Boolean
        get() {
            if (mFirstField.isChecked) {
                mFirstField.error = null
                return true
            }
            mFirstField.error = mContext.getString(mErrorMessage)
            return false
        }

    /**
     * Exposed as a TextView, which CheckBox extends, so callers receive the shared view type.
     */
    val source: TextView
        get() = mFirstField

    companion object {
        private val CONFIRM_ERROR_MESSAGE =
            R.string.checkbox_validator
    }

    init {
        mFirstField = field1
        mContext = field1.context
        mErrorMessage = CONFIRM_ERROR_MESSAGE
    }
}
