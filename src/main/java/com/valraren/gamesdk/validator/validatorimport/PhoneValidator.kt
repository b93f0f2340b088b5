/*
 * Checks the whole value against one pattern compiled once; separators are not allowed, so
 * "+84123456789" passes and "0912 345 678" fails.
 */
package com.valraren.gamesdk.validator.validatorimport

import android.content.Context
import com.valraren.gamesdk.validatorimport.AbstractValidator
import com.valraren.splay.R
import java.util.regex.Pattern

/**
 * A phone number: 8 to 15 digits, with an optional leading "+".
 */
class PhoneValidator(c: Context) : AbstractValidator(c, R.string.validator_phone) {

    override fun isValid(value: String): Boolean {
        return PHONE.matcher(value).matches()
    }

    companion object {
        private val PHONE = Pattern.compile("^\\+?[0-9]{8,15}$")
    }
}
