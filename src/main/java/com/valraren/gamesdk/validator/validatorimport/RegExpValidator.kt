package com.valraren.gamesdk.validator.validatorimport

import android.content.Context
import com.valraren.gamesdk.validatorimport.AbstractValidator
import com.valraren.gamesdk.validatorimport.ValidatorException
import java.util.regex.Pattern

/**
 * Passes when the whole value matches the pattern. Callers set it as `pattern = ...` or through
 * setPattern(...).
 */
class RegExpValidator(c: Context, errorMessageRes: Int) : AbstractValidator(c, errorMessageRes) {

    var pattern: String? = null
        @JvmName("putPattern") set

    fun setPattern(pattern: String) {
        this.pattern = pattern
    }

    @Throws(ValidatorException::class)
    override fun isValid(value: String): Boolean {
        val regex = pattern ?: throw ValidatorException("RegExpValidator: no pattern set")
        return Pattern.compile(regex).matcher(value).matches()
    }
}
