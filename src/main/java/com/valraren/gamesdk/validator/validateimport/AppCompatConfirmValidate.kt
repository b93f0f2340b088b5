/*
 * Compares both fields' texts each time isValid is read, and sets or clears the error on the
 * second layout as a side effect, so every Form run refreshes what the user sees. The message
 * string is resolved through the second field's context.
 */
package com.valraren.gamesdk.validator.validateimport

import android.content.Context
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.validatorimport.AbstractValidate
import com.valraren.splay.R

/**
 * Passes when the confirmation holds the same text as the original field. The error is shown on
 * the confirmation's layout.
 */
class AppCompatConfirmValidate : AbstractValidate {
    private var mFirstField: TextInputLayout
    private var mSecondField: TextInputLayout
    private var mContext: Context
    private val mErrorMessage: Int

    constructor(field1: TextInputLayout, field2: TextInputLayout) {
        mFirstField = field1
        mSecondField = field2
        mContext = field2.context
        mErrorMessage = CONFIRM_ERROR_MESSAGE
    }

    override val isValid: Boolean
        get() {
            // The check is exact and case-sensitive, so "abc" and "abc " differ; a layout without
            // an EditText throws here.
            val first = mFirstField.editText!!.text.toString()
            val second = mSecondField.editText!!.text.toString()
            if (first != second) {
                mSecondField.isErrorEnabled = true
                mSecondField.error = mContext.getString(mErrorMessage)
                return false
            }
            // A match clears any earlier error, so a field fixed after a failed run stops showing
            // it.
            mSecondField.error = null
            mSecondField.isErrorEnabled = false
            return true
        }

    companion object {
        private val CONFIRM_ERROR_MESSAGE =
                R.string.validator_password_confirm
    }
}
