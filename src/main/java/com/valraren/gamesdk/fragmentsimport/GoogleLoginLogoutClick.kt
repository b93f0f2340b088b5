/*
 * Button for the failed Google login dialog: it closes the dialog, then signs out through the
 * SDK's logout(true).
 */
package com.valraren.gamesdk.fragmentsimport

import android.content.DialogInterface

import com.valraren.gamesdk.core.SplayGameSDK

class GoogleLoginLogoutClick : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
        SplayGameSDK.getInstance().logout(true)
    }
}
