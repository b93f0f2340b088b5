package com.valraren.gamesdk.validator.validatorimport

import android.content.Context
import com.valraren.gamesdk.validatorimport.AbstractValidator

/**
 * Passes when the value differs from the text given at construction.
 */
class NotEqualValidator(c: Context, private val other: String?, errorMessageRes: Int) : AbstractValidator(c, errorMessageRes) {

    override fun isValid(value: String): Boolean {
        return value != other
    }
}
