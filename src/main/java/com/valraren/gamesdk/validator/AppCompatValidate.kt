/*
 * Checks the text in a Material text-input layout against validators each time isValid is read.
 * The validators run in the order addValidator added them, and the first failure is shown as the
 * layout's error; passing all of them clears it.
 */
package com.valraren.gamesdk.validator

import com.google.android.material.textfield.TextInputLayout
import com.valraren.gamesdk.validatorimport.AbstractValidate
import com.valraren.gamesdk.validatorimport.AbstractValidator
import com.valraren.gamesdk.validatorimport.ValidatorException

class AppCompatValidate(val source: TextInputLayout) : AbstractValidate() {
    private val mValidators: MutableList<AbstractValidator>

    fun addValidator(validator: AbstractValidator) {
        mValidators.add(validator)
    }

    override val isValid: Boolean
        get() {
            for (validator in mValidators) {
                try {
                    // Stops at the first failing validator, so later ones are skipped; editText!!
                    // throws if the layout holds no EditText.
                    if (!validator.isValid(source.editText!!.text.toString())) {
                        source.isErrorEnabled = true
                        source.error = validator.message
                        return false
                    }
                } catch (e: ValidatorException) {
                    e.printStackTrace()
                    source.error = e.message
                    return false
                }
            }
            // An empty validator list also reaches here, so it counts as valid.
            source.error = null
            source.isErrorEnabled = false
            return true
        }

    init {
        mValidators = ArrayList()
    }
}
