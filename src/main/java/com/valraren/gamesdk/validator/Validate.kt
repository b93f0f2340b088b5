/*
 * Does the same checks as the layout variant, but on a plain TextView. Validators run in the order
 * they were added each time isValid is read, the first failure's message becomes the view's error,
 * and success clears it.
 */
package com.valraren.gamesdk.validator

import android.widget.TextView
import com.valraren.gamesdk.validatorimport.AbstractValidate
import com.valraren.gamesdk.validatorimport.AbstractValidator
import com.valraren.gamesdk.validatorimport.ValidatorException

class Validate(val source: TextView) : AbstractValidate() {
    private val mValidators: MutableList<AbstractValidator>

    fun addValidator(validator: AbstractValidator) {
        mValidators.add(validator)
    }

    override val isValid: Boolean
        get() {
            for (validator in mValidators) {
                try {
                    // Once one validator fails, later ones are not run, and an empty list returns
                    // true.
                    if (!validator.isValid(source.text.toString())) {
                        source.error = validator.message
                        return false
                    }
                } catch (e: ValidatorException) {
                    e.printStackTrace()
                    source.error = e.message
                    return false
                }
            }
            source.error = null
            return true
        }

    init {
        mValidators = ArrayList()
    }
}
