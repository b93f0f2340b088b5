package com.valraren.gamesdk.billingv3import

/**
 * Exception thrown when something went wrong with the in-app billing v3 api
 */

class IabException : Exception {

    /**
     * The [IabResult] related to the exception
     */
    var mResult: IabResult?

    /**
     * Constructor that receives an [IabHelper] response code and the message
     *
     * @param response response code. This should be one of the [IabHelper] exception codes
     * @param message message describing the exception or error code
     */
    constructor(response: Int, message: String?): this(IabResult(response, message))

    /**
     * Constructor that receives an [IabHelper] response code,  the exception message and the inner exception to include
     *
     * @param response response code. This should be one of the [IabHelper] exception codes
     * @param message message describing the exception or error code
     * @param innerException inner exception wrapping the one that occured
     */
    constructor(response: Int, message: String?, innerException: Exception?): this(IabResult(response, message), innerException)


    /**
     * Constructor that receives an [IabHelper] response and the exception data
     *
     * @param result [IabResult] describing the billing v3 api response
     * @param innerException exception to wrap
     */
    @JvmOverloads
    constructor(result: IabResult, innerException: Exception? = null): super(result.message, innerException) {
        // Every constructor ends here, so mResult starts non-null. The exception message is the
        // result's message, which already includes the response description.
        mResult = result
    }

    /**
     * @return the [IabResult] associated with the exception
     */
    fun getResult(): IabResult? {
        // Null only if a caller has set the public mResult to null after construction.
        return mResult
    }
}
