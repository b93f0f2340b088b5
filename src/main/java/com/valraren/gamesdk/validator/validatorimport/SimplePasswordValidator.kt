package com.valraren.gamesdk.validator.validatorimport

import android.content.Context
import com.valraren.gamesdk.validatorimport.AbstractValidator

/**
 * Fails on a value that is too easy to guess: one character repeated ("aaaa", "1111") or a run of
 * consecutive characters up or down ("1234", "abcd", "4321").
 */
class SimplePasswordValidator(c: Context, errorMessageRes: Int) : AbstractValidator(c, errorMessageRes) {

    override fun isValid(value: String): Boolean {
        val text = value.lowercase()
        if (text.length < 2) {
            return true
        }
        val step = text[1] - text[0]
        if (step < -1 || step > 1) {
            return true
        }
        for (i in 2 until text.length) {
            if (text[i] - text[i - 1] != step) {
                return true
            }
        }
        return false
    }
}
