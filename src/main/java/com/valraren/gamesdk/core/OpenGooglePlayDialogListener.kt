/*
 * Dismisses the dialog and opens the app's Google Play page for any button pressed;
 * SplayGameSDK.appContext must be set.
 */
package com.valraren.gamesdk.core

import android.content.DialogInterface
import com.valraren.gamesdk.utils.Utils

internal class OpenGooglePlayDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        Utils.openAppInGooglePlay(SplayGameSDK.appContext!!)
    }
}
