/*
 * Dismisses the dialog and calls logout(true) on the given SDK, whichever dialog button was
 * pressed.
 */
package com.valraren.gamesdk.core

import android.content.DialogInterface

class LogoutDialogClickListener(val gameSdk: SplayGameSDK) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        gameSdk.logout(true)
    }
}
