package com.valraren.gamesdk.validator

import com.valraren.gamesdk.validatorimport.AbstractValidate

/**
 * The checks of one screen. validate() runs every one of them, so each field shows its own error,
 * and passes only when all pass. A check is held once, however often it is added.
 */
class Form {
    private val mValidates: MutableList<AbstractValidate> = ArrayList()

    fun addValidates(validate: AbstractValidate) {
        if (!mValidates.contains(validate)) {
            mValidates.add(validate)
        }
    }

    fun removeValidates(validate: AbstractValidate) {
        mValidates.remove(validate)
    }

    fun validate(): Boolean {
        var result = true
        for (validate in mValidates) {
            if (!validate.isValid) {
                result = false
            }
        }
        return result
    }
}
