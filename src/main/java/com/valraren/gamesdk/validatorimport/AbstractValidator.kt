/*
 * Base for string validators that hold a Context and an error message, either read from a string
 * resource or taken as given text.
 */
package com.valraren.gamesdk.validatorimport

import android.content.Context

abstract class AbstractValidator{

    private var mErrorMessageRes:Int = 0
    val message: String
    lateinit var context: Context

    constructor(c:Context, errorMessageRes:Int){
        context = c
        mErrorMessageRes = errorMessageRes
        message = c.getString(errorMessageRes)
    }

    /**
     * Leaves mErrorMessageRes at 0, since only the resource constructor sets it.
     */
    constructor(c: Context, errorMessageString:String){
        context = c
        message = errorMessageString
    }

    @Throws(ValidatorException::class)
    abstract fun isValid(value: String): Boolean
}
