package com.valraren.gamesdk.validatorimport

/**
 * Thrown by a validator that cannot decide; the validate shows its message as the field's error.
 */
class ValidatorException(message: String?) : Exception(message)
