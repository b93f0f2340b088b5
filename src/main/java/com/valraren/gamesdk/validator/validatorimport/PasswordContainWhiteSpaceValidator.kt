/*
 * Fails when any character anywhere is whitespace by Char.isWhitespace, e.g. "ab c"; an empty
 * value passes.
 */
package com.valraren.gamesdk.validator.validatorimport

import android.content.Context
import com.valraren.gamesdk.validatorimport.AbstractValidator
import com.valraren.splay.R

class PasswordContainWhiteSpaceValidator(c: Context) : AbstractValidator(c, R.string.validator_password_white_space) {

    override fun isValid(value: String): Boolean {
        return value.none { it.isWhitespace() }
    }
}
