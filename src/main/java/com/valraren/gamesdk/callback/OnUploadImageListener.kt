/*
 * Callback for an image upload: success passes a URL string, failure passes nothing.
 */
package com.valraren.gamesdk.callback

interface OnUploadImageListener {
    fun onSuccess(url:String)
    fun onError()
}
