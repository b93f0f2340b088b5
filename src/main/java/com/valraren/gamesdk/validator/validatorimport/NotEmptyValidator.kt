/*
 * Rejects only the empty string; a value of spaces passes, since TextUtils.isEmpty checks length
 * alone.
 */
package com.valraren.gamesdk.validator.validatorimport

import android.content.Context
import android.text.TextUtils
import com.valraren.gamesdk.validatorimport.AbstractValidator
import com.valraren.splay.R

class NotEmptyValidator(c: Context) : AbstractValidator(c, R.string.validator_not_empty) {

    override fun isValid(value: String): Boolean {
        return !TextUtils.isEmpty(value)
    }
}
