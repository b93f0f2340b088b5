/*
 * On a click in the KOL code dialog, replaces SplayPrefHelper's inputCode with the entered code
 * after logging the old value. It then requests data for that code through defaultInstance's
 * network helper. The success and error handlers come from the gameSdk given here and are tied to
 * the same dialog.
 */
package com.valraren.gamesdk.core

import android.app.AlertDialog
import android.util.Log
import android.view.View
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.widgets.DialogManager

internal class KolSuccessClickListener(private val gameSdk: SplayGameSDK) : DialogManager.CustomDialogKOLOnClick {

    override fun onClick(v: View, code: String, dialog: AlertDialog) {
        Log.i(SplayGameSDK.TAG, "SplayPrefHelper.getInstance(appContext!!)!!.inputCode = " + SplayPrefHelper.getInstance(SplayGameSDK.appContext!!)!!.inputCode)
        SplayPrefHelper.getInstance(SplayGameSDK.appContext!!)!!.inputCode = code

        SplayGameSDK.defaultInstance!!.nwHelper!!.requestDataWithCodeKOL(gameSdk.onSendDataKOLSuccess(dialog), gameSdk.onSendDataKOLError(dialog))
    }
}
