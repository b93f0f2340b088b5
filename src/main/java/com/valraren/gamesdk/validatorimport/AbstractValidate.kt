/*
 * Declares a single read-only validity flag that subclasses must supply.
 */
package com.valraren.gamesdk.validatorimport

abstract class AbstractValidate {
    abstract val isValid: Boolean
}
