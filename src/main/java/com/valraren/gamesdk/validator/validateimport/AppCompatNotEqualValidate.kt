/*
 * Rejects a second field whose text exactly matches a non-empty first field, and shows a
 * string-resource error on the second field's layout. The two-argument constructor uses the
 * default message resource, while the three-argument one accepts any resource id. That id is
 * resolved through the layout's context only when validation fails.
 */
package com.valraren.gamesdk.validator.validateimport

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.validatorimport.AbstractValidate
import com.valraren.splay.R

class AppCompatNotEqualValidate : AbstractValidate {
    private var mFirstField: TextView
    private var mSecondField: TextInputLayout
    private var mSourceView: TextInputLayout
    private var mContext: Context
    private val mErrorMessage: Int

    constructor(field1: TextView, field2: TextInputLayout) {
        mFirstField = field1
        mSecondField = field2
        mSourceView = field2
        mContext = field2.context
        mErrorMessage =
                CONFIRM_ERROR_MESSAGE
    }

    constructor(field1: TextView, field2: TextInputLayout, errorMessageResource: Int) {
        mFirstField = field1
        mSecondField = field2
        mSourceView = field2
        mContext = field2.context
        mErrorMessage = errorMessageResource
    }

    override val isValid: Boolean
        get() {
            val first = mFirstField.text.toString()
            // editText!! throws if the layout has no EditText.
            val second = mSecondField.editText!!.text.toString()
            // Only an exact match fails. "abc" against "abc" returns false, "abc" against "abd"
            // returns true, and an empty first field passes even when the second field is also
            // empty.
            if (isNotEmpty(first) && first == second) {
                mSourceView.error = mContext.getString(mErrorMessage)
                return false
            }
            return true
        }

    val source: TextInputLayout
        get() = mSourceView

    private fun isNotEmpty(text: String): Boolean {
        return !TextUtils.isEmpty(text)
    }

    companion object {
        private val CONFIRM_ERROR_MESSAGE =
                R.string.validator_username_different_from_pass
    }
}
